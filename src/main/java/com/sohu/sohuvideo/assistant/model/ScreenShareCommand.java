/*
 * A command code paired with an integer argument. The data constants are not unique: white-board
 * hide and prepare are both 0, and white-board show and share are both 1. So data can only be read
 * together with cmd.
 */
package com.sohu.sohuvideo.assistant.model;

public class ScreenShareCommand {
    public static final int CMD_WHITE_BOARD = 1;
    public static final int CMD_LIVE_LEAVE_CHANNEL = 2;
    /**
     * Commands 3 and 4 switch in opposite directions between the two modes named in these
     * comments.
     */
    public static final int CMD_ASSISTANT_TO_LIVE = 3;//大屏协同 -> 大融合
    public static final int CMD_LIVE_TO_ASSISTANT = 4;//大融合-> 大屏协同

    public static final int DATA_WHITE_BOARD_HIDE = 0;
    public static final int DATA_WHITE_BOARD_SHOW = 1;

    public static final int DATA_PREPARE = 0;
    public static final int DATA_SHARE = 1;

    private int cmd;
    private int data;

    public int getCmd() {
        return cmd;
    }

    public int getData() {
        return data;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(int data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ScreenShareCommand{" +
                "cmd=" + cmd +
                ", data=" + data +
                '}';
    }
}
