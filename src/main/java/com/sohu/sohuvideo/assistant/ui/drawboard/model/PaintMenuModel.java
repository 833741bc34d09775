/*
 * Holds the paint menu's current choices: menu type, pencil size and color, mark pen size and
 * color, eraser size and interaction mode. It implements Parcelable so the state can go into a
 * Bundle or Intent and be rebuilt. writeToParcel and the Parcel constructor must handle the seven
 * fields in one order, and CREATOR rebuilds instances through that constructor.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 画笔菜单状态
 */
public class PaintMenuModel implements Parcelable {

    /*--------------------------Fields Start-------------------------*/

    /**
     * 菜单类型
     */
    private int currentType;

    /**
     * 蜡笔（简单画笔）的粗细
     */
    private float pencilSize = 5.0f;

    /**
     * 蜡笔（简单画笔）的颜色
     */
    private int pencilColor = Color.RED;


    /**
     * 记号笔（Mark笔）的粗细
     */
    private float markPenSize;

    /**
     * 记号笔（Mark笔）的颜色
     */
    private int markPenColor;


    /**
     * 橡皮擦的粗细
     */
    private float eraseSize;

    /**
     * 交互模式
     */
    private int interactionMode;

    /**
     * Keeps the field defaults: pencil size 5.0f and Color.RED, and zero for every other field.
     */
    public PaintMenuModel() {
    }

    /*--------------------------Getter Start-------------------------*/

    public int getCurrentType() {
        return currentType;
    }

    public float getEraseSize() {
        return eraseSize;
    }

    public int getInteractionMode() {
        return interactionMode;
    }

    public int getMarkPenColor() {
        return markPenColor;
    }

    public float getMarkPenSize() {
        return markPenSize;
    }

    public int getPencilColor() {
        return pencilColor;
    }

    public float getPencilSize() {
        return pencilSize;
    }

    /*--------------------------Setter Start-------------------------*/

    public void setCurrentType(int currentType) {
        // None of the setters checks its range, so a negative size or any int color is stored as
        // given.
        this.currentType = currentType;
    }

    public void setEraseSize(float eraseSize) {
        this.eraseSize = eraseSize;
    }

    public void setInteractionMode(int interactionMode) {
        this.interactionMode = interactionMode;
    }

    public void setMarkPenColor(int markPenColor) {
        this.markPenColor = markPenColor;
    }

    public void setMarkPenSize(float markPenSize) {
        this.markPenSize = markPenSize;
    }

    public void setPencilColor(int pencilColor) {
        this.pencilColor = pencilColor;
    }

    public void setPencilSize(float pencilSize) {
        this.pencilSize = pencilSize;
    }

    /*--------------------------Parcelable Start-------------------------*/
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, float, int, float, int, float, int must match the reads in the
        // Parcel constructor exactly. A field added to one side only would shift every later
        // value.
        dest.writeInt(currentType);
        dest.writeFloat(pencilSize);
        dest.writeInt(pencilColor);
        dest.writeFloat(markPenSize);
        dest.writeInt(markPenColor);
        dest.writeFloat(eraseSize);
        dest.writeInt(interactionMode);
    }

    /**
     * Reads in the same order writeToParcel writes; any field added to the class needs a line in
     * both places.
     */
    public PaintMenuModel(Parcel in) {
        currentType = in.readInt();
        pencilSize = in.readFloat();
        pencilColor = in.readInt();
        markPenSize = in.readFloat();
        markPenColor = in.readInt();
        eraseSize = in.readFloat();
        interactionMode = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a Parcel.
     */
    public static final Creator<PaintMenuModel> CREATOR = new Creator<PaintMenuModel>() {
        @Override
        public PaintMenuModel createFromParcel(Parcel in) {
            return new PaintMenuModel(in);
        }

        @Override
        public PaintMenuModel[] newArray(int size) {
            // Returns an array of nulls; the framework fills it.
            return new PaintMenuModel[size];
        }
    };
}
