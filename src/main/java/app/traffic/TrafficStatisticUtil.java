/*
 * Records traffic byte counts under a key as data or image records. Each record is stamped with
 * the current time and passed to a strategy obtained from StatisticStrategyFactory on each call,
 * and expired records are then pruned at most once a day. A static context set by initialize is
 * shared by every method and must be set first; recording without it throws inside the try and is
 * only logged.
 */
package app.traffic;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.trafficstatistics.AbsStatisticStrategy;
import com.sohu.trafficstatistics.DataStrategy;
import com.sohu.trafficstatistics.ImageStrategy;
import com.sohu.trafficstatistics.model.TrafficDataType;

import statistics.StatisticStrategyFactory;
import model.TrafficRecord;

/**
 * 流量统计类
 */
public class TrafficStatisticUtil {

    /**
     * Read by recordData, recordImage and cleanExpiredData. cleanExpiredData does not call
     * checkInitialized, so it needs initialize to have run when called directly.
     */
    public static Context context;

    // 初始化
    public static void initialize(Context cxt) {
        context = cxt;
    }

    public static void checkInitialized() {
        if (context == null) {
            throw new RuntimeException("U should invoke TrafficStatisticUtil.initialize(context) first !");
        }
    }

    public static void recordData(String key, long bytes) {
        try {
            checkInitialized();
            TrafficRecord tr = new TrafficRecord(key, bytes);
            tr.setDataType(TrafficDataType.DATA_TYPE_DATA);
            tr.setRecordTime(System.currentTimeMillis());

            // A null strategy skips recording; cleanExpiredData is still called and does nothing
            // in that case.
            AbsStatisticStrategy strategy = StatisticStrategyFactory.createStrategy(DataStrategy.class, context);
            if (strategy != null) {
                strategy.record(tr);
            }
            cleanExpiredData(strategy);
        } catch (Exception e) {
            LogUtils.e("TrafficStatisticUtil", e);
        }
    }

    public static void recordImage(String key, long bytes) {
        try {
            checkInitialized();
            TrafficRecord tr = new TrafficRecord(key, bytes);
            tr.setDataType(TrafficDataType.DATA_TYPE_IMAGE);
            tr.setRecordTime(System.currentTimeMillis());

            AbsStatisticStrategy strategy = StatisticStrategyFactory.createStrategy(ImageStrategy.class, context);
            if (strategy != null) {
                strategy.record(tr);
            }
            cleanExpiredData(strategy);
        } catch (Exception e) {
            LogUtils.e("TrafficStatisticUtil", e);
        }
    }

    public static void cleanExpiredData(AbsStatisticStrategy strategy) {
        SharedPreferences sp = context.getSharedPreferences("statistics_prefences", Context.MODE_PRIVATE);
        long lastCleanTime = sp.getLong("com.sohu.trafficstatistics.last_clean_time", 0);
        long currentTime = System.currentTimeMillis();
        // The window is 1000*60*60*24 = 86,400,000 ms, one day; with no stored time the default 0
        // makes the first call clean.
        if (strategy != null && currentTime - lastCleanTime > 1000L * 60 * 60 * 24) {
            strategy.cleanExpireData();
            // The time is stored only after cleanExpireData returns, so a throw there keeps the
            // old time and the next record tries again; commit writes synchronously.
            sp.edit().putLong("com.sohu.trafficstatistics.last_clean_time", currentTime).commit();
        }
    }

}
