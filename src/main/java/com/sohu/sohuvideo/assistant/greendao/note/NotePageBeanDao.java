/*
 * Maps NotePageBean objects to NOTE_PAGE_BEAN rows, each holding an id, the owning note's id, a
 * page number and an optional page id string. The schema methods create or drop the table.
 * bindValues and readEntity move the four fields between an entity, statement slots 1–4 and cursor
 * columns offset through offset+3. Inserts write the generated row id back into the entity.
 * findByNoteId lazily builds a single query filtered on noteId and runs a per-thread copy of it
 * for each call, so the pages of one note can be fetched on any thread.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.convert.NotePageBean;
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
 * DAO for table "NOTE_PAGE_BEAN": the pages of a temporarily saved note.
 */
public class NotePageBeanDao extends AbstractDao<NotePageBean, Long> {

    public static final String TABLENAME = "NOTE_PAGE_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Its column name is the lower-case noteId, the same spelling createTable uses, so SQL
         * built from this property refers to that column.
         */
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "noteId");
        public final static Property PageNum = new Property(2, int.class, "pageNum", false, "PAGE_NUM");
        /**
         * Stored as TEXT and the only nullable data column; a null value leaves its slot unbound.
         */
        public final static Property PageId = new Property(3, String.class, "pageId", false, "PAGE_ID");
    }

    public DaoSession daoSession;

    /**
     * Built on first use inside findByNoteId and then reused; its one parameter is replaced on
     * every call.
     */
    public Query<NotePageBean> noteIdQuery;

    public NotePageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals; noteId and PAGE_NUM are NOT NULL, so
        // they always receive bound values.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_PAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"noteId\" INTEGER NOT NULL," +
                "\"PAGE_NUM\" INTEGER NOT NULL," +
                "\"PAGE_ID\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_PAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotePageBean entity) {
        // Cleared first so an unbound slot for a null id or pageId does not keep a value from a
        // previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getPageNum());
        String pageId = entity.getPageId();
        // A null pageId leaves slot 4 unbound, so the column is stored as NULL; both read methods
        // map it back to null.
        if (pageId != null) {
            stmt.bindString(4, pageId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotePageBean entity) {
        // Same binding for the platform SQLiteStatement; it must stay identical to the overload
        // above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getPageNum());
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(4, pageId);
        }
    }

    @Override
    protected final void attachEntity(NotePageBean entity) {
        super.attachEntity(entity);
        // Gives every attached page the DAO's session.
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the key column becomes null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotePageBean readEntity(Cursor cursor, int offset) {
        // Reads columns relative to offset; with offset 0, the id comes from column 0 and the
        // pageId from column 3.
        NotePageBean entity = new NotePageBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // noteId
                cursor.getInt(offset + 2), // pageNum
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pageId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotePageBean entity, int offset) {
        // Refills an existing entity from the same four columns as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setPageNum(cursor.getInt(offset + 2));
        entity.setPageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotePageBean entity, long rowId) {
        // Copies the generated row id into the entity, so it counts as having a key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotePageBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NotePageBean entity) {
        // Reads the id directly, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The rows of the given parent id, in insertion order; the query is built once. */
    public List<NotePageBean> findByNoteId(Long parentId) {
        // Synchronizing on the DAO makes concurrent first calls build the shared query exactly
        // once, and each caller sees the finished object.
        synchronized (this) {
            if (noteIdQuery == null) {
                QueryBuilder<NotePageBean> queryBuilder = queryBuilder();
                // eq(null) only creates the noteId condition with a placeholder; the real id is
                // supplied per call via setParameter index 0.
                queryBuilder.where(Properties.NoteId.eq(null));
                noteIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // below cannot change the value another thread is using.
        Query<NotePageBean> query = noteIdQuery.forCurrentThread();
        query.setParameter(0, parentId);
        // Runs the query and loads every matching row into a list at once.
        return query.list();
    }
}
