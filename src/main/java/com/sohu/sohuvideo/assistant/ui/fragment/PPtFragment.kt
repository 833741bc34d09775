/*
 * Shows the pages of a converted document held in an activity-shared PPtViewModel as one large
 * page image plus a collapsible right-hand thumbnail list. Each noteLiveData emission resets the
 * selection to the first page and shows it. Tapping a thumbnail moves the selection, redraws the
 * list and shows that page. showImage builds a local file URI from the note's background-image
 * directory and the page file name, loads it through Fresco at screen size, records the path and
 * notifies onPPtChangedListener. The selection lives both in each page's selected flag and in
 * prevSelectedIndex, and the two must be changed together.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.FragmentPptBinding
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment
import com.sohu.sohuvideo.assistant.viewmodel.PPtViewModel
import app.toast.DisplayUtils
import app.util.NoteFileUtils
import java.io.File
import notedata.ConvertFileData
import notedata.ConvertFileData.ConvertPage

class PPtFragment : BaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance any other caller in
     * that activity gets for PPtViewModel.
     */
    private lateinit var viewModel: PPtViewModel

    /**
     * Resize target for the large page image, set in onCreate with the longer side always stored
     * as the width.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private lateinit var viewBinding: FragmentPptBinding

    private var adapter = PPtRightListAdapter()

    /**
     * Absolute path of the page last shown by showImage; it stays null until a page has been
     * shown.
     */
    private var curPicFilepath: String? = null

    fun getCurPicFilepath(): String? {
        return curPicFilepath
    }

    /**
     * Index of the page whose selected flag is currently true; a click clears the flag at this
     * index before setting the new one.
     */
    private var prevSelectedIndex = 0

    interface OnPPtChangedListener {
        fun onPPtChanged(path: String)
    }

    /**
     * Called with the page's absolute path every time showImage loads a page, including the first
     * page after each data emission.
     */
    var onPPtChangedListener: OnPPtChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.viewModel = ViewModelProvider(requireActivity()).get(PPtViewModel::class.java)

        screenWidth = DisplayUtils.getScreenWidth(context)
        screenHeight = DisplayUtils.getScreenHeight(context)

        // If DisplayUtils reports a zero size, both sides fall back to 500.
        if (screenHeight == 0 || screenWidth == 0) {
            screenWidth = 500
            screenHeight = 500
        }
        // the longer side is always used as the width
        if (screenHeight > screenWidth) {
            // For example, a 1080-wide and 1920-high screen ends up with width 1920 and height
            // 1080.
            val swap = screenWidth
            screenWidth = screenHeight
            screenHeight = swap
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentPptBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The thumbnail list starts open.
        openRightList()

        viewBinding.rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewBinding.rv.adapter = adapter

        initListener()

        // Bound to the view lifecycle, so emissions stop once the view is destroyed.
        viewModel.noteLiveData.observe(this@PPtFragment.viewLifecycleOwner, object : Observer<ConvertFileData> {
            override fun onChanged(t: ConvertFileData) {
                // showImage reads noteLiveData.value, which already holds t while observers run.
                // Null or empty pages show nothing and leave the list empty.
                showImage(0)

                val pages = t.pages
                // All flags are cleared first so that no stale selection survives from earlier
                // data; only page 0 is then marked selected.
                pages?.forEach { it.setSelected(false) }
                pages?.getOrNull(0)?.setSelected(true)
                prevSelectedIndex = 0
                // setItems only swaps the reference, so the full refresh is required for the list
                // to redraw.
                adapter.setItems(pages)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initListener() {
        // llContainer1 is visible only while the list is open and llContainer2 only while it is
        // closed, so each acts as the toggle for the other state.
        viewBinding.llContainer1.setOnClickListener {
            closeRightList()
        }
        viewBinding.llContainer2.setOnClickListener {
            openRightList()
        }
    }

    private fun closeRightList() {
        switchRightList(false)
    }

    private fun openRightList() {
        switchRightList(true)
    }

    /**
     * Each branch shows exactly one of the two containers, together with the list when open.
     */
    private fun switchRightList(open: Boolean) {
        if (open) {
            viewBinding.llContainer2.visibility = View.GONE
            viewBinding.rv.visibility = View.VISIBLE
            viewBinding.llContainer1.visibility = View.VISIBLE
        } else {
            viewBinding.llContainer2.visibility = View.VISIBLE
            viewBinding.rv.visibility = View.GONE
            viewBinding.llContainer1.visibility = View.GONE
        }
    }


    class PPtRightListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: SimpleDraweeView = itemView.findViewById(R.id.thumbnail)
        val indexText = itemView.findViewById<TextView>(R.id.index_text)
        var item: ConvertPage? = null

        /**
         * A null item leaves the holder's views untouched, so a recycled row keeps its previous
         * content.
         */
        fun bindItem(item: ConvertPage?, noteDirPath: String) {
            this.item = item
            item?.let {
                // The label is one-based, so adapter position 0 shows "1".
                this.indexText.text = "${this.adapterPosition + 1}"
                this.indexText.setTextColor(if (this.item != null && this.item!!.isSelected) Color.WHITE else Color.parseColor("#FF999999"))

                // Same path pattern as in showImage: URI prefix, background-image directory,
                // separator, then the page file name.
                val uri = Uri.parse(AppInfo.FileUriPrefix.fileUriPrefix + NoteFileUtils.getBgImgsDir(noteDirPath) + File.separator + this.item!!.fileName)
                val width = itemView.context.resources.getDimension(R.dimen.x94).toInt()
                val height = itemView.context.resources.getDimension(R.dimen.y52).toInt()
                // The thumbnail is decoded at the x94 by y52 dimension size and skips Fresco's
                // disk cache.
                val request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(ResizeOptions(width, height)).disableDiskCache().build()
                // Passing the old controller lets Fresco reuse it when the holder is rebound.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(thumbnail.controller)
                    .setImageRequest(request)
                    .build() as PipelineDraweeController
                thumbnail.controller = controller

                // The selected row gets a blue background and every other row is transparent.
                itemView.setBackgroundColor(if (this.item != null && this.item!!.isSelected) Color.parseColor("#FF0884FF") else Color.TRANSPARENT)
            }
        }
    }

    /**
     * Declared inner so that row clicks can update prevSelectedIndex and call showImage.
     */
    inner class PPtRightListAdapter : RecyclerView.Adapter<PPtRightListViewHolder>() {
        @JvmField
        var items: List<ConvertPage>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPtRightListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_ppt_right_list, parent, false)
            val viewHolder = PPtRightListViewHolder(view)
            // The position is read when the row is clicked; NO_POSITION (-1) and indexes past the
            // list fail the range check and are ignored.
            viewHolder.itemView.setOnClickListener {
                val position = viewHolder.adapterPosition

                val items = this.items
                if (items != null && position >= 0 && position < items.size) {
                    // The old flag is cleared before the new one is set, then the whole list is
                    // redrawn because two rows change.
                    items.getOrNull(prevSelectedIndex)?.setSelected(false)
                    items.getOrNull(viewHolder.adapterPosition)?.setSelected(true)
                    prevSelectedIndex = viewHolder.adapterPosition
                    this@PPtRightListAdapter.notifyDataSetChanged()
                    showImage(prevSelectedIndex)
                }
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: PPtRightListViewHolder, position: Int) {
            val item = items?.get(position)
            // viewModel.notePath must be non-null whenever rows bind, or the !! throws.
            holder.bindItem(item, viewModel.notePath!!)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * Only stores the reference; the caller must notify the adapter.
         */
        fun setItems(convertPages: List<ConvertPage>?) {
            this.items = convertPages
        }
    }

    /**
     * An out-of-range index or missing data does nothing: the path is not updated and the listener
     * is not called.
     */
    fun showImage(index: Int) {
        viewModel.noteLiveData.value?.let { convertFileData ->
            convertFileData.pages?.let { pages ->
                pages.getOrNull(index)?.let { convertPage ->
                    val absPicFilepath = NoteFileUtils.getBgImgsDir(viewModel.notePath!!) + File.separator + convertPage.fileName
                    val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppInfo.FileUriPrefix.fileUriPrefix + absPicFilepath)).disableDiskCache()
                    // The image is decoded to fit the landscape screen size computed in onCreate.
                    imageRequest.setResizeOptions(ResizeOptions(screenWidth, screenHeight))
                    val request = imageRequest.build()
                    val controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(viewBinding.sdv.controller)
                        .setImageRequest(request)
                        .build() as PipelineDraweeController
                    viewBinding.sdv.controller = controller

                    // The path is stored before the listener runs, so getCurPicFilepath already
                    // returns the new path inside the callback.
                    curPicFilepath = absPicFilepath

                    onPPtChangedListener?.onPPtChanged(absPicFilepath)
                }
            }
        }
    }
}
