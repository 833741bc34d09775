package db;

import android.content.ContentValues;

import model.TrafficRecord;

/**
 * A traffic record as the columns of the "traffic" table.
 */
public class TrafficValuesMapper {
    public static ContentValues toContentValues(TrafficRecord record) {
        ContentValues values = new ContentValues();
        values.put("key", record.getKey());
        values.put("traffic", record.getTraffic());
        values.put("count", record.getCount());
        values.put("data_type", record.getDataType());
        values.put("record_time", record.getRecordTime());
        return values;
    }
}
