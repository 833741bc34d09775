package notedata;

import note.drawing.BitmapItem;

/** A page's background picture: a picture element of its own. */
public class BackgroundData extends DrawElement {

    /** The background as the picture item's snapshot holds it: type, create time, file and operations. */
    public static BackgroundData fromBitmapItem(BitmapItem item) {
        DrawElement snapshot = item.toSnapshot();
        BackgroundData background = new BackgroundData();
        background.setType(snapshot.getType());
        background.setCreateTime(snapshot.getCreateTime());
        background.setFileInfo(snapshot.getFileInfo());
        background.setOperations(snapshot.getOperations());
        return background;
    }
}
