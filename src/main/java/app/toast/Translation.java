/*
 * Wraps one private SharedPreferences file opened by name. The constructor opens the file and then
 * calls the subclass's initPreferenceChanges, which can compare getVersion with its own number,
 * rewrite keys through the get, update and remove methods, and store the new number with
 * updateVersion.
 */
package app.toast;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写基类：子类在 initPreferenceChanges 里按版本号迁移键值
 */
public abstract class Translation {
    /**
     * This key lives in the same file as the subclass's own keys, so a subclass must not use this
     * name for its data.
     */
    private static final String KEY_VERSION = "preference_version";

    private final SharedPreferences preferences;

    public Translation(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // This runs after preferences is set but before any subclass field initializer or
        // constructor body runs, so the override can use the base's methods but not its own
        // fields.
        initPreferenceChanges();
    }

    public abstract void initPreferenceChanges();

    public int getVersion() {
        // Returns 0 for a file that has never stored a version.
        return preferences.getInt(KEY_VERSION, 0);
    }

    public boolean updateVersion(int version) {
        // Each write method commits synchronously and returns commit's result, which is true when
        // the change reached storage.
        return preferences.edit().putInt(KEY_VERSION, version).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean updateValue(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean updateValue(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean removeKey(String key) {
        return preferences.edit().remove(key).commit();
    }
}
