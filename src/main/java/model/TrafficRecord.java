/*
 * Holds one traffic tally and can rebuild it from a database cursor row. A record made with the
 * constructor starts with count 1, data type 0 and record time 0, and fromCursor then overwrites
 * all three from their columns. Because equals and hashCode ignore traffic, count and record time,
 * a set or map keeps one entry per key and type even while its totals change.
 */
package model;

import android.database.Cursor;

/**
 * Bytes spent on one key (an address without its query) on one day, and how many requests made them.
 * Two records are the same when key and data type match.
 */
public class TrafficRecord {
    private String key;
    private long traffic;
    /**
     * Starts at 1, so a record made for a single request already counts it.
     */
    private int count = 1;
    private int dataType;
    private long recordTime;

    public TrafficRecord(String key, long traffic) {
        this.key = key;
        this.traffic = traffic;
    }

    public static TrafficRecord fromCursor(Cursor cursor) {
        // Each column is found by name with getColumnIndexOrThrow, so a cursor missing any of key,
        // traffic, count, data_type or record_time throws IllegalArgumentException instead of
        // reading the wrong column.
        TrafficRecord record = new TrafficRecord(cursor.getString(cursor.getColumnIndexOrThrow("key")),
                cursor.getLong(cursor.getColumnIndexOrThrow("traffic")));
        record.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        record.dataType = cursor.getInt(cursor.getColumnIndexOrThrow("data_type"));
        record.recordTime = cursor.getLong(cursor.getColumnIndexOrThrow("record_time"));
        return record;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTraffic() {
        return traffic;
    }

    public void setTraffic(long traffic) {
        this.traffic = traffic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TrafficRecord)) {
            return false;
        }
        TrafficRecord other = (TrafficRecord) o;
        // A null key matches only another null key with the same data type.
        return dataType == other.dataType && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        // The key's hash times 31, plus the data type, so records that are equal hash alike; for
        // example, a null key with type 2 hashes to 2.
        return (key == null ? 0 : key.hashCode()) * 31 + dataType;
    }
}
