/*
 * Saves one PPtDownloadInfo Parcelable per note in a single MMKV store, keyed by "dlinfo_" plus
 * the note id, so note 7 uses "dlinfo_7". Reads return null for notes with nothing saved.
 */
package app.prefs

import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo
import com.tencent.mmkv.MMKV

class NoteDownloadStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance: NoteDownloadStore =
            NoteDownloadStore()
    }

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun removeDownloadInfo(noteId: Long) {
        removeKey("dlinfo_$noteId")
    }

    fun getDownloadInfo(noteId: Long): PPtDownloadInfo? {
        return getParcelable("dlinfo_$noteId", PPtDownloadInfo::class.java)
    }

    fun saveDownloadInfo(noteId: Long, info: PPtDownloadInfo) {
        // The write result is discarded, so callers cannot tell whether the save failed.
        putParcelable("dlinfo_$noteId", info)
    }

    companion object {
        val instance: NoteDownloadStore
            get() = SingletonHolder.instance
        @JvmName("instanceOf")
        fun getInstance(): NoteDownloadStore = instance
        private const val mmkvId = "MMKV_NOTE"
    }
}
