/*
 * Stores RenderPointBean entities, one row per point holding its coordinates, touch time, speed
 * and pressure, grouped under a nullable renderId. Writes go through bindValues and reads through
 * readEntity, and both follow the column order of createTable. findByRenderId builds one shared
 * query on renderId the first time it is needed. After that, each calling thread binds its id on
 * its own copy of that query and lists the matching rows.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import app.convert.RenderPointBean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.notedb.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps RenderPointBean to RENDER_POINT_BEAN. Property ordinal n is read at offset + n and
 * bound at index n + 1. For example, PRESSURE is ordinal 6, read at offset + 6 and bound at index
 * 7.
 */
public class RenderPointBeanDao extends AbstractDao<RenderPointBean, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "RENDER_POINT_BEAN";
    /**
     * Built on the first findByRenderId call and kept for the DAO's lifetime; it has a single
     * parameter, the renderId value.
     */
    public Query<RenderPointBean> renderIdQuery;

    public RenderPointBeanDao(DaoConfig config, DaoSession daoSession) {

        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {

        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // renderId carries no NOT NULL, so a point can be stored without a render id, while the
        // five data columns are NOT NULL and map to primitives. Unlike the other columns, the
        // renderId column name is unprefixed lowercase, and Properties.RenderId uses that same
        // spelling.
        db.execSQL("CREATE TABLE " + constraint + "\"RENDER_POINT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"renderId\" INTEGER," +
                "\"COORDINATE_X\" REAL NOT NULL ," +
                "\"COORDINATE_Y\" REAL NOT NULL ," +
                "\"TOUCH_TIME\" INTEGER NOT NULL ," +
                "\"SPEED\" REAL NOT NULL ," +
                "\"PRESSURE\" REAL NOT NULL );"); // create table
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {

        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RENDER_POINT_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, RenderPointBean entity) {

        // Clearing first ensures that a null id or renderId skipped below binds as NULL instead of
        // keeping a value from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT id and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Slot 2 is the renderId column. A null render id stores NULL.
        Long renderId = entity.getRenderId();
        if (renderId != null) {
            stmt.bindLong(2, renderId);
        }
        // Slots 3 to 7 take x, y, touchTime, speed and pressure, in that order, into
        // COORDINATE_X, COORDINATE_Y, TOUCH_TIME, SPEED and PRESSURE. readEntity sets them back in
        // the same order.
        stmt.bindDouble(3, entity.getX());
        stmt.bindDouble(4, entity.getY());
        stmt.bindLong(5, entity.getTouchTime());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindDouble(7, entity.getPressure());
    }

    /**
     * Uses the same slot layout as the SQLiteStatement overload, so both must change together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, RenderPointBean entity) {

        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long renderId = entity.getRenderId();
        if (renderId != null) {
            stmt.bindLong(2, renderId);
        }
        stmt.bindDouble(3, entity.getX());
        stmt.bindDouble(4, entity.getY());
        stmt.bindLong(5, entity.getTouchTime());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindDouble(7, entity.getPressure());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RenderPointBean entity) {

        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RenderPointBean entity) {

        // getId() is called directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {

        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public RenderPointBean readEntity(Cursor cursor, int offset) {

        // Properties declares the coordinates, speed and pressure as float. bindDouble widens them
        // exactly and getFloat narrows them back, so a stored float value comes back unchanged.
        RenderPointBean entity = new RenderPointBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // renderId
                cursor.getFloat(offset + 2), // coordinateX
                cursor.getFloat(offset + 3), // coordinateY
                cursor.getLong(offset + 4), // touchTime
                cursor.getFloat(offset + 5), // speed
                cursor.getFloat(offset + 6) // pressure
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RenderPointBean entity, int offset) {

        // Refreshes an existing entity in place, using the same offsets and null handling as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRenderId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setX(cursor.getFloat(offset + 2));
        entity.setY(cursor.getFloat(offset + 3));
        entity.setTouchTime(cursor.getLong(offset + 4));
        entity.setSpeed(cursor.getFloat(offset + 5));
        entity.setPressure(cursor.getFloat(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(RenderPointBean entity, long rowId) {

        // Stores the SQLite row id in the entity so that it now has a key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {

        // The key is read from the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns the points stored for the given render id; the query is built once and reused.
     */
    public List<RenderPointBean> findByRenderId(Long recordId) {

        // Locking on the DAO ensures that only one thread builds and assigns the shared query when
        // several threads call at once.
        synchronized (this) {
            if (renderIdQuery == null) {
                QueryBuilder<RenderPointBean> queryBuilder = queryBuilder();
                // eq(null) only sets up a placeholder value. The real id is supplied on each call
                // through setParameter(0, ...), and parameter 0 is this first and only condition.
                queryBuilder.where(Properties.RenderId.eq(null));
                renderIdQuery = queryBuilder.build();
            }
        }

        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here cannot change the value another thread is querying with.
        Query<RenderPointBean> query = renderIdQuery.forCurrentThread();
        query.setParameter(0, recordId);
        // Loads every matching row into a list at once; an id that has no points gives an empty
        // list.
        return query.list();
    }

    /**
     * Column metadata for building queries; findByRenderId uses RenderId. The ordinals must match
     * the readEntity offsets.
     */
    static public class Properties {

        final static public Property Id = new Property(0, Long.class, "id", true, "_id");
        final static public Property RenderId = new Property(1, Long.class, "renderId", false, "renderId");
        final static public Property CoordinateX = new Property(2, float.class, "coordinateX", false, "COORDINATE_X");
        final static public Property CoordinateY = new Property(3, float.class, "coordinateY", false, "COORDINATE_Y");
        final static public Property TouchTime = new Property(4, long.class, "touchTime", false, "TOUCH_TIME");
        final static public Property Speed = new Property(5, float.class, "speed", false, "SPEED");
        final static public Property Pressure = new Property(6, float.class, "pressure", false, "PRESSURE");
    }

}
