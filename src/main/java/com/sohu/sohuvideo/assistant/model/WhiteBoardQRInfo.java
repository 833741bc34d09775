/*
 * The base of the QR payload models. Its type field selects the kind: 0 white-board IP, 1 RTC, 2
 * screen share.
 */
package com.sohu.sohuvideo.assistant.model;

public class WhiteBoardQRInfo {
    public static final int TYPE_WHITE_BOARD_IP = 0;
    public static final int TYPE_RTC = 1;
    public static final int TYPE_SCREEN_SHARE = 2;


    public int type;

    @Override
    public String toString() {
        return "WhiteBoardQRInfo{" +
                "type=" + type +
                '}';
    }
}
