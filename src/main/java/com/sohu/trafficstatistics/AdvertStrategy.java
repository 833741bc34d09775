/*
 * Advert traffic strategy that behaves like PlayStrategy and differs only in its log tag.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

/**
 * 广告流量统计策略
 */
public class AdvertStrategy extends PlayStrategy {
    private static final String TAG = "AdvertStrategy";

    public AdvertStrategy(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
