/*
 * Base for transforms: a NoteItem whose left and top serve as the pivot, tied to an owner item and
 * reporting TYPE_TRANSFORM.
 */
package note.drawing;

import android.graphics.Matrix;

import notedata.TransformSnapshot;

public abstract class Transform extends NoteItem {

    public NoteItem getOwner() {
        return owner;
    }
    public TransformSnapshot createSnapshot() {
        return null;
    }
    public void setOwner(NoteItem owner) {
        this.owner = owner;
    }

    public NoteItem owner;


    public abstract void applyTo(Matrix matrix);

    @Override
    public int getType() {
        return TYPE_TRANSFORM;
    }
}
