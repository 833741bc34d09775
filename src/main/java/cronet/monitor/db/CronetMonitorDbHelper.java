/*
 * Opens a SQLite file in a databases folder under the app's files directory and creates the
 * cronet_monitor table. Each row holds an autoincrement id, a creation time and a blob. onUpgrade
 * does nothing on a version change.
 */
package cronet.monitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.StringUtils;
import app.upload.Constants2;

public class CronetMonitorDbHelper extends SQLiteOpenHelper {
    public CronetMonitorDbHelper(Context context) {
        super(context,
                getDatabasePath(context, "cronet_monitor.db"), null, Constants2.DB_VERSION);
    }

    /**
     * A blank name yields null, which SQLiteOpenHelper treats as an in-memory database.
     */
    public static String getDatabasePath(Context context, String dbname) {
        if (StringUtils.isNotBlank(dbname)) {
            return context.getFilesDir() + "/databases/" + dbname;
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cronet_monitor(_id INTEGER PRIMARY KEY AUTOINCREMENT, createtime LONG, logbytes BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
