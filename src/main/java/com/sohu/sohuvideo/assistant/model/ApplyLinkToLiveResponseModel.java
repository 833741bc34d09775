/*
 * Response whose data object, LinkInfo, carries the wbId and recordId integers, two token strings
 * and a resolution string. Both toString methods build a debug string: the outer one embeds
 * LinkInfo's own string and prints "null" when data is absent.
 */
package com.sohu.sohuvideo.assistant.model;

/**
 * 申请连线至直播间response
 *
 */
public class ApplyLinkToLiveResponseModel extends MessageModel {

    private LinkInfo data;

    public LinkInfo getData() {
        return data;
    }

    public void setData(LinkInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Ends with the parent's toString so the fields inherited from MessageModel also appear.
        return "ApplyLinkToLiveResponseModel{" +
                "data=" + data +
                "} " + super.toString();
    }

    public static class LinkInfo {
        public int wbId;
        public int recordId;
        public String tencentToken;
        public String agoraToken;
        public String resolution;  //agoratoken分辨率

        @Override
        public String toString() {
            return "LinkInfo{" +
                    "wbId=" + wbId +
                    ", recordId=" + recordId +
                    ", tencentToken='" + tencentToken + '\'' +
                    ", agoraToken='" + agoraToken + '\'' +
                    ", resolution='" + resolution + '\'' +
                    '}';
        }
    }
}
