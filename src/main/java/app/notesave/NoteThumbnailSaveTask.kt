/*
 * Queued job that writes one page's thumbnail bitmap into a note folder, creating the parent
 * directory first. It then recycles the bitmap and posts a note_thumbnail_save_completed event
 * carrying the folder and page.
 */
package app.notesave

import android.graphics.Bitmap
import app.livebus.LiveEventBus
import app.log.AppLog
import app.status.toStatusText
import app.util.ImageUtil
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.model.livedatabus.NoteThumbnailSaveCompletedData
import com.sohu.sohuvideo.assistant.util.FileUtils
import java.io.File

class NoteThumbnailSaveTask(
    val noteDirPath: String,
    val page: Int,
    val bitmap: Bitmap
) : CancelableTask() {

    private val tag = "NoteThumbnailSaveTask"

    override fun doTask() {
        val startTime = System.currentTimeMillis()
        val path = NoteFileUtils.getThumbnailPath(noteDirPath, page)
        AppLog.logDebugDetailed(
            tag, "note_save", "doTask",
            "保存缩略图 page = $page, path = $path"
        )
        FileUtils.mkdirsForParent(path)
        val result = ImageUtil.saveBitmapToFile(bitmap, File(path))
        AppLog.logDebugDetailed(
            tag, "note_save", "doTask",
            "缩略图保存完成 page = $page, 用时:${System.currentTimeMillis() - startTime},${result.toStatusText()}"
        )
        // After this the caller's bitmap is unusable, so it must not be shown or reused.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        // The event is posted whatever the save result, so subscribers cannot tell success from
        // failure by it alone.
        val data = NoteThumbnailSaveCompletedData(noteDirPath, page)
        LiveEventBus.getInstance().getChannelTyped("note_thumbnail_save_completed", NoteThumbnailSaveCompletedData::class.java)
            .post(data)
    }
}
