/*
 * Application traffic strategy that caches as CachedStrategy does, with 10 s write and flush
 * intervals. It first strips the query string from URL keys.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

import model.TrafficRecord;

import app.config.StringUtils;

/**
 * 应用流量统计策略
 */
public class DataStrategy extends CachedStrategy {

    private static final String TAG = "DataStrategy";

    private static final long FLUSH_INTERVAL = 10 * 1000;
    private static final long WRITE_DB_INTERVAL = 10 * 1000;

    public DataStrategy(Context context) {
        super(context);
    }

    @Override
    public void record(TrafficRecord record) {
        String url = record.getKey();
        if (StringUtils.isNotBlank(url)) {

            int index = url.indexOf("?");
            if (index > 0) {
                record.setKey(url.substring(0, index));
            }

        }

        super.record(record);
    }

    @Override
    public long getFlushInterval() {
        return FLUSH_INTERVAL;
    }

    @Override
    public long getWriteDBInterval() {
        return WRITE_DB_INTERVAL;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
