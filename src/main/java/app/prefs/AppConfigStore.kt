/*
 * Keeps app-wide settings in one MMKV store: a device id, a draw-board menu state, the draw-board
 * width and height, and a config string. Each accessor maps to a fixed key and goes through the
 * BaseMmkvStore helpers, so a failed read falls back to the given default and a failed write
 * returns false.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class AppConfigStore private constructor() : BaseMmkvStore() {
    /**
     * The holder object is initialized on first use of instance, and JVM class initialization
     * makes that creation happen once, even across threads.
     */
    private object SingletonHolder {
        val instance =
            AppConfigStore()
    }

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun getDeviceId(defaultValue: String?): String? {
        return getString(deviceIdKey, defaultValue)
    }

    fun getMenuState(): String? {
        return getString(menuStateKey, null)
    }

    /**
     * Reads 0 when no height has been saved. The width below behaves the same way.
     */
    val drawBoardHeight: Int
        get() = getInt(drawBoardHeightKey, 0)

    val drawBoardWidth: Int
        get() = getInt(drawBoardWidthKey, 0)

    val koomConfig: String?
        get() = getString(koomConfigKey, "")

    fun setDeviceId(deviceId: String) {
        putString(deviceIdKey, deviceId)
    }

    fun setMenuState(json: String): Boolean {
        return putString(menuStateKey, json)
    }

    fun setDrawBoardHeight(height: Int): Boolean {
        return putInt(drawBoardHeightKey, height)
    }

    fun setDrawBoardWidth(width: Int): Boolean {
        return putInt(drawBoardWidthKey, width)
    }

    fun setKoomConfig(jsonConfig: String): Boolean {
        return putString(
            koomConfigKey,
            jsonConfig
        )
    }

    companion object {
        val instance: AppConfigStore
            get() = SingletonHolder.instance
        /**
         * The instance property already compiles to a Java getter named getInstance, so this
         * function needs another JVM name to avoid a signature clash.
         */
        @JvmName("instanceOf")
        fun getInstance(): AppConfigStore = instance
        private const val mmkvId = "MMKV_CONFIG"
        private const val drawBoardWidthKey = "key_draw_board_width"
        private const val drawBoardHeightKey = "key_draw_board_height"
        private const val koomConfigKey = "key_koom_config"
        private const val menuStateKey = "key_draw_board_menu_state"
        private const val deviceIdKey = "device_id"
    }
}
