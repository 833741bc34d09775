/*
 * Binds PPT notes. While a note is still being created, it shows a progress view and hides the
 * cover. Otherwise it hides the progress view and loads the first page image found in the note's
 * picture directory as the cover. Each bind sets every view it touches, so a recycled holder does
 * not keep the state of its previous entry.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.databinding.ItemPptBinding
import com.sohu.sohuvideo.assistant.model.NoteTree
import java.io.File

class PPTNoteVH(private val viewBinding: ItemPptBinding, context: Context) :
    NoteBaseVH(viewBinding, context) {

    override fun bindContent(data: NoteTree) {
        // The cover is made invisible rather than gone so it keeps its space while progress shows.
        // Both branches set the same progress value and differ only in pause versus resume.
        if (data.isCreating){
            viewBinding.progressView.isVisible = true
            viewBinding.divider.isVisible = true
            viewBinding.ivCover.isInvisible = true
            if (data.isPause){
                viewBinding.progressView.pause()
                viewBinding.progressView.setProgress(data.creatingProgress)
            } else {
                viewBinding.progressView.resume()
                viewBinding.progressView.setProgress(data.creatingProgress)
            }
        } else {
            viewBinding.divider.isGone = true
            viewBinding.progressView.isGone = true
            loadCover(data)
        }
    }

    /**
     * Uses the image with the lowest index i whose file getBgImageName(i) exists in the note's page
     * picture directory (bgimgs, where the conversion writes them).
     */
    fun loadCover(tree: NoteTree) {
        // 找第一张ppt图片
        val imgPath = tree.filePath?.let { filePath ->
            val ppImgsDir = NoteFileUtils.getBgImgsDir(filePath)
            val ppImgsDirFile = File(ppImgsDir)
            // A missing path, or a path that is not a directory, leaves imgPath null and hides the
            // cover.
            if (!ppImgsDirFile.exists() || !ppImgsDirFile.isDirectory) return@let null
            // 扫描文件夹下的ppt图片列表
            val imgFiles = ppImgsDirFile.listFiles()
            // listFiles can return null. That case counts as zero entries, just like an empty
            // directory.
            val size = imgFiles?.size ?: 0
            if (size <= 0) return@let null
            // 找第一张
            for (i in 0 until size) {
                val imgName = NoteFileUtils.getBgImageName(i)
                val imgFile = File(ppImgsDirFile, imgName)
                if (imgFile.exists() && imgFile.isFile)
                    return@let imgFile.absolutePath
            }
            return@let null
        }
        // No image found leaves the cover invisible, so the layout keeps its size.
        if (imgPath == null) {
            viewBinding.ivCover.isInvisible = true
            return
        }
        // The cover is made visible again explicitly, because a recycled holder may have hidden it
        // during the creating state or after an earlier missing image.
        viewBinding.ivCover.isVisible = true
        showCover(imgPath, viewBinding.ivCover)
    }

    override val checkView: ImageView get() {
        return viewBinding.ivFilePick
    }
}
