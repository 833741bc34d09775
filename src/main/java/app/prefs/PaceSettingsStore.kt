/*
 * Stores five integer pace and route settings in their own MMKV store, each getter paired with a
 * setter on the same fixed key.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class PaceSettingsStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance: PaceSettingsStore = PaceSettingsStore()
    }

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun getBetweenSpeed(): Int {
        // An unset key reads -1, so callers can tell it apart from a stored 0. The other getters
        // use the same default.
        return instance.getInt("key_between_speed", -1)
    }

    fun getFirstCount(): Int {
        return instance.getInt("key_first_count", -1)
    }

    fun getPaceMax(): Int {
        return instance.getInt("key_pace_max", -1)
    }

    fun getPaceMin(): Int {
        return instance.getInt("key_pace_min", -1)
    }

    fun getRouteCount(): Int {
        return instance.getInt("key_route_count", -1)
    }

    fun setBetweenSpeed(value: Int) {
        // The Boolean from putInt is dropped, so a failed write goes unnoticed by the caller. The
        // other setters do the same.
        instance.putInt("key_between_speed", value)
    }

    fun setFirstCount(value: Int) {
        instance.putInt("key_first_count", value)
    }

    fun setPaceMax(value: Int) {
        instance.putInt("key_pace_max", value)
    }

    fun setPaceMin(value: Int) {
        instance.putInt("key_pace_min", value)
    }

    fun setRouteCount(value: Int) {
        instance.putInt("key_route_count", value)
    }

    companion object {
        val instance: PaceSettingsStore
            get() = SingletonHolder.instance
        private const val mmkvId = "MMKV_test_settins"
    }
}
