/*
 * migrate collects each DAO's table name once, backs up every table that already exists, lets the
 * callback drop and recreate the whole schema, then copies back only the columns found in both the
 * new table and its backup, and drops each backup.
 */
package app.migration;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the schema while keeping the rows: each listed table is copied to a temporary table,
 * all tables are dropped and created anew, and the columns both versions have are copied back.
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    public interface TablesCallback {
        void createAllTables(Database db, boolean ifNotExists);

        void dropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, TablesCallback callback,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            // Two DAO classes mapped to one table would otherwise be backed up twice.
            if (!tables.contains(table)) {
                tables.add(table);
            }
        }
        List<String> copied = new ArrayList<>();
        for (String table : tables) {
            // A table that is new in this schema has no rows to keep; createAllTables still
            // creates it.
            if (tableExists(db, table)) {
                // Clears a backup left by an earlier interrupted run, since CREATE TABLE fails if
                // the name exists.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // CREATE TABLE AS copies rows and column names but not keys or constraints, which
                // is enough for a copy source.
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
                copied.add(table);
            }
        }
        callback.dropAllTables(db, true);
        callback.createAllTables(db, false);
        for (String table : copied) {
            String temp = table + TEMP_SUFFIX;
            List<String> columns = columns(db, table);
            // Example: old columns A, B, C and new columns A, C, D copy A and C; D takes its
            // column default and B's data is dropped.
            columns.retainAll(columns(db, temp));
            // With no common column the rows are lost when the backup is dropped.
            if (!columns.isEmpty()) {
                StringBuilder names = new StringBuilder();
                for (String column : columns) {
                    if (names.length() > 0) {
                        names.append(',');
                    }
                    names.append('"').append(column).append('"');
                }
                db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names
                        + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without fetching any rows.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
