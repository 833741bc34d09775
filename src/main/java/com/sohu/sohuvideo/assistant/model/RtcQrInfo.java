/*
 * The RTC QR code payload, read by Gson through short JSON keys: "D" for the device and "U" for
 * the user, with more short keys inside each. User carries the account and client identity fields,
 * and Device carries platform and screen details. Each has an anyoneIsEmpty method that reports
 * whether required fields are missing before the data is used. Because it extends
 * WhiteBoardQRInfo, it also carries the numeric type field.
 */
package com.sohu.sohuvideo.assistant.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RtcQrInfo extends WhiteBoardQRInfo {
    /**
     * Gson fills this field from the JSON key "D", not from the field name.
     */
    @SerializedName("D")
    private Device deviceInfo;

    /**
     * Filled from the JSON key "U".
     */
    @SerializedName("U")
    private User userInfo;

    public Device getDeviceInfo() {
        return deviceInfo;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setDeviceInfo(Device deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "RtcQrInfo{" +
                "deviceInfo=" + deviceInfo +
                ", userInfo=" + userInfo +
                "} " + super.toString();
    }

    public static class User{

        /**
         * Each annotated field in User is read from its short key: "u" user id, "t" token, "appid"
         * app id, "v" app version.
         */
        @SerializedName("u")
        private String userId;

        @SerializedName("t")
        private String token;

        @SerializedName(value = "appid")
        private String appId;

        /**
         * gid, poid and ua have no annotation, so Gson reads them under their own field names.
         */
        private String gid;

        private String poid;

        private String ua;

        @SerializedName("v")
        private String appVersion;


        /**
         * Checks the fields in declaration order and returns true at the first one that is null or
         * empty. It returns false only when all seven have text. For example, a user with every
         * field set except ua returns true after six checks pass.
         */
        public boolean anyoneIsEmpty() {
            if (TextUtils.isEmpty(userId)) {
                return true;
            }

            if (TextUtils.isEmpty(token)) {
                return true;
            }

            if (TextUtils.isEmpty(appId)) {
                return true;
            }

            if (TextUtils.isEmpty(gid)) {
                return true;
            }

            if (TextUtils.isEmpty(poid)) {
                return true;
            }

            if (TextUtils.isEmpty(ua)) {
                return true;
            }

            if (TextUtils.isEmpty(appVersion)) {
                return true;
            }

            return false;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getGid() {
            return gid;
        }

        public String getPoid() {
            return poid;
        }

        public String getToken() {
            return token;
        }

        public String getUa() {
            return ua;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setPoid(String poid) {
            this.poid = poid;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "User{" +
                    "userId='" + userId + '\'' +
                    ", token='" + token + '\'' +
                    ", appId='" + appId + '\'' +
                    ", gid='" + gid + '\'' +
                    ", poid='" + poid + '\'' +
                    ", ua='" + ua + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    '}';
        }
    }

    public static class Device{

        /**
         * Device fields use the keys "p" platform, "m" model, "s" system version and "f" foldable
         * flag.
         */
        @SerializedName("p")
        private String plat;

        @SerializedName("m")
        private String deviceModel;

        @SerializedName("s")
        private String systemVersion;

        @SerializedName("f")
        private String foldableScreen;// 是否是折叠屏 ，1.是的，0，否

        /**
         * Unlike User's check, only plat is required. A device with a platform but no model,
         * system version or fold flag still returns false.
         */
        public boolean anyoneIsEmpty() {
            if (TextUtils.isEmpty(plat)) {
                return true;
            }

            return false;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getFoldableScreen() {
            return foldableScreen;
        }

        public String getPlat() {
            return plat;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        /**
         * True only for the exact string "1"; null, "0" or any other text gives false.
         */
        public boolean isFoldOpen() {
                return "1".equals(foldableScreen);
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setFoldableScreen(String foldableScreen) {
            this.foldableScreen = foldableScreen;
        }

        public void setPlat(String plat) {
            this.plat = plat;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "plat='" + plat + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", systemVersion='" + systemVersion + '\'' +
                    '}';
        }
    }
}
