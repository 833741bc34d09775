/*
 * Holds a sport session's start time, device id and a nested SportDataModel, and passes them
 * through a Parcel. The Parcel constructor reads a long, a string, then the nested parcelable,
 * exactly as writeToParcel writes them. Any reordering must be applied to both sides.
 */
package com.sohu.sohuvideo.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel;

public class SportActivityModel implements Parcelable {
    private long startTime;
    private String deviceId;
    private SportDataModel sportData;

    /**
     * The no-argument constructor leaves startTime at 0 and the references null until the setters
     * run.
     */
    public SportActivityModel() {
    }

    public SportActivityModel(Parcel in) {
        startTime = in.readLong();
        deviceId = in.readString();
        // Uses SportDataModel's class loader so the nested type can be resolved while
        // unparcelling.
        sportData = in.readParcelable(SportDataModel.class.getClassLoader());
    }

    public static final Creator<SportActivityModel> CREATOR = new Creator<SportActivityModel>() {
        @Override
        public SportActivityModel createFromParcel(Parcel in) {
            return new SportActivityModel(in);
        }

        @Override
        public SportActivityModel[] newArray(int size) {
            return new SportActivityModel[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public SportDataModel getSportData() {
        return sportData;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSportData(SportDataModel sportData) {
        this.sportData = sportData;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "SportActivityModel{" +
                "startTime=" + startTime +
                ", deviceId='" + deviceId + '\'' +
                ", sportData=" + sportData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeString(this.deviceId);
        // Passes the caller's flags on to the nested object's own parcelling.
        dest.writeParcelable(this.sportData, flags);
    }
}
