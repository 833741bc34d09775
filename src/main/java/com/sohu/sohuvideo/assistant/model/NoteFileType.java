/*
 * Kinds of note-list entries, with stored integers matched against each constant's ordinal.
 * Because ordinals follow declaration order, reordering or inserting constants changes which
 * stored number maps to which type.
 */
package com.sohu.sohuvideo.assistant.model;

public enum  NoteFileType {
    UNKNOWN,
    NEW_NOTE,
    FOLDER,
    WHITE_BOARD,
    PPT,
    NEW_MESSAGE,
    BIG_WHITE_BOARD;
    public static NoteFileType getInstance(int index) {
        NoteFileType[] values = NoteFileType.values();
        for (int i = 0; i < values.length; i++) {
            // UNKNOWN is 0 through BIG_WHITE_BOARD at 6.
            if (values[i].ordinal() == index) return values[i];
        }
        // An index outside 0–6, such as -1 or 9, returns UNKNOWN.
        return UNKNOWN;
    }

    /**
     * @param noteFileType
     * @return 是不是笔记文件
     */
    public static boolean isNoteFileType(int noteFileType) {
        // True only for 3, 4, 5 and 6 (WHITE_BOARD, PPT, NEW_MESSAGE, BIG_WHITE_BOARD); 0, 1, 2
        // and anything out of range return false.
        if (noteFileType == WHITE_BOARD.ordinal()
                || noteFileType == NEW_MESSAGE.ordinal()
                || noteFileType == PPT.ordinal()
                || noteFileType == BIG_WHITE_BOARD.ordinal()) {
            return true;
        }

        return false;
    }
    /**
     * @param noteFileType
     * @return 是不是白板
     */
    public static boolean isWhiteBoard(NoteFileType noteFileType) {
        // A null argument matches neither constant and returns false.
        if (noteFileType == WHITE_BOARD || noteFileType == BIG_WHITE_BOARD) {
            return true;
        }

        return false;
    }
}
