package com.sohu.sohuvideo.sdk.android.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 业务文件的存放目录，都以分隔符结尾
 */
public class SHStorageBusinessLayerUtil {

    /**
     * 下载的视频：应用外部文件目录下的 video/
     */
    public static String getVideoPath(Context context) {
        return new File(context.getExternalFilesDir(null), "video").getPath() + File.separator;
    }

    /**
     * 保存到图库的图片：公共图片目录下的 SohuVideo/
     */
    public static String getSaveToGalleryPicturePath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SohuVideo").getPath() + File.separator;
    }

    /**
     * 保存到图库的视频：公共影片目录下的 SohuVideo/
     */
    public static String getSaveToGalleryVideoPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SohuVideo").getPath() + File.separator;
    }
}
