/*
 * Reads typed values from the current row of a Cursor by column name, returning a fallback instead
 * of failing when the column is absent.
 */
package app.toast;

import android.database.Cursor;

public class CursorUtils {

    public static int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for an unknown column, so an absent column yields 0 rather
        // than an exception.
        if (columnIndex != -1) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    public static long getLongColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getLong(columnIndex);
        }
        return 0;
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        // An absent column gives an empty string rather than null.
        return "";
    }
}
