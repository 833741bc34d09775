package com.sohu.sohuvideo.sdk.android.tools;

/**
 * 图片裁剪地址：把裁剪参数（如 "a_auto,c_rfill,w_200,h_100/"）插在图片地址的文件名之前
 */
public class PictureCropTools {
    public static String getCropPicUrl(String picUrl, String cropParams) {
        if (picUrl == null || cropParams == null || cropParams.isEmpty()) {
            return picUrl;
        }
        int index = picUrl.lastIndexOf('/');
        if (index < 0 || picUrl.indexOf("://") + 2 >= index) {
            return picUrl;
        }
        return picUrl.substring(0, index + 1) + cropParams + picUrl.substring(index + 1);
    }
}
