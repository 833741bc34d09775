/*
 * Holds one sample of workout data (heart rate, steps, distance, pace, position and a timestamp).
 * Instances are mapped to JSON by fastjson and passed between Android components as a Parcelable.
 * Several fields use JSON keys that differ from their names, and the timestamp is excluded from
 * JSON entirely. The copy constructor and copyForm duplicate all seven fields. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SportDataModel implements Parcelable {

    /**
     * Read and written under the JSON key "heartbeat".
     */
    @JSONField(name = "heartbeat")
    private int heartRate;
    /**
     * stepCount and distance carry no annotation, so they keep their own property names in JSON.
     */
    private int stepCount;
    private float distance;
    /**
     * Pace appears in JSON under the key "speed".
     */
    @JSONField(name = "speed")
    private float pace;
    /**
     * Position uses the short keys "lat" and "lng".
     */
    @JSONField(name = "lat")
    private double latitude;
    @JSONField(name = "lng")
    private double longitude;
    /**
     * Never written or read by fastjson, so the timestamp survives only in memory and across a
     * Parcel.
     */
    @JSONField(serialize = false,deserialize = false)
    private long timeStamp;

    public SportDataModel(){}

    /**
     * Unlike copyForm, this constructor throws NullPointerException when given a null source.
     */
    public SportDataModel(SportDataModel from) {
        heartRate = from.heartRate;
        stepCount = from.stepCount;
        distance = from.distance;
        pace = from.pace;
        latitude = from.latitude;
        longitude = from.longitude;
        timeStamp = from.timeStamp;
    }

    /**
     * 复制
     */
    public void copyForm(SportDataModel from) {
        // A null source resets every field to zero, so copyForm(null) clears the instance.
        if (from == null) {
            heartRate = 0;
            stepCount = 0;
            distance = 0.0f;
            pace = 0f;
            latitude = 0;
            longitude = 0;
            timeStamp = 0;
        } else {
            heartRate = from.heartRate;
            stepCount = from.stepCount;
            distance = from.distance;
            pace = from.pace;
            latitude = from.latitude;
            longitude = from.longitude;
            timeStamp = from.timeStamp;
        }
    }

    public float getDistance() {
        return distance;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getPace() {
        return pace;
    }

    public int getStepCount() {
        return stepCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, int, float, float, double, double, long. The Parcel constructor reads in
        // exactly this order, and any mismatch would shift every later field.
        dest.writeInt(this.heartRate);
        dest.writeInt(this.stepCount);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.pace);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.timeStamp);
    }

    public SportDataModel(Parcel in) {
        this.heartRate = in.readInt();
        this.stepCount = in.readInt();
        this.distance = in.readFloat();
        this.pace = in.readFloat();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.timeStamp = in.readLong();
    }

    /**
     * Parcelable requires this field to rebuild instances through the Parcel constructor.
     */
    public static final Creator<SportDataModel> CREATOR = new Creator<SportDataModel>() {
        @Override
        public SportDataModel createFromParcel(Parcel source) {
            return new SportDataModel(source);
        }

        @Override
        public SportDataModel[] newArray(int size) {
            return new SportDataModel[size];
        }
    };

    @Override
    public String toString() {
        return "SportDataModel{" +
                "heartRate=" + heartRate +
                ", stepCount=" + stepCount +
                ", distance=" + distance +
                ", pace=" + pace +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
