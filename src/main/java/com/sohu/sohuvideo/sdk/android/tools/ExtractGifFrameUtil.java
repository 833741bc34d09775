/*
 * Builds processed image URLs by joining a parameter segment to a picture URL through
 * PictureCropTools.getCropPicUrl, then hands the result to ImageRequestManager.startGifRequest for
 * a DraweeView. Three URL forms exist: the fixed frame segment alone, a width and height segment
 * alone, and width and height followed by the frame segment. Each start method logs the original
 * and final URL around the build step.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.common.sdk.net.connect.http.ImageRequestManager;
import com.facebook.drawee.view.DraweeView;

import app.config.StringUtils;

/**
 *  gif图抽帧转成静态图片展示
 */
public class ExtractGifFrameUtil {
    private static final String TAG = "ExtractGifFrameUtil";

    // gif 抽帧参数
    private static final String EVERY_FRAME_CROP_PARAMS      = "fm_2,fr_9,fb_20/";

    /**
     * 获取最后抽帧处理后的url地址
     * 
     * @param picUrl
     *            gif 图片地址
     * @return 抽帧处理过的url
     */
    public static String getExtractedGifUrl(String picUrl) {
        // Null or empty input is returned as is, with no parameters added.
        if (StringUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        StringBuilder sb = new StringBuilder();
        // The segment here is only the fixed constant, with its trailing slash.
        sb.append(EVERY_FRAME_CROP_PARAMS);
        return PictureCropTools.getCropPicUrl(picUrl, sb.toString());
    }

    /**
     * 获取不抽帧（区别于getExtractedGifUrl）的处理后的url地址
     * 
     * @param picUrl
     *            gif 图片地址
     * @param w_PX 为裁剪图的宽度。
     * @param h_PX 为裁剪图的高度。
     * @return 按给定宽高裁剪的url
     */
    public static String getExtractedGifUrlNoFps(String picUrl, int w_PX, int h_PX) {
        if (StringUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        StringBuilder sb = new StringBuilder();
        // For w_PX 300 and h_PX 200 the segment is "a_auto,c_rfill,w_300,h_200/". The sizes are
        // not checked, so zero or negative values go into the URL as written.
        sb.append("a_auto,c_rfill,w_" + w_PX + ",h_" + h_PX + "/");
        return PictureCropTools.getCropPicUrl(picUrl, sb.toString());
    }

    /**
     * 获取最后抽帧处理后的url地址
     * 
     * @param picUrl
     *            gif 图片地址
     * @param w_PX 为裁剪图的宽度。
     * @param h_PX 为裁剪图的高度。
     * @return 按给定宽高裁剪并抽帧的url
     */
    public static String getExtractedGifUrl(String picUrl, int w_PX, int h_PX) {
        if (StringUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        StringBuilder sb = new StringBuilder();
        // For 300 by 200 this gives "a_auto,c_rfill,w_300,h_200,fm_2,fr_9,fb_20/"; the constant
        // supplies the closing slash.
        sb.append("a_auto,c_rfill,w_" + w_PX + ",h_" + h_PX + "," + EVERY_FRAME_CROP_PARAMS);
        return PictureCropTools.getCropPicUrl(picUrl, sb.toString());
    }

    /**
     * 处理抽帧加载url，静态图地址处理
     */
    public static void startExtractGifRequest(DraweeView view, String picUrl) {
        LogUtils.d(TAG, "图片加载, 原始图片地址：" + picUrl);
        // An empty or null picUrl reaches startGifRequest unchanged, because the builder returns
        // it untouched.
        String src = getExtractedGifUrl(picUrl);
        LogUtils.d(TAG, "图片加载, 实际请求图片地址：" + src);
        ImageRequestManager.getInstance().startGifRequest(view, src);
    }

    public static void startExtractGifRequestNoFps(DraweeView view,
                                                   String picUrl,
                                                   int w_PX, int h_PX) {
        LogUtils.d(TAG, "不抽帧图片加载, 原始图片地址：" + picUrl);
        String src = getExtractedGifUrlNoFps(picUrl, w_PX, h_PX);
        LogUtils.d(TAG, "不抽帧图片加载, 实际请求图片地址：" + src);
        ImageRequestManager.getInstance().startGifRequest(view, src);
    }

    /**
     * 处理抽帧加载url，静态图地址处理
     * 
     * @param size
     *            大小参数(px)，int[] size = { w, h }
     */
    public static void startExtractGifRequest(DraweeView view, String picUrl, int[] size) {
        // size must hold at least two elements, width first; a shorter array throws
        // ArrayIndexOutOfBoundsException and null throws NullPointerException.
        startExtractGifRequest(view, picUrl, size[0], size[1]);
    }

    /**
     * 处理抽帧加载url，静态图地址处理
     *
     * @param w 单位px
     * @param h 单位px
     */
    public static void startExtractGifRequest(DraweeView view, String picUrl, int w, int h) {
        LogUtils.d(TAG, "图片加载, 原始图片地址：" + picUrl);
        String src = getExtractedGifUrl(picUrl, w, h);
        LogUtils.d(TAG, "图片加载, 实际请求图片地址：" + src);
        ImageRequestManager.getInstance().startGifRequest(view, src);
    }
}
