/*
 * Callbacks a note save reports: base data written, then everything written.
 */
package app.notesave

interface NoteSaveListener {


    // 基础数据保存完成
    fun onSaveBaseInfoDone()

    // 全部保存完成
    fun onSaveAllDone(createTime: Long)
}
