/*
 * Holds a device's integer status code together with the tip text shown for it.
 */
package com.sohu.sohuvideo.assistant.model;

public class DeviceStatus {

    private int deviceStatus; //设备状态

    private String tips; //提示文案

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
