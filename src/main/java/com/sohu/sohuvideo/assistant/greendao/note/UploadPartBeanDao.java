/*
 * Maps UploadPartBean objects to and from rows of the UPLOAD_PART_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by the nullable Long id stored in the _id column. Column order is
 * shared by Properties, createTable, bindValues and both readEntity methods: property ordinal 0–6
 * is bind position 1–7 and cursor position offset+0 to offset+6, so a column added or moved must
 * change all of them together. On insert, bindValues fills the statement and updateKeyAfterInsert
 * then writes the new row id back into the entity. findByConvertTaskId builds one shared query
 * lazily and gives each thread its own copy to run.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import app.convert.UploadPartBean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.notedb.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_PART_BEAN".
*/
public class UploadPartBeanDao extends AbstractDao<UploadPartBean, Long> {

    /**
     * Must match the quoted table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "UPLOAD_PART_BEAN";

    /**
     * Properties of entity UploadPartBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property is flagged as primary key; it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike the other columns, this one keeps its camel-case name, so raw SQL must write it
         * as convertTaskId.
         */
        public final static Property ConvertTaskId = new Property(1, Long.class, "convertTaskId", false, "convertTaskId");
        public final static Property PartNo = new Property(2, int.class, "partNo", false, "PART_NO");
        public final static Property StartPos = new Property(3, long.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(4, long.class, "endPos", false, "END_POS");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property UploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }

    /**
     * Null until the first findByConvertTaskId call, which builds it under a lock and then reuses
     * it.
     */
    public Query<UploadPartBean> convertTaskQuery;

    public UploadPartBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can be called on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_PART_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"convertTaskId\" INTEGER," + // 1: convertTaskId
                "\"PART_NO\" INTEGER NOT NULL ," + // 2: partNo
                "\"START_POS\" INTEGER NOT NULL ," + // 3: startPos
                "\"END_POS\" INTEGER NOT NULL ," + // 4: endPos
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 6: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_PART_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UploadPartBean entity) {
        // The statement is reused across entities, so without clearing, a null id or convertTaskId
        // would keep the previous entity's bound value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite stores NULL in the AUTOINCREMENT key and assigns the
        // next row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long convertTaskId = entity.getConvertTaskId();
        if (convertTaskId != null) {
            stmt.bindLong(2, convertTaskId);
        }
        // Bind positions are 1-based, so ordinal 2 (partNo) goes to position 3.
        stmt.bindLong(3, entity.getPartNo());
        stmt.bindLong(4, entity.getStartPos());
        stmt.bindLong(5, entity.getEndPos());
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    /**
     * Same binding for the Android SQLiteStatement; it must stay in step with the
     * DatabaseStatement version above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UploadPartBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long convertTaskId = entity.getConvertTaskId();
        if (convertTaskId != null) {
            stmt.bindLong(2, convertTaskId);
        }
        stmt.bindLong(3, entity.getPartNo());
        stmt.bindLong(4, entity.getStartPos());
        stmt.bindLong(5, entity.getEndPos());
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets the entity's columns start
        // partway into a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadPartBean readEntity(Cursor cursor, int offset) {
        // Only id and convertTaskId are null-checked, matching the only two columns the schema
        // leaves nullable.
        UploadPartBean entity = new UploadPartBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // convertTaskId
            cursor.getInt(offset + 2), // partNo
            cursor.getLong(offset + 3), // startPos
            cursor.getLong(offset + 4), // endPos
            cursor.getLong(offset + 5), // size
            cursor.getInt(offset + 6) // uploadStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadPartBean entity, int offset) {
        // Refreshes an existing instance in place, reading the same seven positions in the same
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConvertTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPartNo(cursor.getInt(offset + 2));
        entity.setStartPos(cursor.getLong(offset + 3));
        entity.setEndPos(cursor.getLong(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setUploadStatus(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UploadPartBean entity, long rowId) {
        // For example, inserting an entity with a null id that SQLite stores as row 5 leaves
        // entity.getId() returning 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadPartBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadPartBean entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Queries the upload parts that belong to the given convert task. */
    public List<UploadPartBean> findByConvertTaskId(Long convertTaskId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (convertTaskQuery == null) {
                QueryBuilder<UploadPartBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call supplies the real value through
                // setParameter.
                queryBuilder.where(Properties.ConvertTaskId.eq(null));
                convertTaskQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting its parameter does not
        // disturb other threads using the shared query.
        Query<UploadPartBean> query = convertTaskQuery.forCurrentThread();
        query.setParameter(0, convertTaskId);
        // No ORDER BY is set, so rows come back in whatever order SQLite returns them.
        return query.list();
    }

}
