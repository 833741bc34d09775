/*
 * A white-board QR payload that carries a local socket endpoint. It holds the ip and port, ssid,
 * user id, fold and streamer flags, and a recording resolution string such as "720x1280". The
 * resolution text is parsed into width and height lazily, by whichever getter first finds a zero
 * value. The aspect ratio is derived from those numbers and cached. The outer class returns false
 * for every query when data is null, and treats the info as usable when ip is non-empty and port
 * is positive.
 */
package com.sohu.sohuvideo.assistant.model;

import android.text.TextUtils;

import app.log.AppLog;

public class WhiteBoardIPQRInfo extends WhiteBoardQRInfo {
    public static class LocalSocketConnectInfo {
        public String ip;
        public int port;
        private String v;
        public String ssid;
        public String resolution;//短视频的录制宽高 , 格式 720x1280
        public String userid;
        public int foldInner;//1 -- 内屏

        private int streamerType; // 2 -- 自研推流
        /**
         * Zero here means "not yet computed" to getAspectRatio.
         */
        private float aspectRatio = 0;

        /**
         * 是否支持内屏录制
         */
        public boolean isFoldInner(){
            return foldInner == 1;
        }

        /**
         * 是否为自研推流模式
         */
        public boolean isSelfInnovate() {
            return streamerType == 2;
        }

        /**
         * Splits on "x" and parses the first two pieces, so "720x1280" gives 720 by 1280. With
         * fewer than two pieces nothing changes. If the height piece fails to parse, the exception
         * is caught and logged, but the width has already been set.
         */
        private void parseResolution() {
            if (!TextUtils.isEmpty(resolution)) {
                String[] split = resolution.split("x");
                if (split.length >= 2) {
                    try {
                        resolutionX = Integer.parseInt(split[0]);
                        resolutionY = Integer.parseInt(split[1]);
                        AppLog.logErrorTagged("WhiteBoardIPQRInfo", "parseResolution , resolution = " + resolution + " x = " + resolutionX + " ,y = " + resolutionY);
                    } catch (Exception e) {
                        AppLog.logErrorTagged("WhiteBoardIPQRInfo", "parseResolution error , resolution = " + resolution);

                    }
                }
            }

        }

        private int resolutionX;
        private int resolutionY;

        /**
         * Computed as height over width and cached once positive; "720x1280" gives 1280/720 ≈
         * 1.78. While the width stays 0, the ratio stays 0 and every call parses again.
         */
        public float getAspectRatio() {
            if (aspectRatio <= 0f) {
                parseResolution();
                if (resolutionX != 0) {
                    aspectRatio = (1.0f * resolutionY)/ resolutionX;
                }
            }
            return aspectRatio;
        }

        /**
         * A zero width triggers a parse, which fills both dimensions at once. If the resolution
         * never parses, this keeps returning 0 and parses again on each call.
         */
        public int getResolutionX() {
            if (resolutionX == 0) {
                parseResolution();
            }
            return resolutionX;
        }

        public int getResolutionY() {
            if (resolutionY == 0) {
                parseResolution();
            }
            return resolutionY;
        }

        /**
         * Both this and isVerticalMode are false when width equals height, including when both are
         * 0 because the resolution is missing.
         */
        public boolean isHorizontalMode() {
            return getResolutionX() > getResolutionY();
        }

        public boolean isVerticalMode() {
            return getResolutionY() > getResolutionX();
        }

        @Override
        public String toString() {
            return "LocalSocketConnectInfo{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", v='" + v + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", userid='" + userid + '\'' +
                    ", foldInner='" + foldInner + '\'' +
                    '}';
        }
    }

    public LocalSocketConnectInfo data;

    public boolean isHorizontalMode() {
        if (data == null) {
            return false;
        }
        return data.isHorizontalMode();
    }

    /**
     * True only with a non-null data, a non-empty ip and a port above zero; port 0 fails.
     */
    public boolean isRight() {
        if (data == null) {
            return false;
        }

        return !TextUtils.isEmpty(data.ip) && data.port > 0;
    }

    public boolean isVerticalMode() {
        if (data == null) {
            return false;
        }
        return data.isVerticalMode();
    }
    @Override
    public String toString() {
        return "WhiteBoardIPQRInfo{" +
                "type=" + type +
                "，data=" + data +
                '}';
    }
}
