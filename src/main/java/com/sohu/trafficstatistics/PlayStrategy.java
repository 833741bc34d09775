/*
 * Video playback strategy that records on any network and never starts the flush timer. Its zero
 * write interval lets record write to the database whenever calls are at least a millisecond
 * apart.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

/**
 * 视频播放的流量统计策略
 */
public class PlayStrategy extends CachedStrategy {

    private static final String TAG = "PlayStrategy";

    public PlayStrategy(Context context) {
        super(context);
    }

    @Override
    public boolean isMobileNet() {
        return true;
    }

    /* 播放则实时写入，不使用定时器缓存 */
    @Override
    public boolean isRealTimeWrite() {
        return true;
    }

    @Override
    public long getFlushInterval() {
        return 0;
    }

    @Override
    public long getWriteDBInterval() {
        return 0;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
