/*
 * Maps NoteDataBean objects to rows of the NOTE_DATA_BEAN SQLite table for greenDAO. createTable
 * and dropTable manage the schema. bindValues writes an entity's seven fields into statement slots
 * 1–7, and readEntity reads them back from cursor columns offset through offset+6, both in the
 * order of the Properties ordinals. The id is a nullable Long. When it is null its slot stays
 * unbound, so SQLite assigns one on insert, and updateKeyAfterInsert then copies that row id into
 * the entity. Each attached entity receives the DAO's session.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.convert.NoteDataBean;
import app.notedb.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTE_DATA_BEAN": the temporary copy of a note: one row per note folder.
 */
public class NoteDataBeanDao extends AbstractDao<NoteDataBean, Long> {

    public static final String TABLENAME = "NOTE_DATA_BEAN";

    /**
     * Each ordinal 0–6 equals the cursor offset read in readEntity and, plus one, the statement
     * slot bound in bindValues; the last argument is the SQL column name used by queries.
     */
    public static class Properties {
        /**
         * The sole primary-key property, mapped to _id; its boxed Long type lets a new entity
         * carry null until insert assigns a value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property FileFolderPath = new Property(4, String.class, "fileFolderPath", false, "FILE_FOLDER_PATH");
        public final static Property Locked = new Property(5, boolean.class, "locked", false, "LOCKED");
        public final static Property PageNum = new Property(6, int.class, "pageNum", false, "PAGE_NUM");
    }

    /**
     * Set once in the constructor and handed to every entity in attachEntity.
     */
    public DaoSession daoSession;

    public NoteDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the bind and read methods;
        // FILE_FOLDER_PATH is the only column besides _id without NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NOTE_ID\" INTEGER NOT NULL," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"FILE_FOLDER_PATH\" TEXT," +
                "\"LOCKED\" INTEGER NOT NULL," +
                "\"PAGE_NUM\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteDataBean entity) {
        // Cleared first because a null id or path leaves its slot unbound, and without clearing, a
        // reused statement would keep the previous entity's value there.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getType());
        String fileFolderPath = entity.getFileFolderPath();
        if (fileFolderPath != null) {
            stmt.bindString(5, fileFolderPath);
        }
        // SQLite has no boolean type, so locked is stored as 1 or 0; readEntity treats any nonzero
        // value as true.
        stmt.bindLong(6, entity.isLocked() ? 1L : 0L);
        stmt.bindLong(7, entity.getPageNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteDataBean entity) {
        // Same binding for the platform SQLiteStatement; both overloads must stay in step with the
        // column order.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getType());
        String fileFolderPath = entity.getFileFolderPath();
        if (fileFolderPath != null) {
            stmt.bindString(5, fileFolderPath);
        }
        stmt.bindLong(6, entity.isLocked() ? 1L : 0L);
        stmt.bindLong(7, entity.getPageNum());
    }

    @Override
    protected final void attachEntity(NoteDataBean entity) {
        // After the base step, the entity gets this DAO's session, so objects loaded or inserted
        // through this DAO all share one session.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL there becomes null instead of
        // being read as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteDataBean readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so the same code reads these columns wherever they start in the
        // cursor; with offset 3, noteId comes from column 4 and pageNum from column 9.
        NoteDataBean entity = new NoteDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // noteId
                cursor.getLong(offset + 2), // createTime
                cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileFolderPath
                cursor.getShort(offset + 5) != 0, // locked
                cursor.getInt(offset + 6) // pageNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteDataBean entity, int offset) {
        // Refills an existing object in place from the same columns as the constructor path,
        // including the nullable id and folder path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setFileFolderPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Reads back the 1 or 0 stored for locked; any nonzero value means true.
        entity.setLocked(cursor.getShort(offset + 5) != 0);
        entity.setPageNum(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteDataBean entity, long rowId) {
        // Writes the generated row id into the entity, so a later update or delete of the same
        // object finds its row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteDataBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NoteDataBean entity) {
        // Unlike getKey, this reads the id directly, so the entity passed must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates on existing rows of this table.
        return true;
    }
}
