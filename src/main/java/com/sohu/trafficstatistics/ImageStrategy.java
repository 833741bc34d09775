/*
 * Image traffic strategy with no cache. Each record made on a mobile network goes straight to
 * updateOrInsert, and records made on other networks are dropped.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

import model.TrafficRecord;

/**
 * 图片浏览的流量统计策略
 */
public class ImageStrategy extends AbsStatisticStrategy {

    private static final String TAG = "ImageStrategy";

    public ImageStrategy(Context context) {
        super(context);
    }

    @Override
    public void record(TrafficRecord record) {
        if (!isMobileNet()) {
            return;
        }
        updateOrInsert(record);
    }

}
