/*
 * A QR payload that wraps an RtcQrInfo in its data field. RtcQrInfo also extends WhiteBoardQRInfo,
 * so the wrapper and its payload each have their own type field.
 */
package com.sohu.sohuvideo.assistant.model;

public class WhiteBoardRtcQRInfo extends WhiteBoardQRInfo {
    private RtcQrInfo data;

    public RtcQrInfo getData() {
        return data;
    }

    public void setData(RtcQrInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WhiteBoardRtcQRInfo{" +
                "data=" + data +
                "} " + super.toString();
    }
}
