/*
 * Holds TrafficRecords in memory and writes one to the database only once more than
 * getWriteDBInterval has passed since the last write. A one-second Timer flushes the whole cache
 * after getFlushInterval passes with no record calls. record and the timer task lock the same
 * instance, so merging, writing and flushing never interleave. Subclasses supply the two intervals
 * and a log tag, and can turn the timer off through isRealTimeWrite.
 */
package com.sohu.trafficstatistics;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.TrafficRecord;

/**
 * 缓存性的抽象类，当流量数据需要先写入到内存，等到达一定条件再写入数据库的时候，子类继承此类<br>
 */
public abstract class CachedStrategy extends AbsStatisticStrategy {

    private static final String TAG = "CachedStrategy";

    /**
     * Shared by all keys, so a write for any key restarts the interval for every key. Because it
     * starts at 0, the first record call writes straight through.
     */
    private long lastWriteDBTime = 0; // the last time write datas to sqlite database
    /**
     * Set on every recorded call; the timer measures idleness from it.
     */
    private long lastWriteTime = 0; // the last time write datas to cache
    private static final long PERIOD = 1000; // 1 seconds

    private Timer timer;
    private List<TrafficRecord> datas;

    /**
     * 构造函数
     * @param context
     */
    public CachedStrategy(Context context) {
        super(context);
        datas = Collections.synchronizedList(new ArrayList<TrafficRecord>());
    }

    @Override
    public synchronized void record(TrafficRecord record) {
        if (!isMobileNet()) {
            return;
        }

        // The timer is created lazily and set back to null when it flushes, so a later call starts
        // a fresh one.
        if (!isRealTimeWrite() && timer == null) {
            LogUtils.d(getTag(), "timer is null, create a new one");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // 超过刷新间隔未写入时，把缓存全部写入数据库并停止定时器
                        long timeNow = System.currentTimeMillis();
                        // Uses the same monitor as the synchronized record method, so a flush
                        // cannot fall between a record call's lookup and its update.
                        synchronized (CachedStrategy.this) {
                        // With PERIOD 1000 ms and a 10 s flush interval, the flush lands between
                        // 10 and 11 s after the last record call.
                        if (timeNow - lastWriteTime >= getFlushInterval()) {
                            for (int i = 0; i < datas.size(); i++) {
                                TrafficRecord oldData = datas.get(i);
                                updateOrInsert(oldData);
                            }
                            datas.clear();
                            timer.cancel();
                            timer = null;
                            LogUtils.d(getTag(), "did not write time above than 10 seconds, write all datas and then clean datas and cancel timer");
                        }
                        }

                        LogUtils.d(getTag(), "last wirte time is " + lastWriteTime + ", and currentTime is " + timeNow);

                    } catch (Exception e) {
                        // Exception and Error are both caught because a throwable escaping a
                        // TimerTask ends the Timer thread.
                        LogUtils.e(TAG, e.getMessage(), e);
                    } catch (Error error) {
                        LogUtils.e(TAG, error.getMessage(), error);
                    }
                }
            }, 0, PERIOD);
        }

        long currentTime = System.currentTimeMillis();
        LogUtils.d(getTag(), "currentTime is " + currentTime);
        // Matching uses TrafficRecord.equals.
        int index = datas.indexOf(record);
        if (index != -1) {

            TrafficRecord oldData = datas.get(index);
            // A merge adds the new traffic and raises the count by one. For example, cached
            // traffic 500 with count 2, plus a record of traffic 300, becomes 800 and 3; that
            // merged record is written and then removed from the cache.
            if (currentTime - lastWriteDBTime > getWriteDBInterval()) {
                LogUtils.d(getTag(), "time interval great than FEW_SECONDS , write to databases");
                TrafficRecord writeData;
                if (oldData != null) {
                    oldData.setTraffic(oldData.getTraffic() + record.getTraffic());
                    oldData.setCount(oldData.getCount() + 1);
                    writeData = oldData;
                } else {
                    writeData = record;
                }
                updateOrInsert(writeData);
                lastWriteDBTime = currentTime;
                datas.remove(record);
            } else {
                LogUtils.d(getTag(), "time interval less than FEW_SECONDS , write to memory");
                if (oldData != null) {
                    oldData.setTraffic(oldData.getTraffic() + record.getTraffic());
                    oldData.setCount(oldData.getCount() + 1);
                } else {
                    datas.add(record);
                }
            }
        } else {
            // An uncached record goes straight to the database once the interval has passed.
            // Otherwise it waits in the cache for a later call with a match or for the timer
            // flush.
            if (currentTime - lastWriteDBTime > getWriteDBInterval()) {
                LogUtils.d(getTag(), "index == 1 -> time interval great than FEW_SECONDS , write to databases");
                updateOrInsert(record);
                lastWriteDBTime = currentTime;
            } else {
                LogUtils.d(getTag(), "index == 1 -> time interval less than FEW_SECONDS , write to memory");
                datas.add(record);
            }
        }

        // write the time
        lastWriteTime = currentTime;

    }

    /**
     * 是否实时写入
     *
     * @return 是否实时写入
     */
    public boolean isRealTimeWrite() {
        return false;
    }


    /**
     * 获取过期时间（开启timer的时候 大于多长时间未拉起app清除缓存数据）
     *
     * @return
     */
    public abstract long getFlushInterval();


    /**
     * 获取写入数据库的间隔
     *
     * @return
     */
    public abstract long getWriteDBInterval();

    public abstract String getTag();

}
