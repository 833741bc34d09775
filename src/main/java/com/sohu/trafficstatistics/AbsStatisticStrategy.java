/*
 * Base for traffic strategies that keep TrafficRecord rows in the "traffic" table through
 * DatabaseManager. The subclasses shown here reach the table through updateOrInsert. That method
 * reads the stored row for the record's key, adds to it when it was recorded on today's day of the
 * year, and otherwise inserts a new row. cleanExpireData drops rows older than EXPIRE_TIME, and
 * isMobileNet lets a strategy skip recording off mobile networks.
 */
package com.sohu.trafficstatistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.Calendar;

import db.DatabaseManager;
import db.TrafficValuesMapper;

import app.util.NetworkUtil;
import model.TrafficRecord;

/**
 * 抽象基类
 */
public abstract class AbsStatisticStrategy {

    private static final String TAG = "AbsStatisticStrategy";

    /**
     * 62 * 24 * 3600 * 1000 ms = 5,356,800,000 ms.
     */
    private static final long EXPIRE_TIME = 5356800000L; // 62 days

    public Context context;

    public AbsStatisticStrategy(Context context) {
        this.context = context;
    }

    /**
     * record the traffic
     */
    public abstract void record(TrafficRecord record);

    public void cleanExpireData() {
        // Rows whose record_time is earlier than now minus 62 days are deleted.
        long expire = System.currentTimeMillis() - EXPIRE_TIME;
        DatabaseManager.getInstance(context).delete("traffic", "record_time < ?", new String[]{String.valueOf(expire)});
    }

    /**
     * 获取流量记录
     *
     * @param cur cursor
     * @return
     */
    public TrafficRecord getByKey(Cursor cur) {
        if (cur == null) {
            return null;
        }
        // Only the first row is read, and the cursor is closed on both the empty path and the
        // found path. A null cursor returns null with nothing to close.
        boolean hasFirst = cur.moveToFirst();
        if (!hasFirst) {
            cur.close();
            return null;
        }
        TrafficRecord record = TrafficRecord.fromCursor(cur);
        cur.close();
        return record;
    }

    public boolean isMobileNet() {
        if (NetworkUtil.isMobileNetwork(context)) {
            return true;
        } else {
            LogUtils.d(TAG, "is not mobile net, return");
            return false;
        }
    }

    public void updateOrInsert(TrafficRecord data) {
        String key = data.getKey();
        Cursor cursor = DatabaseManager.getInstance(context).queryByKey(key);
        TrafficRecord oldData = getByKey(cursor);

        if (null == oldData) {
            ContentValues values = TrafficValuesMapper.toContentValues(data);
            DatabaseManager.getInstance(context).insert("traffic", null, values);
        } else {

            long recordTime = oldData.getRecordTime();
            LogUtils.d(TAG, "record time is : " + recordTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordTime);
            int recordDay = calendar.get(Calendar.DAY_OF_YEAR);
            int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            // A stored row from another day keeps its totals untouched, and a new row starts from
            // the incoming record.
            if (todayDay != recordDay) {
                LogUtils.d(TAG, "record is not today, insert a new record");
                ContentValues values = TrafficValuesMapper.toContentValues(data);
                DatabaseManager.getInstance(context).insert("traffic", null, values);
            } else {
                LogUtils.d(TAG, "record is today, update the old record");
                // On the same day, counts and traffic are summed into the stored row. For example,
                // count 3 and traffic 1000 plus count 1 and traffic 200 become 4 and 1200. The
                // WHERE on key and the old record_time targets the row that was read.
                oldData.setCount(oldData.getCount() + data.getCount());
                oldData.setTraffic(oldData.getTraffic() + data.getTraffic());
                ContentValues values = TrafficValuesMapper.toContentValues(oldData);
                DatabaseManager.getInstance(context).update("traffic",  values, "key=? AND record_time=?", new String[]{key, String.valueOf(recordTime)});
            }

        }

    }

}
