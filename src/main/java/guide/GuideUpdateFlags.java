/*
 * Carries the two switches that GuideCreator.create reads: updateImage forces guide images to be
 * recopied, and updateNoteData forces an existing note data file to be rebuilt.
 */
package guide;

public class GuideUpdateFlags {

    public boolean updateImage;

    public boolean updateNoteData;


    public GuideUpdateFlags(boolean updateImage, boolean updateNoteData) {
        this.updateImage = updateImage;
        this.updateNoteData = updateNoteData;
    }

    public boolean getUpdateImage() {
        return updateImage;
    }

    public boolean getUpdateNoteData() {
        return updateNoteData;
    }

}
