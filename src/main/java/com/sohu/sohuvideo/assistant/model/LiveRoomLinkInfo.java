/*
 * Holds the in-memory push and pull link state: the link type, whether the last disconnect was
 * normal, and when the last connection was made. It is Parcelable, so writeToParcel and the Parcel
 * constructor must handle the same three fields in the same order: int, byte, long.
 */
package com.sohu.sohuvideo.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app内存里面记录的推拉流状态
 */
public class LiveRoomLinkInfo implements Parcelable {

    /**
     * Also the value a parcel-free instance starts with, so -1 marks that no link type has been
     * set.
     */
    private int linkType = -1;  //连线类型，默认-1
    /**
     * Starts true, so a freshly built instance reports a normal disconnect until told otherwise.
     */
    private boolean isNormalDisconnect = true; //App是否正常断开，默认正常断开
    private long lastConnectedTime; //上次连线时间

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public boolean isNormalDisconnect() {
        return isNormalDisconnect;
    }

    public void setNormalDisconnect(boolean normalDisconnect) {
        isNormalDisconnect = normalDisconnect;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(long lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor; swapping any two fields
        // would garble the values read back.
        dest.writeInt(this.linkType);
        // A Parcel here stores the boolean as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isNormalDisconnect ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastConnectedTime);
    }

    public LiveRoomLinkInfo() {
    }

    public LiveRoomLinkInfo(Parcel in) {
        this.linkType = in.readInt();
        // Any nonzero byte reads as true, mirroring the 1/0 written above.
        this.isNormalDisconnect = in.readByte() != 0;
        this.lastConnectedTime = in.readLong();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<LiveRoomLinkInfo> CREATOR = new Creator<LiveRoomLinkInfo>() {
        @Override
        public LiveRoomLinkInfo createFromParcel(Parcel source) {
            return new LiveRoomLinkInfo(source);
        }

        @Override
        public LiveRoomLinkInfo[] newArray(int size) {
            return new LiveRoomLinkInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LiveRoomLinkInfo{" +
                "linkType=" + linkType +
                ", isNormalDisconnect=" + isNormalDisconnect +
                ", lastConnectedTime=" + lastConnectedTime +
                '}';
    }
}
