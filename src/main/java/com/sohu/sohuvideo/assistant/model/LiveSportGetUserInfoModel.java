/*
 * Response carrying a Data object that holds a delay time and a UserInfo with the user's identity,
 * integer display settings, sports start time and sports status. isStarted on the response walks
 * data, then info, then the status, returning false at the first null, so callers can use it
 * without checking either object first. UserInfo.isStarted treats only status 1 as started.
 */
package com.sohu.sohuvideo.assistant.model;

public class LiveSportGetUserInfoModel extends MessageModel {

    /**
     * Null when the response has no data object; getFlag-style reads should go through isStarted,
     * which guards against that.
     */
    private Data data;

    public static class Data {


        /**
         * A primitive long, so it reads 0 when never set.
         */
        private long delayTime;
        private UserInfo info;

        public long getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(long delayTime) {
            this.delayTime = delayTime;
        }

        public UserInfo getInfo() {
            return info;
        }

        public void setInfo(UserInfo info) {
            this.info = info;
        }

    }

    public static class UserInfo {

        private String uid;
        private String smallPhoto;
        private String userName;
        /**
         * The isShow fields are plain ints, not booleans; their allowed values are not checked
         * anywhere in this class.
         */
        private int isShowSpeed;
        private int isShowDistance;
        private int anchorId;
        private String userId;
        private int isShowHeartRate;
        private int isShowTrack;
        private int isShowSteps;
        /**
         * A primitive long, so it defaults to 0 when never set.
         */
        private long sportsStartTime;
        private int sportsStatus; //1:开始运动
        /**
         * @return 用户ID
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSmallPhoto() {
            return smallPhoto;
        }

        public void setSmallPhoto(String smallPhoto) {
            this.smallPhoto = smallPhoto;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getIsShowSpeed() {
            return isShowSpeed;
        }

        public void setIsShowSpeed(int isShowSpeed) {
            this.isShowSpeed = isShowSpeed;
        }

        public int getIsShowDistance() {
            return isShowDistance;
        }

        public void setIsShowDistance(int isShowDistance) {
            this.isShowDistance = isShowDistance;
        }

        public int getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(int anchorId) {
            this.anchorId = anchorId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getIsShowHeartRate() {
            return isShowHeartRate;
        }

        public void setIsShowHeartRate(int isShowHeartRate) {
            this.isShowHeartRate = isShowHeartRate;
        }

        public int getIsShowTrack() {
            return isShowTrack;
        }

        public void setIsShowTrack(int isShowTrack) {
            this.isShowTrack = isShowTrack;
        }

        public int getIsShowSteps() {
            return isShowSteps;
        }

        public void setIsShowSteps(int isShowSteps) {
            this.isShowSteps = isShowSteps;
        }

        public long getSportsStartTime() {
            return sportsStartTime;
        }

        public void setSportsStartTime(long sportsStartTime) {
            this.sportsStartTime = sportsStartTime;
        }

        public int getSportsStatus() {
            return sportsStatus;
        }

        public void setSportsStatus(int sportsStatus) {
            this.sportsStatus = sportsStatus;
        }

        public boolean isStarted() {
            // Any other value, including the default 0, counts as not started.
            return sportsStatus == 1;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * @return 运动开始标志
     */
    public boolean isStarted() {

        // Reads the fields directly instead of through the getters; for example, data present but
        // info null returns false.
        return data != null
                && data.info != null
                && data.info.isStarted();
    }
}
