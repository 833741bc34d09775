/*
 * Sets up the greenDAO schema for seven note-related entity DAOs. The static helpers create or
 * drop every table in one fixed order. The constructor registers each DAO class so
 * AbstractDaoMaster builds the config map that newSession hands to DaoSession. DevOpenHelper ties
 * table creation to the first opening of a named database file.
 */
package app.notedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sohu.sohuvideo.assistant.greendao.note.NoteDataBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NotePageBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.NoteRenderBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.PPtConvertTaskBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderPointBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.RenderTransformBeanDao;
import com.sohu.sohuvideo.assistant.greendao.note.UploadPartBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and DevOpenHelper; the open helper compares it with the version
     * stored in the database file to decide whether an upgrade runs, so raise it with any schema
     * change.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists true lets this run on a database that already has some of the tables without
        // failing.
        NoteDataBeanDao.createTable(db, ifNotExists);
        NotePageBeanDao.createTable(db, ifNotExists);
        NoteRenderBeanDao.createTable(db, ifNotExists);
        PPtConvertTaskBeanDao.createTable(db, ifNotExists);
        RenderPointBeanDao.createTable(db, ifNotExists);
        RenderTransformBeanDao.createTable(db, ifNotExists);
        UploadPartBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        NoteDataBeanDao.dropTable(db, ifExists);
        NotePageBeanDao.dropTable(db, ifExists);
        NoteRenderBeanDao.dropTable(db, ifExists);
        PPtConvertTaskBeanDao.dropTable(db, ifExists);
        RenderPointBeanDao.dropTable(db, ifExists);
        RenderTransformBeanDao.dropTable(db, ifExists);
        UploadPartBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a platform SQLiteDatabase in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO a DaoSession looks up must be registered here, or its config map entry is
        // absent.
        registerDaoClass(NoteDataBeanDao.class);
        registerDaoClass(NotePageBeanDao.class);
        registerDaoClass(NoteRenderBeanDao.class);
        registerDaoClass(PPtConvertTaskBeanDao.class);
        registerDaoClass(RenderPointBeanDao.class);
        registerDaoClass(RenderTransformBeanDao.class);
        registerDaoClass(UploadPartBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same key twice
        // returns the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because this runs only on a fresh database, where no table exists yet.
            createAllTables(db, false);
        }
    }

}
