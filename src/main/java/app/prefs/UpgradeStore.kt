/*
 * Caches upgrade data as three Parcelables in one MMKV store: the version, its download info, and
 * prompt info. Saves accept null and return whether MMKV reported success. The getters return null
 * when nothing is stored or decoding fails.
 */
package app.prefs

import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.assistant.control.update.VersionDownloadInfo
import com.sohu.sohuvideo.assistant.control.update.VersionPromptInfo
import com.tencent.mmkv.MMKV

class UpgradeStore private constructor() : BaseMmkvStore() {

    private object SingletonHolder {
        /**
         * Created once, on first access of instance, through the holder object.
         */
        val instance :UpgradeStore = UpgradeStore()
    }

    private val mmkvId = "MMKV_UPGRADE"
    private val versionKey = "key_version"
    private val lastShowTimeKey = "key_last_show_time"
    private val downloadInfoKey = "key_version_download_info"

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun getVersion(): Version? {
        return getParcelable(versionKey, Version::class.java)
    }

    fun getVersionDownloadInfo(): VersionDownloadInfo? {
        return getParcelable(downloadInfoKey, VersionDownloadInfo::class.java)
    }

    fun saveVersionPromptInfo(info: VersionPromptInfo?): Boolean {
        // Prompt info goes under lastShowTimeKey, a key separate from the version and download
        // entries.
        return putParcelable(lastShowTimeKey, info)
    }

    fun saveVersion(version: Version?): Boolean {
        return putParcelable(versionKey, version)
    }

    fun saveVersionDownloadInfo(info: VersionDownloadInfo?): Boolean {
        return putParcelable(downloadInfoKey, info)
    }

    companion object {
        val instance: UpgradeStore
            get() = SingletonHolder.instance
        @JvmName("instanceOf")
        fun getInstance(): UpgradeStore = instance
    }
}
