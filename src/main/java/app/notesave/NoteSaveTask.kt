/*
 * Queued job that writes one note's folder: the NoteInfo file, then the NoteData file, then cover
 * and thumbnail images. After the two data files are written, and after temporary data is cleared
 * when a bean is given, both listeners hear onSaveBaseInfoDone. After the images they hear
 * onSaveAllDone, and a white_board_save_complete event carries the creation time. The caller's
 * listener is held weakly and is skipped if it has been collected, while the manager is held
 * strongly.
 */
package app.notesave

import android.content.Context
import android.graphics.Bitmap
import app.convert.NoteDataBean
import app.convert.NoteTempSaveManager
import app.livebus.LiveEventBus
import app.log.AppLog
import app.status.toStatusText
import app.util.ImageUtil
import app.util.NoteFileUtils
import proto.NoteData
import proto.NoteInfo
import com.sohu.sohuvideo.assistant.util.FileUtils
import java.io.File
import java.lang.ref.WeakReference

class NoteSaveTask(
    context: Context,
    val noteCreateTime: Long,
    val noteDirPath: String,
    val bitmap: Bitmap?,
    val note: NoteInfo,
    val noteData: NoteData,
    val startTime: Long,
    val bean: NoteDataBean?,
    listener: NoteSaveListener?,
    private val managerListener: NoteSaveListener
) : CancelableTask() {

    private val tag = "NoteSaveTask"
    /**
     * A weak reference keeps a queued save from holding the caller's listener alive.
     */
    private val listenerRef = WeakReference<NoteSaveListener>(listener)

    override fun doTask() {
        AppLog.logDebugTagged(tag, "note_save,开始保存， NoteCreateTime=${note.createTime}")
        var baseDataSaveStartTime = System.currentTimeMillis()
        NoteFileUtils.saveNoteData(
            note,
            NoteFileUtils.getNotebookFilePath(noteDirPath)
        )
        AppLog.logDebugTagged(
            tag,
            "note_save,白板基础数据保存完成 用时:${System.currentTimeMillis() - baseDataSaveStartTime}"
        )

        var saveNoteDataStartTime = System.currentTimeMillis()
        // 写入数据
        NoteFileUtils.saveNoteData(noteData, NoteFileUtils.getNoteDataPath(noteDirPath))
        AppLog.logDebugTagged(
            tag,
            "note_save,白板画板数据保存完成 用时:${System.currentTimeMillis() - saveNoteDataStartTime}"
        )

        // Temporary page data for the note is deleted only after both data files have been
        // written.
        if (bean != null) {
            // 删除所有白板数据
            NoteTempSaveManager.getInstance().delPageDataByNoteId(bean.id)
            NoteTempSaveManager.getInstance().unlockNote(bean)
        }

        // Callers hear that the base data is on disk before the image writes start.
        listenerRef.get()?.onSaveBaseInfoDone()
        managerListener.onSaveBaseInfoDone()
        saveCoverAndThumbnail(bitmap)
        listenerRef.get()?.onSaveAllDone(noteCreateTime)
        managerListener.onSaveAllDone(noteCreateTime)

        // Posted after the listeners, so subscribers see the manager's entry already removed.
        LiveEventBus.getInstance().getChannelTyped("white_board_save_complete", Long::class.java)
            .post(noteCreateTime)
    }

    private fun saveCoverAndThumbnail(bitmap: Bitmap?) {
        // A note counts as converted when its convert info has any pages.
        var isConvertPpt = noteData.convertFileInfo.pagesCount != 0

        // Stays null when no copy is tried and false if the copy failed; only true skips writing
        // the bitmap as the cover.
        var coverCopied: Boolean? = null
        var startTime = System.currentTimeMillis()
        AppLog.logDebugTagged(
            tag,
            "note_save,保存封面图和缩略图 isMultiPage = $isConvertPpt,showPageNum = ${noteData.boardObj.showPageNum}"
        )
        // Example: with pagesCount 5, showPageNum 2 and page 0's thumbnail on disk, that thumbnail
        // is copied to the cover path, so the bitmap below is saved only as page 2's thumbnail.
        // With showPageNum 0 no copy is tried and the bitmap becomes the cover.
        if (isConvertPpt && noteData.boardObj.showPageNum != 0) {
            val oneThumbnailPath = NoteFileUtils.getThumbnailPath(noteDirPath, 0)
            AppLog.logDebugTagged(
                tag,
                "note_save,取缩略图复制为封面图，onePageThumbnailPath:${oneThumbnailPath}"
            )
            File(oneThumbnailPath)
                .also {
                    if (FileUtils.existsAsFile(it)) {
                        val path = NoteFileUtils.getCoverPath(noteDirPath)
                        AppLog.logDebugTagged(tag, "note_save,保存封面图 path = $path")
                        coverCopied = FileUtils.copyFileAndNotify(it, File(path))
                        AppLog.logDebugTagged(
                            tag,
                            "note_save,取缩略图转换复制为封面图，复制完成 ${coverCopied.toStatusText()},用时:${System.currentTimeMillis() - startTime}"
                        )
                    } else {
                        AppLog.logDebugTagged(
                            tag,
                            "note_save,取缩略图转换复制为封面图，文件不存在"
                        )
                    }
                }
        }
        // Without a bitmap neither cover nor thumbnail is written here, though a cover copied
        // above still stands.
        if (bitmap == null) {
            AppLog.logDebugTagged(tag, "note_save,没有封面图片")
        } else {
            var step1Start = System.currentTimeMillis()
            if (coverCopied != true) {
                var path = NoteFileUtils.getCoverPath(noteDirPath)
                AppLog.logDebugTagged(tag, "note_save,保存封面图 path = $path")
                // 保存封面
                var saveCoverResult =
                    bitmap?.let { ImageUtil.saveBitmapToFile(it, File(path)) }
                AppLog.logDebugTagged(
                    tag,
                    "note_save,封面图片保存完成 用时:${System.currentTimeMillis() - step1Start},${saveCoverResult.toStatusText()}"
                )
            }

            // 保存bitmap缩略图
            var step2Start = System.currentTimeMillis()
            val path = NoteFileUtils.getThumbnailPath(noteDirPath, note.showPageNum)
            val file = File(path)
            AppLog.logDebugTagged(tag, "note_save,保存缩略图 path = $path")
            // The thumbnail goes to note.showPageNum (the page shown when saved), and its parent directory is created first.
            FileUtils.mkdirsForParent(path)
            var saveThumbnailResult =
                bitmap?.let { ImageUtil.saveBitmapToFile(it, file) }
            AppLog.logDebugTagged(
                tag,
                "note_save,缩略图保存完成 用时:${System.currentTimeMillis() - step2Start},${saveThumbnailResult.toStatusText()}"
            )
            // The bitmap is recycled after both writes, so the caller must not draw it after
            // passing it in.
            if (bitmap?.isRecycled == false) {
                bitmap.recycle()
            }
        }
        // Uses the task's startTime, so the total includes building the data before the task was
        // queued.
        AppLog.logDebugTagged(
            tag,
            "note_save 全部保存完成 总用时:${System.currentTimeMillis() - this.startTime}"
        )
    }
}
