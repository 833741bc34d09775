/*
 * Drawing-board size from the configuration JSON, with drawBoard_height and drawBoard_width mapped
 * to int fields.
 */
package com.sohu.sohuvideo.assistant.model;

import com.google.gson.annotations.SerializedName;

public class LiveTools {

    @SerializedName("drawBoard_height")
    public int height;

    @SerializedName("drawBoard_width")
    public int width;
}
