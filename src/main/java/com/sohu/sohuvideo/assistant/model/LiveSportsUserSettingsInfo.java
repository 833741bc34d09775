/*
 * Parcelable settings for one user in one room: a saved marker, five display toggles and a sync
 * timestamp. writeToParcel and the Parcel constructor must handle the same nine fields in the same
 * order, with each boolean written as one byte (1 or 0) and read back as true when nonzero. The
 * CREATOR lets Android rebuild instances and arrays from a Parcel.
 */
package com.sohu.sohuvideo.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveSportsUserSettingsInfo implements Parcelable {

    private boolean isSaved; //是否保存过数据
    /**
     * roomId and userId may be null; writeString and readString carry a null through a Parcel
     * unchanged.
     */
    private String roomId;
    private String userId;
    private boolean isShowPace;
    private boolean isShowDistance;
    private boolean isShowSteps;
    private boolean isShowHeartRate;
    private boolean isShowTrace;
    /**
     * A primitive long, so an instance that was never synced holds 0.
     */
    private long timeStamp; //同步运动配置时间戳

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isShowPace() {
        return isShowPace;
    }

    public void setShowPace(boolean showPace) {
        isShowPace = showPace;
    }

    public boolean isShowDistance() {
        return isShowDistance;
    }

    public void setShowDistance(boolean showDistance) {
        isShowDistance = showDistance;
    }

    public boolean isShowSteps() {
        return isShowSteps;
    }

    public void setShowSteps(boolean showSteps) {
        isShowSteps = showSteps;
    }

    public boolean isShowHeartRate() {
        return isShowHeartRate;
    }

    public void setShowHeartRate(boolean showHeartRate) {
        isShowHeartRate = showHeartRate;
    }

    public boolean isShowTrace() {
        return isShowTrace;
    }

    public void setShowTrace(boolean showTrace) {
        isShowTrace = showTrace;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Starts with isSaved false, every toggle false, both strings null and timestamp 0.
     */
    public LiveSportsUserSettingsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor field for field; inserting a
        // field in only one of them would shift all later values.
        dest.writeByte(this.isSaved ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomId);
        dest.writeString(this.userId);
        dest.writeByte(this.isShowPace ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowDistance ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowSteps ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowHeartRate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowTrace ? (byte) 1 : (byte) 0);
        // The long comes last, after the two strings and six bytes.
        dest.writeLong(this.timeStamp);
    }

    public LiveSportsUserSettingsInfo(Parcel in) {
        // Reads in exactly the order written: byte, two strings, five bytes, then the long.
        this.isSaved = in.readByte() != 0;
        this.roomId = in.readString();
        this.userId = in.readString();
        this.isShowPace = in.readByte() != 0;
        this.isShowDistance = in.readByte() != 0;
        this.isShowSteps = in.readByte() != 0;
        this.isShowHeartRate = in.readByte() != 0;
        this.isShowTrace = in.readByte() != 0;
        this.timeStamp = in.readLong();
    }

    /**
     * Android uses this to build instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<LiveSportsUserSettingsInfo> CREATOR = new Creator<LiveSportsUserSettingsInfo>() {
        @Override
        public LiveSportsUserSettingsInfo createFromParcel(Parcel source) {
            return new LiveSportsUserSettingsInfo(source);
        }

        @Override
        public LiveSportsUserSettingsInfo[] newArray(int size) {
            return new LiveSportsUserSettingsInfo[size];
        }
    };
}
