/*
 * Records note deletions as a map from a note's creation time, kept as its decimal string, to the
 * time it was deleted. Callers write and query by Long creation time. getAllDeleted returns the
 * raw string keys, which removeDeletedByCreateTime accepts directly.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class DeletedNoteStore private constructor() : BaseMmkvStore() {
    private object SingletonHolder {
        val instance: DeletedNoteStore =
            DeletedNoteStore()
    }

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID(mmkvId)
    }

    fun putDeleteTime(createTime: Long, deleteTime: Long) {
        putLong(createTime.toString(), deleteTime)
    }

    fun getDeleteTime(createTime: Long): Long {
        return getLong(createTime.toString(), 0)
    }

    fun isDeleted(createTime: Long): Boolean {
        // Missing keys read 0, so only a stored delete time above 0 counts as deleted. For
        // example, createTime 42 maps to key "42".
        return (getDeleteTime(createTime) > 0)
    }

    fun getAllDeleted(): HashMap<String, Long> {
        val result = HashMap<String, Long>()
        getMmkv()?.let { mmkv ->
            mmkv.allKeys()?.let { keys ->
                for (key in keys) {
                    // Every key in this store is read as a Long, so each entry is expected to hold
                    // a delete time.
                    result.put(key, getLong(key, 0))
                }
            }
        }
        return result
    }

    fun removeDeleted(createTime: Long) {
        removeKey(createTime.toString())
    }

    fun removeDeletedByCreateTime(createTime: String) {
        removeKey(createTime)
    }

    companion object {
        val instance: DeletedNoteStore
            get() = SingletonHolder.instance
        @JvmName("instanceOf")
        fun getInstance(): DeletedNoteStore = instance
        private const val mmkvId = "MMKV_DEL_NOTE"
    }
}
