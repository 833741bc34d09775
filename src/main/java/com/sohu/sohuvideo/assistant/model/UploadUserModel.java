/*
 * Pairs two users around an image upload: the one who uploaded the images and the one who receives
 * the message. Each has a numeric id, a nickname and an avatar. It is a plain bean with a getter
 * and a setter for each of the six fields, and it has no validation. Ids default to 0 and strings
 * to null until they are set.
 */
package com.sohu.sohuvideo.assistant.model;

public class UploadUserModel {
    private long receiveUserId; //接收消息人的id
    private long upUserId; //上传图片人的id
    private String receiveUserNickName; //接收消息人的昵称
    private String upUserNickName; //上传图片人的昵称
    private String receiveUserPic; //接收消息人的头像
    private String upUserPic; //上传图片人的头像

    public long getReceiveUserId() {
        return receiveUserId;
    }

    public String getReceiveUserNickName() {
        return receiveUserNickName;
    }

    public String getReceiveUserPic() {
        return receiveUserPic;
    }

    public long getUpUserId() {
        return upUserId;
    }

    public String getUpUserNickName() {
        return upUserNickName;
    }

    public String getUpUserPic() {
        return upUserPic;
    }

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public void setReceiveUserNickName(String receiveUserNickName) {
        this.receiveUserNickName = receiveUserNickName;
    }

    public void setReceiveUserPic(String receiveUserPic) {
        this.receiveUserPic = receiveUserPic;
    }

    public void setUpUserId(long upUserId) {
        this.upUserId = upUserId;
    }

    public void setUpUserNickName(String upUserNickName) {
        this.upUserNickName = upUserNickName;
    }

    public void setUpUserPic(String upUserPic) {
        this.upUserPic = upUserPic;
    }
}
