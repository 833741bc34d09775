/*
 * Persists two Parcelable objects for live sports, the current activity and the user settings,
 * each under its own fixed key in a dedicated MMKV store. Reads return null when nothing was saved
 * or decoding fails. clearActivity removes only the activity entry and leaves the settings in
 * place.
 */
package app.prefs

import com.sohu.sohuvideo.assistant.model.LiveSportsUserSettingsInfo
import com.sohu.sohuvideo.assistant.model.SportActivityModel
import com.tencent.mmkv.MMKV

class LiveSportsStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance: LiveSportsStore = LiveSportsStore()
    }

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun clearActivity() {
        removeKey("sport_actvity_info")
    }

    val activity: SportActivityModel? get() {
        return getParcelable(
            "sport_actvity_info",
            SportActivityModel::class.java
        )
    }

    fun getUserSettings(): LiveSportsUserSettingsInfo? {
        return getParcelable(
            "user_settings",
            LiveSportsUserSettingsInfo::class.java
        )
    }

    /**
     * Overwrites any previously saved activity, and the write result is dropped.
     */
    fun saveActivity(model: SportActivityModel) {
        putParcelable("sport_actvity_info", model)
    }

    fun saveUserSettings(userSettings: LiveSportsUserSettingsInfo) {
        putParcelable("user_settings", userSettings)
    }

    companion object {
        val instance: LiveSportsStore
            get() = SingletonHolder.instance
        private const val mmkvId = "MMKV_LIVE_SPORTS"
    }
}
