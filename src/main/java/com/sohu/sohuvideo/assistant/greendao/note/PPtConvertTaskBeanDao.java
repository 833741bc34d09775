/*
 * Maps PPtConvertTask objects to rows of the PPT_CONVERT_TASK_BEAN SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into statement slots 1 to 15, and both readEntity overloads read them back from cursor offsets 0
 * to 14, so property ordinal n pairs with slot n + 1 and offset + n. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. attachEntity hands each managed
 * entity the DaoSession that the constructor keeps.
 */
package com.sohu.sohuvideo.assistant.greendao.note;

import app.convert.PPtConvertTask;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.notedb.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the nullable Long id, which is the _id INTEGER PRIMARY KEY AUTOINCREMENT column; a task
 * whose id is null counts as not yet stored.
 */
public class PPtConvertTaskBeanDao extends AbstractDao<PPtConvertTask, Long>
{

    /**
     * Must match the table name written literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME              = "PPT_CONVERT_TASK_BEAN";
    /**
     * Set once in the constructor so that attachEntity can pass the same session to every entity
     * this DAO attaches.
     */
    public              DaoSession daoSession;

    public PPtConvertTaskBeanDao(DaoConfig config, DaoSession daoSession)
    {

        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {

        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here is the order both readEntity overloads read and both bindValues
        // overloads bind. NOT NULL columns map to primitive fields, while TEXT columns may hold
        // NULL. A new column has to go in at the same position in all four methods and in
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"PPT_CONVERT_TASK_BEAN\" (" + //
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"NOTE_CREATE_TIME\" INTEGER NOT NULL ," +
            "\"NOTE_DIR_PATH\" TEXT," +
            "\"FILE_SUFFIX\" TEXT," +
            "\"ORIGINAL_FILE_PATH\" TEXT," +
            "\"EXTERNAL_URI_STR\" TEXT," +
            "\"ORIGINAL_FILE_MD5\" TEXT," +
            "\"STATUS\" INTEGER NOT NULL ," +
            "\"ERROR_STATUS\" INTEGER NOT NULL ," +
            "\"REMOTE_ID\" INTEGER NOT NULL ," +
            "\"UPLOAD_URL\" TEXT," +
            "\"NET_WORK_TYPE\" TEXT," +
            "\"EVERY_PART_SIZE\" INTEGER NOT NULL ," +
            "\"PROGRESS\" INTEGER NOT NULL ," +
            "\"UPDATE_TIME\" INTEGER NOT NULL );"); // create table
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {

        // When ifExists is false, SQLite rejects dropping a table that is not there, and execSQL
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PPT_CONVERT_TASK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void attachEntity(PPtConvertTask entity)
    {

        // The superclass bookkeeping runs first, and then the entity receives the session this DAO
        // was built with.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, PPtConvertTask entity)
    {

        // A statement can be reused for several entities. Clearing it first makes every nullable
        // slot skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT id on insert;
        // updateKeyAfterInsert then stores that id back into the entity.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteCreateTime());

        String noteDirPath = entity.getNoteDirPath();
        if (noteDirPath != null)
        {
            stmt.bindString(3, noteDirPath);
        }

        // The FILE_SUFFIX column (slot 4) is filled from getNoteFileName(), and readEntity
        // restores it through setNoteFileName, so the column round-trips through that accessor
        // pair.
        String fileSuffix = entity.getNoteFileName();
        if (fileSuffix != null)
        {
            stmt.bindString(4, fileSuffix);
        }

        String originalFilePath = entity.getOriginalFilePath();
        if (originalFilePath != null)
        {
            stmt.bindString(5, originalFilePath);
        }

        String uriStr = entity.getExternalUriStr();
        if (uriStr != null)
        {
            stmt.bindString(6, uriStr);
        }

        String originalFileMd5 = entity.getOriginalFileMd5();
        if (originalFileMd5 != null)
        {
            stmt.bindString(7, originalFileMd5);
        }
        // The int fields widen to long without loss here, and readEntity reads them back with
        // getInt. remoteId, everyPartSize and updateTime are already longs.
        stmt.bindLong(8, (long) entity.getStatus());
        stmt.bindLong(9, (long) entity.getErrorStatus());
        stmt.bindLong(10, entity.getRemoteId());

        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null)
        {
            stmt.bindString(11, uploadUrl);
        }

        String netWorkType = entity.getNetWorkType();
        if (netWorkType != null)
        {
            stmt.bindString(12, netWorkType);
        }
        stmt.bindLong(13, entity.getEveryPartSize());
        stmt.bindLong(14, (long) entity.getProgress());
        // Slot 15 is the UPDATE_TIME column.
        stmt.bindLong(15, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PPtConvertTask entity)
    {

        // Uses the same slot layout as the SQLiteStatement overload above. greenDAO calls this one
        // through its Database wrapper, so any change to the layout must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoteCreateTime());

        String noteDirPath = entity.getNoteDirPath();
        if (noteDirPath != null)
        {
            stmt.bindString(3, noteDirPath);
        }

        String fileSuffix = entity.getNoteFileName();
        if (fileSuffix != null)
        {
            stmt.bindString(4, fileSuffix);
        }

        String originalFilePath = entity.getOriginalFilePath();
        if (originalFilePath != null)
        {
            stmt.bindString(5, originalFilePath);
        }

        String externalUriStr = entity.getExternalUriStr();
        if (externalUriStr != null)
        {
            stmt.bindString(6, externalUriStr);
        }

        String originalFileMd5 = entity.getOriginalFileMd5();
        if (originalFileMd5 != null)
        {
            stmt.bindString(7, originalFileMd5);
        }
        stmt.bindLong(8, (long) entity.getStatus());
        stmt.bindLong(9, (long) entity.getErrorStatus());
        stmt.bindLong(10, entity.getRemoteId());

        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null)
        {
            stmt.bindString(11, uploadUrl);
        }

        String netWorkType = entity.getNetWorkType();
        if (netWorkType != null)
        {
            stmt.bindString(12, netWorkType);
        }
        stmt.bindLong(13, entity.getEveryPartSize());
        stmt.bindLong(14, (long) entity.getProgress());
        stmt.bindLong(15, entity.getUpdateTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PPtConvertTask entity)
    {

        // A null entity yields a null key instead of an exception.
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PPtConvertTask entity)
    {

        // True means the entity already has a row id. getId() is called directly, so the entity
        // must not be null here.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable()
    {

        // Marks entities of this type as updatable, which matches the setter-based readEntity
        // overload below.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public PPtConvertTask readEntity(Cursor cursor, int offset)
    {

        // Entity column n sits at cursor index offset + n; with offset 3, for instance, updateTime
        // is read from index 17. Nullable columns are checked with isNull so they come back as
        // null, while NOT NULL columns are read straight into primitives.
        PPtConvertTask entity = new PPtConvertTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // noteCreateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteDirPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileSuffix
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // originalFilePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // externalUriStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // originalFileMd5
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // errorStatus
            cursor.getLong(offset + 9), // remoteId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uploadUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // netWorkType
            cursor.getLong(offset + 12), // everyPartSize
            cursor.getInt(offset + 13), // progress
            cursor.getLong(offset + 14) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PPtConvertTask entity, int offset)
    {

        // Fills an existing entity instead of constructing a new one, using the same offsets and
        // null handling as the overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteCreateTime(cursor.getLong(offset + 1));
        entity.setNoteDirPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginalFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExternalUriStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOriginalFileMd5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setErrorStatus(cursor.getInt(offset + 8));
        entity.setRemoteId(cursor.getLong(offset + 9));
        entity.setUploadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNetWorkType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEveryPartSize(cursor.getLong(offset + 12));
        entity.setProgress(cursor.getInt(offset + 13));
        entity.setUpdateTime(cursor.getLong(offset + 14));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(PPtConvertTask entity, long rowId)
    {

        // Writes the SQLite row id back into the entity, so afterwards it has a key and hasKey
        // returns true.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset)
    {

        // The key is the first column of the entity's block of columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Query metadata for each column: ordinal, Java type, property name, primary-key flag and
     * column name. The ordinals must match the cursor offsets used in readEntity.
     */
    static public class Properties
    {

        final static public Property Id               = new Property(0, Long.class, "id", true, "_id");
        final static public Property NoteCreateTime    = new Property(1, long.class, "noteCreateTime", false, "NOTE_CREATE_TIME");
        final static public Property NoteDirPath       = new Property(2, String.class, "noteDirPath", false, "NOTE_DIR_PATH");
        /**
         * Named fileSuffix here, while bindValues and readEntity use the noteFileName accessors
         * for this same column.
         */
        final static public Property FileSuffix        = new Property(3, String.class, "fileSuffix", false, "FILE_SUFFIX");
        final static public Property OriginalFilePath  = new Property(4, String.class, "originalFilePath", false, "ORIGINAL_FILE_PATH");
        final static public Property ExternalUriStr    = new Property(5, String.class, "externalUriStr", false, "EXTERNAL_URI_STR");
        final static public Property OriginalFileMd5   = new Property(6, String.class, "originalFileMd5", false, "ORIGINAL_FILE_MD5");
        final static public Property Status            = new Property(7, int.class, "status", false, "STATUS");
        final static public Property ErrorStatus       = new Property(8, int.class, "errorStatus", false, "ERROR_STATUS");
        final static public Property RemoteId          = new Property(9, long.class, "remoteId", false, "REMOTE_ID");
        final static public Property UploadUrl         = new Property(10, String.class, "uploadUrl", false, "UPLOAD_URL");
        final static public Property NetWorkType       = new Property(11, String.class, "netWorkType", false, "NET_WORK_TYPE");
        final static public Property EveryPartSize     = new Property(12, long.class, "everyPartSize", false, "EVERY_PART_SIZE");
        final static public Property Progress          = new Property(13, int.class, "progress", false, "PROGRESS");
        final static public Property UpdateTime = new Property(14, long.class, "updateTime", false, "UPDATE_TIME");
    }
}
