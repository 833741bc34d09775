/*
 * Download traffic strategy on CachedStrategy. A record reaches the database once more than 5 s
 * have passed since the last write, and the timer flushes the cache after 10 s without record
 * calls.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

/**
 * 下载流量统计策略
 */
public class DownloadStrategy extends CachedStrategy {

    private static final String TAG = "DownloadStrategy";

    private static final long FLUSH_INTERVAL = 10 * 1000;
    private static final long WRITE_DB_INTERVAL = 5 * 1000;

    public DownloadStrategy(Context context) {
        super(context);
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
