package whiteboard;

import app.convert.NoteDataBean;

/**
 * The pen and page state a whiteboard's drawing layers read: colour, size, tool, interaction
 * mode, and the note and page being drawn.
 */
public interface PaintMenu {

    int getPaintColor();

    float getPaintSize();

    int getSelectedType();

    int getInteractionMode();

    boolean isGuideOrNewMsg();

    NoteDataBean getNoteData();

    long getCreateTime();

    int getPageIndex();

    int getNoteType();

    boolean isBigWhiteBoard();
}
