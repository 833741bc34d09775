/*
 * Maps NoteRenderBean objects to NOTE_RENDER_BEAN rows. Each row holds a page reference, a render
 * key and type, the pen's type, color, width and alpha, an optional file path, and a width and
 * height. bindValues writes eleven values into statement slots 1–11, and readEntity reads cursor
 * columns offset through offset+10, both in Properties ordinal order. Adding a column therefore
 * means changing Properties, createTable, both bind methods and both read methods together.
 * findByPageId builds one reusable query on pageId under a lock and runs a per-thread copy with
 * the caller's id. Inserts write the generated row id back into the entity.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.convert.NoteRenderBean;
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
 * DAO for table "NOTE_RENDER_BEAN": the renders drawn on a temporarily saved page.
 */
public class NoteRenderBeanDao extends AbstractDao<NoteRenderBean, Long> {

    public static final String TABLENAME = "NOTE_RENDER_BEAN";

    /**
     * Each ordinal 0–10 equals the cursor offset read and, plus one, the statement slot bound.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long stored in the lower-case pageId column; it is the value findByPageId
         * filters on.
         */
        public final static Property PageId = new Property(1, long.class, "pageId", false, "pageId");
        public final static Property RenderKey = new Property(2, long.class, "renderKey", false, "RENDER_KEY");
        public final static Property RenderType = new Property(3, int.class, "renderType", false, "RENDER_TYPE");
        public final static Property PenType = new Property(4, int.class, "penType", false, "PEN_TYPE");
        public final static Property PenColor = new Property(5, int.class, "penColor", false, "PEN_COLOR");
        /**
         * The only float property: it is bound with bindDouble into a REAL column and read back
         * with getFloat.
         */
        public final static Property PenWidth = new Property(6, float.class, "penWidth", false, "PEN_WIDTH");
        public final static Property PenAlpha = new Property(7, int.class, "penAlpha", false, "PEN_ALPHA");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
        public final static Property Width = new Property(9, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(10, int.class, "height", false, "HEIGHT");
    }

    public DaoSession daoSession;

    /**
     * Built on first use by findByPageId and reused afterwards; its single parameter is set per
     * call.
     */
    public Query<NoteRenderBean> pageIdQuery;

    public NoteRenderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every data column except FILE_PATH is NOT NULL, matching the primitive fields that are
        // always bound; FILE_PATH alone can hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_RENDER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"pageId\" INTEGER NOT NULL," +
                "\"RENDER_KEY\" INTEGER NOT NULL," +
                "\"RENDER_TYPE\" INTEGER NOT NULL," +
                "\"PEN_TYPE\" INTEGER NOT NULL," +
                "\"PEN_COLOR\" INTEGER NOT NULL," +
                "\"PEN_WIDTH\" REAL NOT NULL," +
                "\"PEN_ALPHA\" INTEGER NOT NULL," +
                "\"FILE_PATH\" TEXT," +
                "\"WIDTH\" INTEGER NOT NULL," +
                "\"HEIGHT\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_RENDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteRenderBean entity) {
        // Cleared first so a null id or filePath leaves its slot empty rather than holding a value
        // from a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPageId());
        stmt.bindLong(3, entity.getRenderKey());
        stmt.bindLong(4, entity.getRenderType());
        stmt.bindLong(5, entity.getPenType());
        // An int color is sign-extended by bindLong, so opaque black, 0xFF000000, is stored as
        // -16777216; getInt returns that same int.
        stmt.bindLong(6, entity.getPenColor());
        // The float is widened to double for binding; widening is exact, so getFloat later narrows
        // it back to the original value.
        stmt.bindDouble(7, entity.getPenWidth());
        stmt.bindLong(8, entity.getPenAlpha());
        String filePath = entity.getFilePath();
        // A null filePath leaves slot 9 unbound, stored as NULL; readEntity turns that back into
        // null.
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
        stmt.bindLong(10, entity.getWidth());
        stmt.bindLong(11, entity.getHeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteRenderBean entity) {
        // Same binding for the platform SQLiteStatement; both overloads must keep the same slot
        // order.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPageId());
        stmt.bindLong(3, entity.getRenderKey());
        stmt.bindLong(4, entity.getRenderType());
        stmt.bindLong(5, entity.getPenType());
        stmt.bindLong(6, entity.getPenColor());
        stmt.bindDouble(7, entity.getPenWidth());
        stmt.bindLong(8, entity.getPenAlpha());
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
        stmt.bindLong(10, entity.getWidth());
        stmt.bindLong(11, entity.getHeight());
    }

    @Override
    protected final void attachEntity(NoteRenderBean entity) {
        // Hands the DAO's session to every attached render.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteRenderBean readEntity(Cursor cursor, int offset) {
        // Offsets are relative; with offset 2, penWidth comes from column 8 and height from column
        // 12.
        NoteRenderBean entity = new NoteRenderBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // pageId
                cursor.getLong(offset + 2), // renderKey
                cursor.getInt(offset + 3), // renderType
                cursor.getInt(offset + 4), // penType
                cursor.getInt(offset + 5), // penColor
                cursor.getFloat(offset + 6), // penWidth
                cursor.getInt(offset + 7), // penAlpha
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // filePath
                cursor.getInt(offset + 9), // width
                cursor.getInt(offset + 10) // height
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteRenderBean entity, int offset) {
        // Refills an existing entity in place from the same eleven columns as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.getLong(offset + 1));
        entity.setRenderKey(cursor.getLong(offset + 2));
        entity.setRenderType(cursor.getInt(offset + 3));
        entity.setPenType(cursor.getInt(offset + 4));
        entity.setPenColor(cursor.getInt(offset + 5));
        entity.setPenWidth(cursor.getFloat(offset + 6));
        entity.setPenAlpha(cursor.getInt(offset + 7));
        // FILE_PATH is the only data column that may be NULL, so it alone gets the null check.
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWidth(cursor.getInt(offset + 9));
        entity.setHeight(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteRenderBean entity, long rowId) {
        // Copies the generated row id into the entity, so getKey and hasKey see it after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteRenderBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NoteRenderBean entity) {
        // Reads the id directly, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing render rows.
        return true;
    }

    /** The rows of the given parent id, in insertion order; the query is built once. */
    public List<NoteRenderBean> findByPageId(Long parentId) {
        // Locking on the DAO makes the first concurrent callers build the shared query exactly
        // once.
        synchronized (this) {
            if (pageIdQuery == null) {
                QueryBuilder<NoteRenderBean> queryBuilder = queryBuilder();
                // eq(null) only adds the pageId condition with a placeholder; the id is set per
                // call at parameter index 0.
                queryBuilder.where(Properties.PageId.eq(null));
                pageIdQuery = queryBuilder.build();
            }
        }
        // The thread-local copy means setting the parameter here cannot change the value another
        // thread's query is using.
        Query<NoteRenderBean> query = pageIdQuery.forCurrentThread();
        // Sets parameter 0, the pageId condition, to the caller's id before running the query.
        query.setParameter(0, parentId);
        // Loads every matching render row into a list in one pass.
        return query.list();
    }
}
