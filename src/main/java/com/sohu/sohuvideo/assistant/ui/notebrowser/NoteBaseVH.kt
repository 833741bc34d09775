/*
 * Shared base for note tiles: it wires tap and long press on the whole item and leaves drawing to
 * subclasses through bindContent and checkView. A tap sends ACTION_OPEN_NOTE, or toggles the item
 * in selection mode; a long press goes to itemLongClickListener. showCover loads a preview image
 * from a local file path.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.ui.activity.NoteBrowserActivity
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder
import app.log.AppLog

abstract class NoteBaseVH(viewBinding: ViewBinding, context: Context) :
    BaseRecyclerViewHolder<NoteTree>(viewBinding, context) {
    val tag = "NoteBaseVH"

    init {
        itemView.setOnClickListener { onItemClick(it) }
        itemView.setOnLongClickListener { onItemLongClick(it) }
    }

    private fun onItemClick(view: View) {
        if (isSelected()) {
            toggleSelection()
        } else {
            itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_OPEN_NOTE)
        }
    }

    private fun onItemLongClick(view: View): Boolean {
        // When the call yields null, as it does with no listener set, false is returned and the
        // long press is left unconsumed.
        itemLongClickListener?.onItemSelected(data, layoutPosition) ?: return false
        return true
    }

    override fun bind(data: NoteTree, position: Int, isSelected: Boolean) {
        this.data = data
        setSelected(isSelected)

        // Subclasses draw the item after data is stored and before the check mark is set.
        bindContent(data)

        // The check mark is shown only in selection mode; taps then toggle instead of sending
        // ACTION_OPEN_NOTE.
        if (isSelected) {
            checkView.visibility = View.VISIBLE
            checkView.isSelected = data.isSelected
        } else {
            checkView.visibility = View.GONE
        }
    }

    /**
     * Flips the item's own checked state in place and reports ACTION_PICK with the current layout
     * position.
     */
    fun toggleSelection() {
        data.isSelected = !data.isSelected
        checkView.isSelected = data.isSelected
        itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_PICK)
    }

    abstract fun bindContent(data: NoteTree)
    abstract val checkView: ImageView


    //加载白板预览图
    fun showCover(
        coverFilePath: String,
        coverView: SimpleDraweeView,
    ) {
        // The path is appended to the prefix as given, without encoding.
        val tmpUri =
            Uri.parse(AppInfo.FileUriPrefix.fileUriPrefix.plus(coverFilePath))
        AppLog.logDebug(tag, "xyz-------bind() call with:coverFilePath = $coverFilePath, tmpUri = $tmpUri")

        // getDimension yields pixels as a float and toInt truncates; the image is decoded at about
        // this size instead of full size.
        val preViewWidth = context.resources.getDimension(R.dimen.file_pre_view_width).toInt()
        val preViewHeight = context.resources.getDimension(R.dimen.file_pre_view_height).toInt()

        // With both caches disabled, every bind reads the file again, so a cover rewritten at the
        // same path shows its new content.
        val request = ImageRequestBuilder.newBuilderWithSource(tmpUri)
            .setResizeOptions(ResizeOptions(preViewWidth, preViewHeight))
            .disableDiskCache()
            .disableMemoryCache()
            .build()

        // Passing the old controller lets a recycled view reuse it.
        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(coverView.controller)
            .setImageRequest(request)
            .build() as PipelineDraweeController
        coverView.controller = controller
    }
}
