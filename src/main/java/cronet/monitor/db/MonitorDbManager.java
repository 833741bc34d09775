/*
 * Stores serialized HttpInfoProto records in the cronet_monitor table through one lazily created
 * shared manager, which opens the writable database once. saveModel trims the oldest row when a
 * size limit is reached and then inserts. loadAllModels parses every row back into a model, and
 * deleteModel and deleteModels delete by id inside a transaction. The low-level helpers
 * synchronize on the helper object, and all of them except insertRow log exceptions and swallow
 * them.
 */
package cronet.monitor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sohu.cronet.monitor.model.LocalHttpInfoModel;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.upload.AppConfig;
import proto.HttpInfoProto;

public class MonitorDbManager {

    public static MonitorDbManager instance;

    public final CronetMonitorDbHelper helper;
    public final SQLiteDatabase database;
    public MonitorDbManager() {
        helper = new CronetMonitorDbHelper(AppConfig.getInstance().getContext());
        // getWritableDatabase runs the helper's onCreate on first use, so the table exists before
        // any other method here runs.
        database = helper.getWritableDatabase();
    }

    /**
     * Lazily creates the shared manager on first call, which also opens the database.
     */
    public static MonitorDbManager getInstance() {
        if (instance == null) {
            synchronized (MonitorDbManager.class) {
                if (instance == null) {
                    instance = new MonitorDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 表开启事务
     */
    public final void beginTransaction(String tableName) {
        if (null != helper) {
            synchronized (helper) {
                try {
                    LogUtils.d("DbManager", "Database beginTransaction");
                    // Failures are logged and swallowed, so callers carry on even if no
                    // transaction was started.
                    database.beginTransaction();
                } catch (Exception e) {
                    LogUtils.e("DbManager", e);
                }
            }
        } else {
            LogUtils.w("DbManager", "Database is not opened");
        }
    }

    public synchronized void deleteModel(LocalHttpInfoModel model) {
        // Ids of zero or less are rejected; AUTOINCREMENT row ids start at 1.
        if (model == null || model.getId() <=0) return;
        if (null != helper) {
            synchronized(helper) {
                // deleteRows catches its own exceptions, so markTransactionSuccessful is normally
                // reached. The finally block ends the transaction even after the early return, and
                // that commits the delete. Monitors on this object and on the helper are
                // reentrant, so the nested synchronized helpers do not block.
                this.beginTransaction("cronet_monitor");
                try {
                    this.deleteRows("cronet_monitor", "_id = ?", new String[]{String.valueOf(model.getId())});
                    this.markTransactionSuccessful("cronet_monitor");
                    return;
                } finally {
                    this.endTransaction("cronet_monitor");
                }
            }
        }
    }

    /**
     * @param tableName   表名
     * @param selection   where条件
     */
    public final int deleteRows(String tableName, String selection, String[] whereValues) {
        int affected = 0;
        if (null != helper) {
            synchronized (helper) {
                try {
                    LogUtils.d("DbManager", "Database start detele >>>table:" + tableName
                            + " whereClause:" + selection + " whereArgs:" + Arrays.toString(whereValues));
                    // Gives the number of rows deleted; the count stays 0 if the delete throws.
                    affected = database.delete(tableName, selection, whereValues);
                } catch (Exception e) {
                    LogUtils.e("DbManager", e);
                }
            }
        } else {
            LogUtils.w("DbManager", "Database is not opened");
        }
        LogUtils.d("DbManager", "Database after detele >>>affected: " + affected);
        return affected;
    }

    public synchronized void deleteModels(List<LocalHttpInfoModel> models) {
        if (models == null || models.size() <= 0) return;
        if (null != helper) {
            synchronized (helper) {
                this.beginTransaction("cronet_monitor");
                try {
                    // All deletes share one transaction, so they commit together when the single
                    // endTransaction runs.
                    for (LocalHttpInfoModel model : models) {
                        int id = model.getId();
                        if (id >= 0) {
                            this.deleteRows("cronet_monitor", "_id = ?", new String[]{String.valueOf(id)});
                        }
                    }

                    this.markTransactionSuccessful("cronet_monitor");
                } finally {
                    this.endTransaction("cronet_monitor");
                }
            }
        }
    }

    /**
     * 表结束事务
     */
    public final void endTransaction(String tableName) {
        if (null != helper) {
            synchronized (helper) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    LogUtils.e("DbManager", e);
                }
            }
        } else {
            LogUtils.w("DbManager", "Database is not opened");
        }
    }

    public final void insertRow(String table, String nullColumnHack,
                          ContentValues values) {
        // Empty values are ignored. Otherwise any SQLException from insertOrThrow reaches the
        // caller, unlike the other helpers, which swallow exceptions.
        if (values.size() <= 0)
            return;

        if (null != helper) {
            synchronized (helper) {
                database.insertOrThrow(table, nullColumnHack, values);
            }
        }
    }

    public synchronized void saveModel(LocalHttpInfoModel model, long overflow) {
        if (model == null || model.getHttpInfo() == null) return;
        // Ordering by createtime ascending puts the oldest row first in the cursor.
        Cursor cursor = queryRows("cronet_monitor", new String[]{"_id", "createtime"}, null, null, null, null, "createtime asc");
        if (cursor != null) {
            // Deletes only one oldest row per save. Example: with overflow 100 and 100 rows, one
            // row is deleted and the insert brings the count back to 100; with 105 rows it stays
            // at 105. If overflow is zero or less, the oldest row is always deleted.
            if (cursor.getCount() >= overflow) {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    this.deleteRows("cronet_monitor", "_id = ?", new String[]{String.valueOf(id)});
                }
            }
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        // The bytes are the protobuf serialization, which loadAllModels reads back with
        // HttpInfoProto.parseFrom.
        cv.put("logbytes", model.getHttpInfo().toByteArray());
        cv.put("createtime", model.getCreateTime());
        insertRow("cronet_monitor", null, cv);
    }

    /**
     * 查询表
     *
     * @param tableName     表名
     * @param resultColumns 结果列
     * @param selection     条件sql
     * @param orderBy       排序
     */
    public final Cursor queryRows(String tableName, String[] resultColumns, String selection, String[] whereArgs,
                             String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        if (null != helper) {
            synchronized (helper) {
                try {
                    // The final null is the LIMIT, meaning no limit. The caller owns the returned
                    // cursor and must close it.
                    cursor = database.query(tableName, resultColumns, selection,
                            whereArgs, groupBy, having, orderBy, null);
                } catch (Exception e) {
                    LogUtils.e("DbManager", e);
                    // A failed query returns null, the same as when no database is open, so
                    // callers must check for null.
                    return null;
                }
            }
        } else {
            LogUtils.w("DbManager", "Database is not opened");
        }
        return cursor;
    }

    synchronized public List<LocalHttpInfoModel> loadAllModels() {
        // Stays null only when the query fails; otherwise the result is a list, possibly empty.
        List<LocalHttpInfoModel> models = null;
        Cursor cursor = this.queryRows("cronet_monitor", new String[]{"_id", "createtime", "logbytes"}, null, null, null, null, null);
        if (cursor != null) {
            LogUtils.d("DbManager", "database count: " + cursor.getCount());
            models = new LinkedList<>();
            // Column indexes follow the projection order: 0 is _id, 1 is createtime, 2 is
            // logbytes.
            while (cursor.moveToNext()) {
                try {
                    int id = cursor.getInt(0);
                    long createTime = cursor.getLong(1);
                    byte[] bytes = cursor.getBlob(2);
                    HttpInfoProto infoProto = HttpInfoProto.parseFrom(bytes);
                    models.add(new LocalHttpInfoModel(id, createTime, infoProto));
                } catch (InvalidProtocolBufferException e) {
                    LogUtils.e("DbManager", e);
                }
            }
            cursor.close();
        }
        return models;
    }

    /**
     * 表设置标记事务成功
     */
    public final void markTransactionSuccessful(String tableName) {
        if (null != helper) {
            synchronized (helper) {
                try {
                    // Must come between beginTransaction and endTransaction; without it,
                    // endTransaction rolls the changes back.
                    database.setTransactionSuccessful();
                    LogUtils.d("DbManager", "Database setTransactionSuccessful");
                } catch (Exception e) {
                    LogUtils.e("DbManager", e);
                }
            }
        } else {
            LogUtils.w("DbManager", "Database is not opened");
        }
    }

}
