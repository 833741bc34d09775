/*
 * Stores RenderTransformBean entities, grouped under a nullable renderId. Each row holds a render
 * key, a rotation centre and angle, a scale centre and factors, a translation, a clearTop flag and
 * a creation time. bindValues writes the fields into slots in createTable's column order, and
 * readEntity reads them back from the same positions, with the boolean kept as 1 or 0.
 * findByRenderId builds one shared query on renderId the first time it is called and binds each
 * caller's id on a per-thread copy of it.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import app.convert.RenderTransformBean;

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
 * Maps RenderTransformBean to RENDER_TRANSFORM_BEAN. Property ordinal n is read at offset + n and
 * bound at index n + 1. For example, CLEAR_TOP is ordinal 12, read at offset + 12 and bound at
 * index 13.
 */
public class RenderTransformBeanDao extends AbstractDao<RenderTransformBean, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "RENDER_TRANSFORM_BEAN";
    /**
     * Created lazily by findByRenderId and then reused by every later call.
     */
    public Query<RenderTransformBean> renderIdQuery;

    public RenderTransformBeanDao(DaoConfig config, DaoSession daoSession) {

        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {

        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id and renderId allow NULL, while the twelve other columns are NOT NULL and map to
        // primitive fields. CLEAR_TOP is declared INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"RENDER_TRANSFORM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"renderId\" INTEGER," +
                "\"RENDER_KEY\" INTEGER NOT NULL ," +
                "\"ROTATE_CENTER_X\" REAL NOT NULL ," +
                "\"ROTATE_CENTER_Y\" REAL NOT NULL ," +
                "\"ROTATE_DEGREE\" REAL NOT NULL ," +
                "\"SCALE_CENTER_X\" REAL NOT NULL ," +
                "\"SCALE_CENTER_Y\" REAL NOT NULL ," +
                "\"SCALE_X\" REAL NOT NULL ," +
                "\"SCALE_Y\" REAL NOT NULL ," +
                "\"TRANSFORM_X\" REAL NOT NULL ," +
                "\"TRANSFORM_Y\" REAL NOT NULL ," +
                "\"CLEAR_TOP\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // create table
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {

        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RENDER_TRANSFORM_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, RenderTransformBean entity) {

        // Clearing first ensures that a skipped null id or renderId binds as NULL rather than
        // reusing an earlier value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns an AUTOINCREMENT id, which
        // updateKeyAfterInsert writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Slot 2 is the renderId column. A null stays NULL.
        Long renderId = entity.getRenderId();
        if (renderId != null) {
            stmt.bindLong(2, renderId);
        }
        // Slot 3 is RENDER_KEY.
        stmt.bindLong(3, entity.getRenderKey());
        // Slots 4 to 12 take the columns ROTATE_CENTER_X through TRANSFORM_Y in table order.
        // readEntity's setters follow the same order.
        stmt.bindDouble(4, entity.getRotateCenterX());
        stmt.bindDouble(5, entity.getRotateCenterY());
        // ROTATE_DEGREE takes getRotation(), and TRANSFORM_X and TRANSFORM_Y take getTranslateX()
        // and getTranslateY(). readEntity restores them with setRotation, setTranslateX and
        // setTranslateY.
        stmt.bindDouble(6, entity.getRotation());
        stmt.bindDouble(7, entity.getScaleCenterX());
        stmt.bindDouble(8, entity.getScaleCenterY());
        stmt.bindDouble(9, entity.getScaleX());
        stmt.bindDouble(10, entity.getScaleY());
        stmt.bindDouble(11, entity.getTranslateX());
        stmt.bindDouble(12, entity.getTranslateY());
        // True is stored as 1 and false as 0. readEntity turns any nonzero value back into true,
        // so true becomes 1 and then true again.
        stmt.bindLong(13, entity.isClearTop() ? 1L : 0L);
        // CREATE_TIME is filled from getTimestamp() and restored with setTimestamp().
        stmt.bindLong(14, entity.getTimestamp());
    }

    /**
     * Uses the same fourteen-slot layout as the SQLiteStatement overload, so the two must change
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, RenderTransformBean entity) {

        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long renderId = entity.getRenderId();
        if (renderId != null) {
            stmt.bindLong(2, renderId);
        }
        stmt.bindLong(3, entity.getRenderKey());
        stmt.bindDouble(4, entity.getRotateCenterX());
        stmt.bindDouble(5, entity.getRotateCenterY());
        stmt.bindDouble(6, entity.getRotation());
        stmt.bindDouble(7, entity.getScaleCenterX());
        stmt.bindDouble(8, entity.getScaleCenterY());
        stmt.bindDouble(9, entity.getScaleX());
        stmt.bindDouble(10, entity.getScaleY());
        stmt.bindDouble(11, entity.getTranslateX());
        stmt.bindDouble(12, entity.getTranslateY());
        stmt.bindLong(13, entity.isClearTop() ? 1L : 0L);
        stmt.bindLong(14, entity.getTimestamp());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RenderTransformBean entity) {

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
    public boolean hasKey(RenderTransformBean entity) {

        // getId() is called directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {

        // Marks entities of this type as updatable, which matches the setter-based readEntity
        // overload.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public RenderTransformBean readEntity(Cursor cursor, int offset) {

        // clearTop is read as getShort(offset + 12) != 0, so with offset 0 a stored 1 gives true
        // and a stored 0 gives false. CREATE_TIME, the last column, is at offset + 13. Float
        // columns come back through getFloat, which narrows the double that bindDouble stored.
        RenderTransformBean entity = new RenderTransformBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // renderId
                cursor.getLong(offset + 2), // renderKey
                cursor.getFloat(offset + 3), // rotateCenterX
                cursor.getFloat(offset + 4), // rotateCenterY
                cursor.getFloat(offset + 5), // rotateDegree
                cursor.getFloat(offset + 6), // scaleCenterX
                cursor.getFloat(offset + 7), // scaleCenterY
                cursor.getFloat(offset + 8), // scaleX
                cursor.getFloat(offset + 9), // scaleY
                cursor.getFloat(offset + 10), // transformX
                cursor.getFloat(offset + 11), // transformY
                cursor.getShort(offset + 12) != 0, // clearTop
                cursor.getLong(offset + 13) // createTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RenderTransformBean entity, int offset) {

        // Refreshes an existing entity in place, using the same offsets and conversions as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRenderId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRenderKey(cursor.getLong(offset + 2));
        entity.setRotateCenterX(cursor.getFloat(offset + 3));
        entity.setRotateCenterY(cursor.getFloat(offset + 4));
        entity.setRotation(cursor.getFloat(offset + 5));
        entity.setScaleCenterX(cursor.getFloat(offset + 6));
        entity.setScaleCenterY(cursor.getFloat(offset + 7));
        entity.setScaleX(cursor.getFloat(offset + 8));
        entity.setScaleY(cursor.getFloat(offset + 9));
        entity.setTranslateX(cursor.getFloat(offset + 10));
        entity.setTranslateY(cursor.getFloat(offset + 11));
        entity.setClearTop(cursor.getShort(offset + 12) != 0);
        entity.setTimestamp(cursor.getLong(offset + 13));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(RenderTransformBean entity, long rowId) {

        // Stores the SQLite row id in the entity so that hasKey now returns true.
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
     * Returns the transforms stored for the given render id; the query is built once and reused.
     */
    public List<RenderTransformBean> findByRenderId(Long noteRecordId) {

        // Locking on the DAO ensures that only one thread builds and assigns the shared query.
        synchronized (this) {
            if (renderIdQuery == null) {
                QueryBuilder<RenderTransformBean> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder, and the real id goes in through setParameter(0,
                // ...) on each call.
                queryBuilder.where(Properties.RenderId.eq(null));
                renderIdQuery = queryBuilder.build();
            }
        }

        // The per-thread copy lets concurrent callers bind different ids without affecting each
        // other.
        Query<RenderTransformBean> query = renderIdQuery.forCurrentThread();
        query.setParameter(0, noteRecordId);
        // Loads every matching transform at once; an id that has no rows gives an empty list.
        return query.list();
    }

    /**
     * Column metadata for query conditions. RotateDegree, TransformX, TransformY and CreateTime
     * name the columns that the entity reaches through its rotation, translate and timestamp
     * accessors, so queries refer to those columns by these Property objects.
     */
    static public class Properties {

        final static public Property Id = new Property(0, Long.class, "id", true, "_id");
        final static public Property RenderId = new Property(1, Long.class, "renderId", false, "renderId");
        final static public Property RenderKey = new Property(2, long.class, "renderKey", false, "RENDER_KEY");
        final static public Property RotateCenterX = new Property(3, float.class, "rotateCenterX", false, "ROTATE_CENTER_X");
        final static public Property RotateCenterY = new Property(4, float.class, "rotateCenterY", false, "ROTATE_CENTER_Y");
        final static public Property RotateDegree = new Property(5, float.class, "rotateDegree", false, "ROTATE_DEGREE");
        final static public Property ScaleCenterX = new Property(6, float.class, "scaleCenterX", false, "SCALE_CENTER_X");
        final static public Property ScaleCenterY = new Property(7, float.class, "scaleCenterY", false, "SCALE_CENTER_Y");
        final static public Property ScaleX = new Property(8, float.class, "scaleX", false, "SCALE_X");
        final static public Property ScaleY = new Property(9, float.class, "scaleY", false, "SCALE_Y");
        final static public Property TransformX = new Property(10, float.class, "transformX", false, "TRANSFORM_X");
        final static public Property TransformY = new Property(11, float.class, "transformY", false, "TRANSFORM_Y");
        final static public Property ClearTop = new Property(12, boolean.class, "clearTop", false, "CLEAR_TOP");
        final static public Property CreateTime = new Property(13, long.class, "createTime", false, "CREATE_TIME");
    }

}
