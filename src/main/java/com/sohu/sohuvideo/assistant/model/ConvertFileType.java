/*
 * Fixed file kinds PPT, PPTX and PDF, numbered 1 to 3, convertible to and from those integer
 * indexes.
 */
package com.sohu.sohuvideo.assistant.model;

public enum ConvertFileType {

    PPT(1), PPTX(2), PDF(3),;
    private int index;

    ConvertFileType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
    public static ConvertFileType getInstance(int index) {
        ConvertFileType[] values = ConvertFileType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getIndex() == index) return values[i];
        }

        // Any index without a match falls back to PPT; for example getInstance(0) or
        // getInstance(7) returns PPT.
        return PPT;
    }
}
