/*
 * Maps StatisticItem objects to the STATISTIC_ITEM table for greenDAO, keyed by the string id.
 * createTable builds the columns in the same order as the Properties ordinals. bindValues writes
 * an entity into statement slots 1..8 in that order. readEntity reads a cursor row back from the
 * same positions, counted from the row's offset. After an insert the key stays the entity's own id
 * rather than the SQLite row id.
 */
package com.sohu.sohuvideo.sdk.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sohu.sohuvideo.sdk.android.models.StatisticItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTIC_ITEM".
 */
public class StatisticItemDao extends AbstractDao<StatisticItem, String> {

    public static final String TABLENAME = "STATISTIC_ITEM";

    /**
     * Each ordinal 0..7 must equal the column's place in createTable and its cursor offset; the
     * true flag marks ID as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "CREATE_TIME");
        public final static Property FailTimes = new Property(2, int.class, "failTimes", false, "FAIL_TIMES");
        public final static Property LogType = new Property(3, int.class, "logType", false, "LOG_TYPE");
        public final static Property SendStatus = new Property(4, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property SendMode = new Property(5, int.class, "sendMode", false, "SEND_MODE");
        public final static Property Cause = new Property(6, int.class, "cause", false, "CAUSE");
        public final static Property LogData = new Property(7, byte[].class, "logData", false, "LOG_DATA");
    }

    public StatisticItemDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the statement run against a database that already has the table
        // without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID and the int columns are NOT NULL; CREATE_TIME and LOG_DATA may hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTIC_ITEM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CREATE_TIME\" TEXT," + // 1: createTime
                "\"FAIL_TIMES\" INTEGER NOT NULL ," + // 2: failTimes
                "\"LOG_TYPE\" INTEGER NOT NULL ," + // 3: logType
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 4: sendStatus
                "\"SEND_MODE\" INTEGER NOT NULL ," + // 5: sendMode
                "\"CAUSE\" INTEGER NOT NULL ," + // 6: cause
                "\"LOG_DATA\" BLOB);"); // 7: logData
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticItem entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it, a
        // reused statement would keep the previous row's value in slot 2 or 8.
        stmt.clearBindings();
        // Binding slots start at 1, one above the Property ordinal.
        stmt.bindString(1, entity.getId());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        stmt.bindLong(3, entity.getFailTimes());
        stmt.bindLong(4, entity.getLogType());
        stmt.bindLong(5, entity.getSendStatus());
        stmt.bindLong(6, entity.getSendMode());
        stmt.bindLong(7, entity.getCause());
        byte[] logData = entity.getLogData();
        if (logData != null) {
            stmt.bindBlob(8, logData);
        }
    }

    /**
     * Binds exactly as the overload above does, for the platform SQLiteStatement path, so the two
     * must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticItem entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
        stmt.bindLong(3, entity.getFailTimes());
        stmt.bindLong(4, entity.getLogType());
        stmt.bindLong(5, entity.getSendStatus());
        stmt.bindLong(6, entity.getSendMode());
        stmt.bindLong(7, entity.getCause());
        byte[] logData = entity.getLogData();
        if (logData != null) {
            stmt.bindBlob(8, logData);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so ID sits at offset + 0.
        return cursor.getString(offset + 0);
    }

    @Override
    public StatisticItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the eight-value constructor's order, which is the column order; only
        // the two nullable columns are checked with isNull.
        return new StatisticItem(
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createTime
                cursor.getInt(offset + 2), // failTimes
                cursor.getInt(offset + 3), // logType
                cursor.getInt(offset + 4), // sendStatus
                cursor.getInt(offset + 5), // sendMode
                cursor.getInt(offset + 6), // cause
                cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7) // logData
        );
    }

    @Override
    public void readEntity(Cursor cursor, StatisticItem entity, int offset) {
        // Refreshing an existing object from a row is not supported; callers must build a new
        // object with the other readEntity.
        throw new UnsupportedOperationException("StatisticItem rows are read whole");
    }

    @Override
    protected final String updateKeyAfterInsert(StatisticItem entity, long rowId) {
        // The row id SQLite returns is ignored, and the key stays the string id that was set
        // before the insert.
        return entity.getId();
    }

    @Override
    public String getKey(StatisticItem entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StatisticItem entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
