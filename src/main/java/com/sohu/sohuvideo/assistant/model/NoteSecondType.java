/*
 * Second-level note type with explicit ids, UNKNOWN as 0 and FILE_SCRIPT as 1, converted from a
 * stored id by a linear search.
 */
package com.sohu.sohuvideo.assistant.model;

public enum NoteSecondType {
    UNKNOWN(0),
    FILE_SCRIPT(1);
    private int id;

    NoteSecondType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static NoteSecondType getInstance(int id) {
        NoteSecondType[] values = NoteSecondType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getId() == id) {
                return values[i];
            }
        }
        // Any id other than 0 or 1, such as 5, falls back to UNKNOWN.
        return UNKNOWN;
    }
}
