/*
 * Wraps one MMKV store, supplied by a subclass through getMmkv, with typed get, update, remove and
 * clear methods that catch any Exception the store throws. Every method calls getMmkv afresh for
 * each operation, so the subclass decides which store instance is used and when it exists. On
 * failure, reads fall back to the caller's default value and getParcelable falls back to null.
 * Writes, removeKey and clear report failure by returning false, and each failure is logged under
 * one tag with the method name.
 */
package app.mmkv;

import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public abstract class BaseMmkvWrapper {

    private static final String TAG = "BaseMmkvInstance";

    /**
     * Called at the start of every operation. A null return makes the call throw a
     * NullPointerException inside the try, which each method turns into its fallback value.
     */
    public abstract MMKV getMmkv();

    /**
     * Returns true once clearAll finishes without throwing, so true means only that no exception
     * occurred.
     */
    public boolean clear() {
        try {
            getMmkv().clearAll();
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "clear: ", e);
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return getMmkv().decodeBool(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getBoolean: ", e);
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return getMmkv().decodeFloat(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getFloat: ", e);
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return getMmkv().decodeInt(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getInt: ", e);
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return getMmkv().decodeLong(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getLong: ", e);
            return defaultValue;
        }
    }

    /**
     * Unlike the other getters this takes no default, so a caught failure yields null and callers
     * must handle a null result.
     */
    public <T extends Parcelable> T getParcelable(String key, Class<T> parcelable) {
        try {
            return getMmkv().decodeParcelable(key, parcelable);
        } catch (Exception e) {
            LogUtils.e(TAG, "getParcelable: ", e);
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return getMmkv().decodeString(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getString: ", e);
            return defaultValue;
        }
    }

    /**
     * The catch returns defaultValue itself, so on failure the caller gets back the very set
     * instance it passed in.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        try {
            return getMmkv().decodeStringSet(key, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "getStringSet: ", e);
            return defaultValue;
        }
    }

    /**
     * true means the removal call did not throw, whether or not the key was present.
     */
    public boolean removeKey(String key) {
        try {
            getMmkv().removeValueForKey(key);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "removeKey: ", e);
            return false;
        }
    }

    /**
     * Each updateValue overload passes through encode's own boolean. False can mean either that
     * MMKV reported the write as failed or that an exception was caught and logged.
     */
    public boolean updateValue(String key, String content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode String: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, Set<String> content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode Set<String>: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, boolean content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode boolean: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, int content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode int: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, float content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode float: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, long content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode long: ", e);
            return false;
        }
    }

    public boolean updateValue(String key, Parcelable content) {
        try {
            return getMmkv().encode(key, content);
        } catch (Exception e) {
            LogUtils.e(TAG, "encode Parcelable: ", e);
            return false;
        }
    }
}
