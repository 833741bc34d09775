/*
 * Base for every MMKV-backed store in this package: a subclass only supplies getMmkv. The typed
 * get, put and remove methods here wrap each MMKV call in a try/catch that logs through AppLog and
 * never lets the exception escape. Reads fall back to the caller's default or null. Writes report
 * success as a Boolean, so callers may check or ignore failures.
 */
package app.prefs

import android.os.Parcelable
import app.log.AppLog
import com.tencent.mmkv.MMKV

abstract class BaseMmkvStore {
    /**
     * Shared log tag for every subclass, since the messages are written from these base methods
     * rather than from the subclasses.
     */
    protected val tag = "BaseMmkvInstance"
    /**
     * Called again by every accessor, so the subclass decides which store each operation hits and
     * nothing is cached here.
     */
    abstract fun getMmkv(): MMKV?

    open fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Starts at the default, so both a null store and a thrown exception return it unchanged.
        // The int and long getters follow the same pattern.
        var value = defaultValue
        try {
            getMmkv()?.let {
                value = it.decodeBool(key, defaultValue)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "getBoolean: ", e)
        }
        return value
    }

    open fun getInt(key: String, defaultValue: Int): Int {
        var value = defaultValue
        try {
            getMmkv()?.let {
                value = it.decodeInt(key, defaultValue)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "getInt: ", e)
        }
        return value
    }

    open fun getLong(key: String, defaultValue: Long): Long {
        var value = defaultValue
        try {
            getMmkv()?.let {
                value = it.decodeLong(key, defaultValue)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "getLong: ", e)
        }
        return value
    }

    open fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>?): T? {
        // Stays null when the key is absent, the store is null or decoding throws, so callers must
        // handle a null result.
        var value: T? = null
        try {
            getMmkv()?.let {
                value = it.decodeParcelable(key, (clazz))
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "getParcelable: ", e)
        }
        return value
    }

    open fun getString(key: String, defaultValue: String?): String? {
        var value = defaultValue
        try {
            value = getMmkv()?.let {
                it.decodeString(key, defaultValue)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "getString: ", e)
        }
        return value
    }

    open fun removeKey(key: String): Boolean {
        // Returns false only when the removal throws. Removing a key that was never stored still
        // yields true.
        var success = true
        try {
            getMmkv()?.removeValueForKey(key)
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "removeKey: ", e)
            success = false
        }
        return success
    }

    open fun putInt(key: String, value: Int): Boolean {
        // Stays false until encode reports success, so a null store and an exception both give
        // false. Every put method below uses the same rule.
        var success = false
        try {
            getMmkv()?.let {
                success = it.encode(key, value)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "encode int: ", e)
        }
        return success
    }

    open fun putLong(key: String, value: Long): Boolean {
        var success = false
        try {
            getMmkv()?.let {
                success = it.encode(key, value)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "encode long: ", e)
        }
        return success
    }

    open fun putParcelable(key: String, parcelable: Parcelable?): Boolean {
        var success = false
        try {
            getMmkv()?.let {
                success = it.encode(key, parcelable)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "encode Parcelable: ", e)
        }
        return success
    }

    open fun putString(key: String, value: String?): Boolean {
        var success = false
        try {
            getMmkv()?.let {
                success = it.encode(key, value)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "encode String: ", e)
        }
        return success
    }

    open fun putBoolean(key: String, value: Boolean): Boolean {
        var success = false
        try {
            getMmkv()?.let {
                success = it.encode(key, value)
            }
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(tag, "encode boolean: ", e)
        }
        return success
    }

}
