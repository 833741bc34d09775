/*
 * Adds nothing to Fresco's default supplier; it only forwards the ActivityManager, so cache limits
 * follow the library defaults.
 */
package com.common.sdk.net.connect.fresco;

import android.app.ActivityManager;

import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;

/**
 * 已解码图片内存缓存的参数，按 ActivityManager 报告的应用可用内存取 Fresco 的默认值
 */
public class MyDefaultBitmapMemoryCacheParamsSupplier extends DefaultBitmapMemoryCacheParamsSupplier {
    public MyDefaultBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        super(activityManager);
    }
}
