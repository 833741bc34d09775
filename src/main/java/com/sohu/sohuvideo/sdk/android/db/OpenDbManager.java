/*
 * Holds one writable database and its StatisticItemDao for the whole process, created on the first
 * getInstance call. The open helper creates the table when the database file is new. The DAO is
 * then built over that database with no identity scope.
 */
package com.sohu.sohuvideo.sdk.android.db;

import android.content.Context;

import com.sohu.sohuvideo.sdk.android.dao.StatisticItemDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The SDK's own database (the statistic queue), opened once per process.
 */
public class OpenDbManager {
    private static final String DB_NAME = "sdk_statistic.db";
    /**
     * volatile so that a thread skipping the lock sees a fully built instance.
     */
    private static volatile OpenDbManager instance;
    private final StatisticItemDao statisticDao;

    private OpenDbManager(Context context) {
        Database db = new DatabaseOpenHelper(context, DB_NAME, 1) {
            @Override
            public void onCreate(Database db) {
                // Runs only when the database file is first created at version 1; true makes the
                // create tolerate an existing table.
                StatisticItemDao.createTable(db, true);
            }
        }.getWritableDb();
        DaoConfig config = new DaoConfig(db, StatisticItemDao.class);
        // With no identity scope, each read builds fresh objects instead of returning cached ones
        // for the same key.
        config.initIdentityScope(IdentityScopeType.None);
        statisticDao = new StatisticItemDao(config);
    }

    public static OpenDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OpenDbManager.class) {
                if (instance == null) {
                    // Only the application context reaches the constructor, so the Activity or
                    // Service passed in is not held; later calls ignore their context argument.
                    instance = new OpenDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AbstractDao getStatisticDao() {
        return statisticDao;
    }
}
