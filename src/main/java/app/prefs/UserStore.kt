/*
 * Stores per-user integers under caller-chosen keys in an MMKV store, with the guide version as
 * one named entry.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class UserStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance: UserStore =
            UserStore()
    }

    private val mmkvId = "MMKV_USER"

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun getGuideVersion(): Int {
        return getUserInt("guide_version")
    }

    /**
     * Unset keys read 0.
     */
    fun getUserInt(key: String): Int {
        return getInt(key, 0)
    }

    fun resetGuideVersion() {
        // Writes a fixed value instead of removing the key, so getGuideVersion returns that value
        // afterward rather than 0.
        setUserInt("guide_version", 2002030)
    }

    fun setUserInt(key: String, value: Int): Boolean {
        return putInt(key, value)
    }

    companion object {
        val instance: UserStore
            get() = SingletonHolder.instance
    }
}
