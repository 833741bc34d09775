/*
 * Keeps the fixed directory name for the image disk cache and returns it on request.
 */
package com.common.sdk.net.connect.http.center.tools;

/**
 * 缓存目录的名字
 */
public class CacheUtils {
    private static final String IMAGE_CACHE_NAME = "image_cache";

    /**
     * 图片磁盘缓存的目录名
     */
    public static String getImageCacheName() {
        return IMAGE_CACHE_NAME;
    }
}
