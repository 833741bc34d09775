/*
 * Reply of the QR lookup by transferId: the inherited status and message, plus a data object whose
 * content carries the code's JSON.
 */
package com.sohu.sohuvideo.assistant.model;

/**
 * 按 transferId 取回的二维码内容 response
 */
public class QrLinkInfoModel extends MessageModel {

    /**
     * There is no setter in this class, so it stays null unless filled from outside, for example
     * when the reply carries no data.
     */
    private QrLinkInfo data;

    public QrLinkInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints data first, then the parent's string after a space.
        return "QrLinkInfoModel{" +
                "data=" + data +
                "} " + super.toString();
    }

    public static class QrLinkInfo {
        // 二维码原本的 JSON 内容
        private String content;

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "QrLinkInfo{content='" + content + "'}";
        }
    }
}
