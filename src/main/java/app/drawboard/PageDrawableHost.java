/*
 * Contract for an object that exposes the current page's data and its note items, accepts new
 * items and tracks the selected one.
 */
package app.drawboard;

import java.util.List;

import notedata.PageData;

import note.drawing.NoteItem;

public interface PageDrawableHost {

    public PageData getCurrentPageData();

    public List<NoteItem> getDrawables();

    public boolean addDrawable(NoteItem drawable);

    public void setSelectedDrawable(NoteItem item, boolean isFromMask);

    NoteItem getSelectedBitmap();

}
