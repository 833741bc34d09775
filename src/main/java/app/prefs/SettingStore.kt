/*
 * Holds general settings in an MMKV store: Boolean flags under caller-given keys, an app-fold
 * flag, and a version code with a first-start time that change only when the app version rises.
 */
package app.prefs

import android.content.Context
import app.log.AppLog
import app.util.DeviceConstants
import com.tencent.mmkv.MMKV

class SettingStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance = SettingStore()
    }

    private val tag2 = "SettingPreference"
    private val mmkvId = "MMKV_SETTING"
    private val appFoldKey = "key_app_fold_mobile"
    private var appFoldDefault = false
    private val versionCodeKey = "version_code"
    private val firstStartTimeKey = "first_start_time"

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    /**
     * Any key that has not been set reads false.
     */
    fun getFlag(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getAppFoldMobile(): Boolean {
        return getBoolean(appFoldKey, appFoldDefault)
    }

    fun setFlag(key: String, value: Boolean): Boolean {
        return putBoolean(key, value)
    }

    fun updateFirstStartTime(context: Context) {
        val newCode: Int = DeviceConstants.instance.getAppVersionCode(context)
        val oldCode = getInt(versionCodeKey, 0)
        // With 0 stored on the first run and a current code of 5, needUpdate is true and both
        // values are written. A later run with code 5 writes nothing, and a lower code also leaves
        // them unchanged.
        val needUpdate = newCode > oldCode
        AppLog.logDebugTagged(
            tag2,
            "updateFirstStartTime needUpdate = " + needUpdate + ",oldVersion = " + oldCode + ",newVersion=" + newCode
        )
        if (newCode > oldCode) {
            // The version code is written before the start time, and both writes ignore their
            // results.
            putInt(versionCodeKey, newCode)
            putLong(firstStartTimeKey, System.currentTimeMillis())
        }
    }

    fun setAppFoldMobile(value: Boolean): Boolean {
        return putBoolean(appFoldKey, value)
    }

    companion object {
        val instance: SettingStore
            get() = SingletonHolder.instance
    }
}
