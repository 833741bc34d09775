/*
 * Picks a video frame size whose shorter side equals a requested resolution, keeping the screen's
 * aspect ratio. getVideoSize first takes the real screen size. If that is negative it falls back
 * to the display metrics, and if those are null it uses 1280x720. The chosen pair then goes to
 * scaleToResolution.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.agora;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Size;

import app.log.AppLog;
import app.log.DisplayUtils;

public class AgoraCommonSettings {

    public enum VideoQuality {
        ORIGINAL,
        HALF,
        QUARTER
    }

    /**
     * The result is always (short side, long side), whatever the input orientation. The long side
     * is max*resolution/min in integer math, truncated before the float multiply. For example,
     * 1920x1080 at 720 gives 1920*720/1080 = 1280, so the size is 720x1280.
     */
    public static Size scaleToResolution(int width, int height, int resolution) {
        int min = Math.min(width, height);
        int max = Math.max(width, height);
        if (min == resolution) {
            return new Size(min, max);
        } else {
            int scale = (int) ((max * resolution / min) * 1.0f);
            return new Size(resolution, scale);
        }
    }

    public static Size getVideoSize(Context context, int resolution) {
        Size videoSize;
        Point point = DisplayUtils.getRealScreenSize(context);
        int widthPixels = point.x, heightPixels = point.y;

        // Only negative width or height sends the code to the fallbacks.
        if (widthPixels >= 0 && heightPixels >= 0) {
            videoSize = AgoraCommonSettings.scaleToResolution(widthPixels, heightPixels, resolution);
        } else {
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
            if (metrics != null) {
                widthPixels = metrics.widthPixels;
                heightPixels = metrics.heightPixels;
                videoSize = AgoraCommonSettings.scaleToResolution(widthPixels, heightPixels, resolution);
            } else {
                widthPixels = 1280;
                heightPixels = 720;
                videoSize = AgoraCommonSettings.scaleToResolution(widthPixels, heightPixels, resolution);
                AppLog.logDebugDetailed("AgoraSetting", "Rtc:", "getVideoSize", "getDisplayMetrics is null,设置宽高为默认值" );
            }
        }

        AppLog.logDebugTagged("AgoraSetting", "Rtc: getVideoSize : width = " + videoSize.getWidth() + " , height = " + videoSize.getHeight() + " ,resolution = " + resolution);

        return videoSize;
    }
}
