/*
 * Hosts the note drawing board together with a slide-in column of page thumbnails. It forwards
 * board events to a minimap, to the hosting PaintActivity and to an optional outside
 * WhiteBoardCallback. Note state comes from a DrawBoardViewModel shared with the activity. Its
 * drawList stream drives refreshNoteData, which hands the board its current page and background
 * folder and fills BackgroundPicListAdapter from the board data's converted pages. Opening the
 * column slides it in while shrinking the board container toward the right, and closing reverses
 * that. The loadedEvent stream switches everything to big-white-board layout, keeps only the
 * current page and, when that page is not the first, renders and saves a cover image on an IO
 * coroutine behind a loading dialog.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.FrgPaintBinding
import com.sohu.sohuvideo.assistant.databinding.ItemPptRightListBinding
import com.sohu.sohuvideo.assistant.model.livedatabus.NoteThumbnailSaveCompletedData
import com.sohu.sohuvideo.assistant.ui.activity.PaintActivity
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType
import com.sohu.sohuvideo.assistant.ui.drawboard.view.DrawBoardNew
import com.sohu.sohuvideo.assistant.ui.drawboard.view.MinimapView
import com.sohu.sohuvideo.assistant.ui.drawboard.view.painting.PaintingView
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.live.assisant.baselibrary.view.BaseRecyclerViewAdapter
import com.sohu.sohuvideo.live.assisant.baselibrary.view.BaseRecyclerViewHolder

import app.util.ImageTransformMatrix
import app.util.ImageUtil
import app.util.NoteFileUtils
import utils.visibilitySafely

import java.io.File

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.log.AppLog
import app.log.DisplayUtils
import app.status.StatusText
import app.toast.ToastUtils
import app.livebus.LiveEventBus
import app.drawboard.VisibleAreaSource
import app.drawboard.history.UserOperationManager
import app.drawing.ActionListener
import app.drawing.RotateConfig
import device.fold.FoldingScreenManager
import note.drawing.Operation
import notemanager.DrawBoardDataManager
import notemanager.NoteDrawTool
import notemanager.WhiteBoardImageManager
import app.painting.PaintingLayer as VisibilityLayer
import whiteboard.WhiteBoardCallback
import notedata.ConvertFileData.ConvertPage
import notedata.PageData

class PaintFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and null before that, so nearly every method reaches views through
     * safe calls and quietly does nothing when no view exists.
     */
    private var viewBinding: FrgPaintBinding? = null
    /**
     * Taken from the host activity's ViewModelProvider in onCreate, so the activity and this
     * fragment read and post to the same instance.
     */
    private lateinit var drawBoardViewModel: DrawBoardViewModel
    val TAG = "PaintFragment"
    /**
     * Outside listener that receives each white-board callback after this fragment has already
     * updated its own minimap.
     */
    var outWhiteBoardCB: WhiteBoardCallback? = null

    private var initializedDrawData = false

    /**
     * Target decode size in pixels for Fresco thumbnail requests; these defaults are replaced in
     * onCreate by the dp96 and dp75 dimensions.
     */
    private var itemPicWidth = 153
    private var itemPicHeight = 120

    /**
     * One adapter instance lives for the whole fragment; refreshes reassign it to the recycler
     * instead of creating a new one.
     */
    private var backgroundPicListAdapter = BackgroundPicListAdapter()

    companion object {
        // Milliseconds for each translationX slide of the thumbnail column and its tap frame.
        const val LEFT_LIST_ANIM_DURATION: Long = 200
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the context is not a FragmentActivity, so the fragment can only be
        // attached to such a host.
        drawBoardViewModel = ViewModelProvider(context as FragmentActivity)[DrawBoardViewModel::class.java]
        itemPicWidth = resources.getDimensionPixelSize(R.dimen.dp96)
        itemPicHeight = resources.getDimensionPixelSize(R.dimen.dp75)
        // The background folder is stored on the adapter before any view exists, so the first
        // binds can already resolve page file names.
        refreshAdapterNotePath()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. The calls below depend on the binding, so they must follow
        // this assignment: list width and adapter, then listeners, then size tracking.
        viewBinding = FrgPaintBinding.inflate(inflater)
        initView()
        initViewListener()
        observerPaintViewSize()
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every observer here is tied to viewLifecycleOwner, so deliveries stop when the view is
        // destroyed.
        registerObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unRegisterObservers()
    }

    /**
     * The tablet flag picks the column's fixed width and, through the adapter's isTablet setter,
     * the item margins.
     */
    private fun initView() {
        val tablet = FoldingScreenManager.getInstance().isTabletDevice(context)
        setThumbNailListWidth(tablet)
        backgroundPicListAdapter.isTablet = tablet
        viewBinding?.let {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.toolRecycler.layoutManager = layoutManager
            it.toolRecycler.adapter = backgroundPicListAdapter
        }
    }

    private fun initViewListener() {
        viewBinding?.let {
            // Image-edit actions from the board, each of which tells PaintActivity whether to
            // clear its image selection.
            it.drawBoard.setDrawBoardListener(object : ActionListener {

                // On a big white board the current view position is saved before fitting to
                // center, so that onConfirm can bring it back with restoreWhiteBoardStatus.
                override fun onCancel() {
                    notifyActivitySelectedImage(true)
                    if (drawBoardViewModel.isBigWhiteBoard) {
                        viewBinding?.drawBoard?.also { dv ->
                            dv.saveWhiteBoardStatus()
                            dv.setFitCenter()
                        }
                    }
                }

                override fun onConfirm() {
                    notifyActivitySelectedImage(false)
                    if (drawBoardViewModel.isBigWhiteBoard) {
                        viewBinding?.drawBoard?.also { dv ->
                            dv.restoreWhiteBoardStatus()
                        }
                    }
                }

                override fun onDeleteClick() {
                    // The removal is recorded in the shared operation history before the image is
                    // deleted from the board.
                    UserOperationManager.getInstance().addOperation(UserOperationType.REMOVE_IMAGE)
                    notifyActivitySelectedImage(false)
                    it.drawBoard.deleteLastImage()
                }

            })

            it.bottomFrame.setOnClickListener { v ->
                AppLog.logDebugDetailed(TAG, "note_operate", "initViewListener", "click background list open")
                // Zoom is reset first so the column opens next to an unscaled board, and any
                // status saved by onCancel is discarded.
                resetZoom()
                openBackgroundList()
            }
            it.topFrame.setOnClickListener { v ->
                AppLog.logDebugDetailed(TAG, "note_operate", "initViewListener", "click background list close")
                closeBackgroundList()
            }

            // Pinch and scroll gestures are reported through scaleMoveListener, which feeds the
            // ViewModel and PaintActivity.
            it.drawBoard.setScaleMoveListener(scaleMoveListener)

        }
        // A tap on the thumbnail that is already selected does nothing. Any other tap moves the
        // highlight and shows that page, which keeps the list and the board in step.
        backgroundPicListAdapter.setOnItemClickListener { itemData, position ->
            AppLog.logDebugDetailed(
                TAG, "note_board_operate", "initViewListener",
                "click background list, position = $position, isSelect = ${itemData.isSelected}, fileName = ${itemData.fileName}"
            )
            if (!itemData.isSelected) {
                backgroundPicListAdapter.setSelectedPosition(position)
                viewBinding?.drawBoard?.showPage(position)
            }
        }

        // Every board callback is handled locally first, for the minimap, and then passed
        // unchanged to outWhiteBoardCB when one is set.
        viewBinding?.drawBoard?.setWhiteBoardCallback(object : WhiteBoardCallback {
            override fun onWhiteBoardModeChanged(toBroad: Int, toImage: Int) {
                outWhiteBoardCB?.onWhiteBoardModeChanged(toBroad, toImage)
            }

            override fun onWhiteBoardPositionChanged(
                previousPosX: Float,
                previousPosY: Float,
                currentPosX: Float,
                currentPosY: Float,
                width: Int,
                height: Int
            ) {
                // The minimap's viewport box follows the board's scroll position before outside
                // listeners hear of the move.
                viewBinding?.minimapView?.onWhiteBoardPositionChanged(
                    previousPosX,
                    previousPosY,
                    currentPosX,
                    currentPosY,
                    width,
                    height
                )
                outWhiteBoardCB?.onWhiteBoardPositionChanged(
                    previousPosX,
                    previousPosY,
                    currentPosX,
                    currentPosY,
                    width,
                    height
                )
            }

            override fun onFirstDrawFinished() {
                // The minimap image is replaced with the newest white-board image on each of the
                // three draw-finished events.
                viewBinding?.minimapView?.setMinimap(WhiteBoardImageManager.getInstance().getLatest())
                outWhiteBoardCB?.onFirstDrawFinished()
            }

            override fun onPageFirstDrawFinished(pageNumber: Int) {
                // 页面首次绘制完成
                viewBinding?.minimapView?.setMinimap(WhiteBoardImageManager.getInstance().getLatest())
                outWhiteBoardCB?.onPageFirstDrawFinished(pageNumber)
            }

            override fun onDrawFinished(posInfo: VisibleAreaSource?) {
                viewBinding?.minimapView?.setMinimap(WhiteBoardImageManager.getInstance().getLatest())
                outWhiteBoardCB?.onDrawFinished(posInfo)
            }

            override fun onImageOrBackgroundChange(count: Int, hasBg: Boolean) {
                outWhiteBoardCB?.onImageOrBackgroundChange(count, hasBg)
            }

            override fun onPageChanged(
                posInfo: VisibleAreaSource?,
                pageNumber: Int,
                oldPageNumber: Int,
                thumbnail: Bitmap?
            ) {
                outWhiteBoardCB?.onPageChanged(posInfo, pageNumber, oldPageNumber, thumbnail)
            }

            // The minimap is resized only on a big white board, but its visibility is updated on
            // every size change, so it hides again in normal mode.
            override fun onWhiteBoardSizeChanged(width: Int, height: Int) {
                val showMiniMap = drawBoardViewModel.isBigWhiteBoard
                if (showMiniMap) {
                    updateMinimapSize(width, height)
                }
                switchMinimapVisibility(showMiniMap)
                outWhiteBoardCB?.onWhiteBoardSizeChanged(width, height)
            }
        })

        // This is the reverse of onWhiteBoardPositionChanged: dragging the minimap's viewport
        // scrolls the board.
        viewBinding?.minimapView?.setEventCallback(object : MinimapView.ViewPortMoveListener {
            override fun onViewPortMoved(
                cellWidth: Float,
                cellHeight: Float,
                pX: Int,
                pY: Int
            ) {
                viewBinding?.drawBoard?.onViewPortMoved(cellWidth, cellHeight, pX, pY)
            }
        })
    }

    /**
     * The column starts one column-width off screen to the left and animates to 0. For example, a
     * fraction of 0.195 on a 1600 px screen gives a start of -312 px. The activity's page
     * thumbnail is saved first, and the column's top margin follows the paint-menu state.
     */
    fun openBackgroundList() {
        AppLog.logDebugTagged(TAG, "note_operate,openBackgroundList")
        val widthPercent: Float = getThumbnailListPercent()
        val width = DisplayUtils.getScreenWidth(context)
        val offset = widthPercent * width * -1
        var paintActivity = activity as? PaintActivity
        paintActivity?.let {
            adjustLeftListView(it.isPaintMenuShowing)
            AppLog.logDebugIfEnabled(TAG, "note_save openBackgroundList")
            // When saving finishes, the note_thumbnail_save_completed event registered in
            // registerObservers redraws that page's item in the list.
            it.saveCurrentPageThumbnail()
        }
        viewBinding?.let {
            it.toolRecycler.visibility = View.VISIBLE
            // bottomFrame is the tap target that opens the column and topFrame the one that closes
            // it, so only one of them is shown at a time.
            it.bottomFrame.visibility = View.GONE
            it.topFrame.visibility = View.VISIBLE
            it.toolRecycler.translationX = offset.toFloat()
            getLeftTransAnim(it.toolRecycler, 0f).start()
            it.topFrame.translationX = offset.toFloat()
            getLeftTransAnim(it.topFrame, 0f).start()
            // Applied at once, with no animation, while the column is still sliding in.
            transWhiteBoardToRightSide()
        }
    }

    /**
     * Only the end value is given, so the animator runs from the view's current translationX.
     * Callers set the start value beforehand.
     */
    private fun getLeftTransAnim(view: View?, offset: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "translationX", offset)
        animator.duration = LEFT_LIST_ANIM_DURATION
        return animator
    }

    /**
     * Returns leftFrame's width as a fraction of the root. A constraint percent strictly between 0
     * and 1 is used as it stands. Otherwise a fixed width is divided by the laid-out root width,
     * for example 300 / 1500 = 0.2. Failing both, the fallback is 0.195.
     */
    private fun getThumbnailListPercent(): Float {
        val percent = 0.195f
        viewBinding?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it.root)
            val constraint = constraintSet.getConstraint(R.id.leftFrame)
            val widthPercent = constraint.layout.widthPercent
            if (widthPercent > 0 && widthPercent < 1) {
                return widthPercent
            } else if (it.root.width > 0) {
                val width = constraint.layout.mWidth
                if (width > 0) {
                    return width.toFloat() / it.root.width.toFloat();
                }
            }
        }
        return percent
    }

    /**
     * Both views snap back to translationX 0 and then slide to -(0.195 × screen width). They are
     * hidden only when their animations end, and the board returns to full size at once.
     */
    private fun closeBackgroundList() {
        AppLog.logDebugTagged(TAG, "note_operate,closeBackgroundList")
        viewBinding?.let {
            val width = DisplayUtils.getScreenWidth(context)
            val offset = width * 0.195f * -1
            it.toolRecycler.translationX = 0f
            val leftTransAnim = getLeftTransAnim(it.toolRecycler, offset)
            leftTransAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    it.toolRecycler.visibility = View.GONE
                }
            })
            leftTransAnim.start()

            it.topFrame.translationX = 0f
            val leftTransAnim2 = getLeftTransAnim(it.topFrame, offset)
            leftTransAnim2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The open tap target comes back only after the column has fully slid out.
                    it.topFrame.visibility = View.GONE
                    it.bottomFrame.visibility = View.VISIBLE
                }
            })
            leftTransAnim2.start()
            transWhiteBoardToFullScreen()
        }
    }

    /**
     * Hides the column and both tap frames with no animation and leaves the board's transform
     * alone; resetUI restores the board when needed.
     */
    private fun hideBackgroundList() {
        viewBinding?.let {
            it.toolRecycler.visibility = View.GONE
            it.bottomFrame.visibility = View.GONE
            it.topFrame.visibility = View.GONE
        }
    }

    /**
     * Counts as showing while the recycler is VISIBLE. Closing hides it only at the end of the
     * animation, so a column that is sliding out still counts as showing.
     */
    fun isThumbnailListShowing(): Boolean {
        return viewBinding?.toolRecycler?.let {
            it.visibility == View.VISIBLE
        } == true
    }

    /**
     * The top margin is dp68 while the paint menu is shown and 0 otherwise. Layout params are
     * reassigned only when the value actually changes.
     */
    private fun adjustLeftListView(showPaintMenu: Boolean) {
        viewBinding?.let {
            var topMargin = 0
            if (showPaintMenu) {
                topMargin = resources.getDimensionPixelSize(R.dimen.dp68)
            }
            val layoutParams = it.toolRecycler.layoutParams as? ViewGroup.MarginLayoutParams
            if (layoutParams != null && layoutParams.topMargin != topMargin) {
                layoutParams.topMargin = topMargin
                it.toolRecycler.layoutParams = layoutParams
            }
        }
    }

    /**
     * Every layout pass that gives the board a nonzero size stores that size in RotateConfig. The
     * listener is never removed, so later resizes are recorded too.
     */
    private fun observerPaintViewSize() {
        viewBinding?.let { vb ->
            vb.drawBoard?.also { v ->
                v.viewTreeObserver?.addOnGlobalLayoutListener {
                    if (v.width > 0 && v.height > 0) {
                        RotateConfig.saveSize(v.width, v.height)
                    }
                }
            }
        }
    }

    private fun registerObservers() {
        drawBoardViewModel.drawList.observe(viewLifecycleOwner, renderDataObserver)
        drawBoardViewModel.imageUrlEvent.observe(viewLifecycleOwner, imageAddObserver)
        drawBoardViewModel.successEvent.observe(viewLifecycleOwner, canvasClearObserver)
        drawBoardViewModel.scaleEvent.observe(viewLifecycleOwner, zoomChangeObserver)
        drawBoardViewModel.loadedEvent.observe(viewLifecycleOwner, extendObserver)
        // A finished thumbnail save redraws the item at that page number. It only does so when the
        // adapter holds more than one item, which is the only case in which refreshBackgroundData
        // shows the list.
        LiveEventBus.getInstance()
            .getChannelTyped("note_thumbnail_save_completed", NoteThumbnailSaveCompletedData::class.java)
            .observe(viewLifecycleOwner, object : Observer<NoteThumbnailSaveCompletedData> {
                override fun onChanged(t: NoteThumbnailSaveCompletedData) {
                    AppLog.logDebugIfEnabled(TAG, "note_save thumbnail save observer pageNum=${t?.pageNum ?: -1},itemCount=${backgroundPicListAdapter.itemCount}")
                    if (t != null && backgroundPicListAdapter.itemCount > 1) {
                        backgroundPicListAdapter.notifyItemChangedSafely(t.pageNum)
                    }
                }
            })
    }

    private fun unRegisterObservers() {
        drawBoardViewModel.imageUrlEvent.removeObserver(imageAddObserver)
    }

    /**
     * The next three methods delegate to the board and answer false or do nothing when no view
     * exists.
     */
    fun hadBackground(): Boolean {
        return viewBinding?.drawBoard?.hadBackground() ?: false
    }

    fun hadImage(): Boolean {
        return viewBinding?.drawBoard?.hadImage() ?: false
    }

    fun delBackground() {
        viewBinding?.drawBoard?.deleteBackground()
    }

    /**
     * When the board already holds an image it is replaced, otherwise the image is added. The
     * toast appears when the board reports failure, and also when there is no view, because flag
     * then stays null.
     */
    private val imageAddObserver = Observer<String?> { imagePath ->
        var flag: Boolean? = null
        viewBinding?.let {
            flag = if (it.drawBoard.hadImage()) it.drawBoard.replaceImage(imagePath) else it.drawBoard.addImage(imagePath)
        }
        if (flag != true) {
            ToastUtils.showToast(context, R.string.error_file_not_exists)
        }
    }

    /**
     * Only a true success event clears the canvas; false is ignored.
     */
    private val canvasClearObserver = object : Observer<Boolean> {
        override fun onChanged(it: Boolean) {
            if (it) {
                viewBinding?.let {
                    it.drawBoard.clearCanvas()
                }
            }
        }
    }

    /**
     * Zoom values posted to the ViewModel reach the activity's zoom display through this observer.
     */
    private val zoomChangeObserver = object : Observer<Float> {
        override fun onChanged(percent: Float) {
            var activity = getActivity() as? PaintActivity
            activity?.setZoom(percent);
        }
    }

    private val scaleMoveListener = object : PaintingView.ScaleMoveListener {

        override fun onScaleStart() {
            // Stops whatever operation the board is in the middle of before the gesture starts
            // scaling it.
            viewBinding?.drawBoard?.interruptOperate()
        }

        override fun onZoomChanged(percent: Float) {
            // postScale comes back through scaleEvent to zoomChangeObserver, which passes the
            // value to PaintActivity.setZoom.
            drawBoardViewModel.postScale(percent)
        }

        override fun onScaleEnd(percent: Float) {
            drawBoardViewModel.postScale(percent)
            notifyScaleOrScrollEnd()
        }

        override fun onZoomReset() {
            // A zoom reset ends a gesture just as onScaleEnd does, but posts no new scale.
            notifyScaleOrScrollEnd()
        }
    }

    /**
     * On a big white board any selected drawable is deselected first. The saved white-board status
     * is then dropped so a later onConfirm has nothing to restore, and the activity is told the
     * zoom is 1f.
     */
    fun resetZoom() {
        viewBinding?.drawBoard?.let {
            if (drawBoardViewModel.isBigWhiteBoard) {
                it.clearSelectedDrawable()
            }
            it.clearSavedWhiteBoardStatus()
            it.resetZoom()
        }
        var paintActivity = activity as? PaintActivity
        paintActivity?.setZoom(1f)
    }

    /**
     * Any change to drawList reloads the whole note; the list's contents are only logged.
     */
    private val renderDataObserver = Observer<List<PageData?>?> {
        AppLog.logDebugTagged(TAG, "note_load-------renderDataObserver data size = ${it?.size}")
        refreshNoteData()
    }

    /**
     * The page index comes from board data keyed by createTime, and is 0 when createTime is null
     * or no data exists. Imported notes get a board on which pictures cannot be selected by
     * tapping. Afterwards the thumbnail list is rebuilt for the same page.
     */
    fun refreshNoteData() {
        val boardData = drawBoardViewModel.createTime?.let {
            DrawBoardDataManager.getInstance().getOrCreateBoardData(it)
        }
        val currentPage = boardData?.pageIndex ?: 0
        AppLog.logDebugTagged(
            TAG,
            "note_board_data_load-------refreshNoteData ,createTime = ${drawBoardViewModel.createTime},currentPageNum = ${currentPage}"
        )
        val path = getBackgroundImageFolderPathCompat()
        AppLog.logDebugTagged(TAG, "note_board_data_load-------refreshNoteData ,bgImgFolderPath = ${path}")

        viewBinding?.drawBoard?.let {
            val importNote = drawBoardViewModel.isImportNote
            it.setData(drawBoardViewModel, currentPage, path, importNote)
            it.setCanClickToSelectPicture(!importNote)
            switchMinimapVisibility(drawBoardViewModel.isBigWhiteBoard)
        }
        refreshBackgroundData(currentPage)
    }

    /**
     * 获取笔记背景图片文件夹路径, 背景图目录不存在而另一目录存在时使用后者
     */
    private fun getBackgroundImageFolderPathCompat(): String? {
        // Null when the ViewModel has no folder path. When neither directory exists, the
        // background-images path is still returned.
        var result = drawBoardViewModel.folderPath?.let { folderPath ->
            val bgFolderPath = NoteFileUtils.getBgImgsDir(folderPath)
            val ppiFolderPath = NoteFileUtils.getPpImgsDir(folderPath)
            if (FileUtils.isExistingDirectory(bgFolderPath)) {
                return@let bgFolderPath
            } else if (FileUtils.isExistingDirectory(ppiFolderPath)) {
                return@let ppiFolderPath
            }
            return@let bgFolderPath
        }
        return result
    }

    /**
     * Keeps the adapter's base path, used for page file names, in line with the folder the board
     * is given.
     */
    private fun refreshAdapterNotePath(): String? {
        val path = getBackgroundImageFolderPathCompat()
        backgroundPicListAdapter.path = path
        AppLog.logDebugDetailed(TAG, "note_load", "refreshAdapterNotePath", "path = $path")
        return path
    }

    /**
     * The list appears only for more than one page. With three pages it is filled, the current
     * page is highlighted and the column opens, either at once or after leftFrame first gets a
     * size. With one page or none, the items are still set and the column and board are reset.
     */
    private fun refreshBackgroundData(pageIndex: Int) {
        val boardData = DrawBoardDataManager.getInstance().getOrCreateBoardData(drawBoardViewModel.createTime)
        val picInfoList = boardData?.convertFileData?.pages
        AppLog.logDebugDetailed(
            TAG, "note_load", "refreshBackgroundData",
            "createTime = ${drawBoardViewModel.createTime},picInfoList size = ${picInfoList?.size ?: 0}"
        )

        if ((picInfoList?.size ?: 0) > 1) {
            // The size is set before the items so every bound item gets the board's aspect ratio.
            backgroundPicListAdapter.whiteBoardSize = getWhiteBoardSize()
            backgroundPicListAdapter.setItems(picInfoList)
            backgroundPicListAdapter.setSelectedPosition(pageIndex)
            viewBinding?.toolRecycler?.smoothScrollToPosition(0)
            // Assigning the adapter again makes the recycler drop its views and rebind them, which
            // applies any changed margins.
            viewBinding?.toolRecycler?.adapter = backgroundPicListAdapter
            viewBinding?.also { vb ->
                vb.leftFrame?.also { v ->
                    AppLog.logDebugIfEnabled(TAG, "transWhiteBoardToRightSide ====1: ${v.width} / ${v.height}")
                    if (v.width > 0 && v.height > 0) {
                        AppLog.logDebugIfEnabled(TAG, "transWhiteBoardToRightSide ====3: ${v.width} / ${v.height}")
                        openBackgroundList()
                    } else {
                        // 等到画板容器完成布局后再展开缩略图列表
                        v.viewTreeObserver.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    AppLog.logDebugIfEnabled(TAG, "refreshBackgroundData checkAnchorNodes: onGlobalLayout")
                                    if (v.width > 0 && v.height > 0) {
                                        AppLog.logDebugIfEnabled(
                                            TAG, "refreshBackgroundData checkAnchorNodes: onGlobalLayout，openBackgroundList"
                                        )
                                        // The listener removes itself on the first pass with a
                                        // real size, so the column opens only once per refresh.
                                        v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        openBackgroundList()
                                    }
                                }
                            })
                    }
                }
            }
        } else {
            backgroundPicListAdapter.setItems(picInfoList)
            resetUI()
        }
    }

    /**
     * Showing the paint menu also puts the board in draw mode and enables it.
     */
    fun onPaintMenuShow() {
        // 如果缩略图列表显示, 调整其顶部边距
        if (isThumbnailListShowing()) {
            adjustLeftListView(showPaintMenu = true)
        }
        viewBinding?.drawBoard?.also {
            it.changeModeToDraw()
            it.isEnabled = true
        }
    }

    /**
     * Hiding the menu switches the board to image-edit mode.
     */
    fun onPaintMenuHide() {
        // 如果缩略图列表显示, 调整其顶部边距
        if (isThumbnailListShowing()) {
            adjustLeftListView(showPaintMenu = false)
        }
        viewBinding?.drawBoard?.also {
            it.changeModeToImageEdit()
            it.isEnabled =
                !drawBoardViewModel.isImportNote // 如果是导入的笔记, 禁用画板操作
        }
    }

    /**
     * Runs when the note becomes a big white board; the posted value is ignored. An open column is
     * re-fitted around the board, and the adapter switches to big-board margins and board size.
     * All pages but the current one are dropped, with -1 passed when there is no board, and the
     * current page is redrawn.
     */
    private val extendObserver = Observer<Boolean> {
        if (isThumbnailListShowing()) {
            transWhiteBoardToRightSide()
        }
        backgroundPicListAdapter.isBigWhiteBoard = true
        val boardSize = getWhiteBoardSize()
        backgroundPicListAdapter.whiteBoardSize = boardSize
        viewBinding?.toolRecycler?.adapter = backgroundPicListAdapter
        switchMinimapVisibility(drawBoardViewModel.isBigWhiteBoard)
        DrawBoardDataManager.getInstance().clearOtherPages(drawBoardViewModel.createTime ?: 0L, viewBinding?.drawBoard?.pageIndex ?: -1)
        viewBinding?.drawBoard?.resetBackgroundPosition()
        viewBinding?.drawBoard?.refreshCurrentPage()
        val pageIndex = viewBinding?.drawBoard?.getPageIndex()
        AppLog.logDebugTagged(
            TAG,
            "note_save,扩展为大白板，pageIndex = $pageIndex," + if (pageIndex == 0) "不需要生成封面" else "需要生成封面"
        )
        // Page 0 needs no cover, presumably because its thumbnail already serves. Any other page
        // gets a loading dialog while page 0 is rendered and saved as the cover.
        if (pageIndex != 0) {
            showLoadingDialog()

            // The board's real size is used when both sides are positive; otherwise the size
            // computed by getWhiteBoardSize is used.
            var whiteBoardSize = viewBinding?.drawBoard?.let { drawBoard ->
                if (drawBoard.getWhiteBoardWidth() > 0 && drawBoard.getWhiteBoardHeight() > 0) {
                    Size(drawBoard.getWhiteBoardWidth(), drawBoard.getWhiteBoardHeight())
                } else null
            } ?: boardSize
            // The dialog is closed on the main thread whether rendering succeeded or not.
            createAndSaveCoverImage(whiteBoardSize) { dismissLoadingDialog() }
        }
    }

    /**
     * Scales the board container by 1 - p around its center and shifts it right by width × p / 2,
     * so its right edge stays put and its left side frees room for the column. With width 1000 and
     * p 0.2, the frame shrinks to 100..900 and shifts to 200..1000. Nothing happens before layout.
     */
    private fun transWhiteBoardToRightSide() {
        var percent: Float = getThumbnailListPercent()
        viewBinding?.let {
            val frame = it.leftFrame
            if (null == frame) {
                return
            }
            if (frame.width > 0 && frame.height > 0) {
                frame.pivotX = frame.width * 0.5f
                frame.pivotY = frame.height * 0.5f
                var zoomOffSet = frame.width * percent / 2
                frame.translationX = zoomOffSet.toFloat()
                val scale = 1 - percent
                frame.scaleX = scale
                frame.scaleY = scale
            }
        }
    }

    /**
     * 获取白板大小, 笔记数据中没有有效大小时按默认大小计算
     */
    private fun getWhiteBoardSize(): Size {
        // Uses the note's board object when both sides are positive. Otherwise it uses
        // RotateConfig's default size, and on a big white board the height becomes width × 1.7778,
        // so a width of 900 gives a height of 1600.
        var whiteBoardSize = drawBoardViewModel.noteData.value?.boardObj?.let {
            if (it.width > 0 && it.height > 0) {
                return@let it
            }
            null
        }?.let {
            Size(it.width, it.height)
        }
        if (null == whiteBoardSize) {
            val size = RotateConfig.defaultSize(context)
            whiteBoardSize = if (drawBoardViewModel.isBigWhiteBoard) {
                Size(size.width, (size.width * 1.7778f).toInt())
            } else {
                size
            }
        }
        return whiteBoardSize
    }

    /**
     * Undoes transWhiteBoardToRightSide by clearing translation and scale, and only once the frame
     * has a size.
     */
    private fun transWhiteBoardToFullScreen() {
        viewBinding?.let { vb ->
            vb.leftFrame?.also { v ->
                if (v.width > 0 && v.height > 0) {
                    v.pivotX = v.width * 0.5f
                    v.pivotY = v.height * 0.5f
                    v.translationX = 0f
                    v.scaleX = 1f
                    v.scaleY = 1f
                    v.pivotX = 0f  // 以左上角为原点进行缩放
                    v.pivotY = 0f
                }
            }
        }
    }

    /**
     * The board is restored only if the column was visible before it was hidden.
     */
    private fun resetUI() {
        val listShowing = isThumbnailListShowing()
        hideBackgroundList()
        if (listShowing) {
            transWhiteBoardToFullScreen()
        }
    }

    /**
     * Returns without effect when there are no items or the index is outside them. The file path
     * is built from the adapter's base path and the page's file name.
     */
    private fun setWhiteBroadBackground(pageIndex: Int) {
        val pictureInfoList = backgroundPicListAdapter.items ?: return
        val pictureInfo = pictureInfoList.getOrNull(pageIndex) ?: return
        viewBinding?.drawBoard?.let {
            it.addBroadBackground(backgroundPicListAdapter.path + File.separator + pictureInfo.fileName)
        }
    }

    /**
     * Rebinds every item, and any exception is logged instead of thrown.
     */
    fun notifyBackgroundDataSetChanged() {
        backgroundPicListAdapter.notifyDataChangedSafely()
    }

    fun selectedLastImage(): Boolean {
        return viewBinding?.drawBoard?.selectLastImage() ?: false
    }

    fun selectLastImageOrBackground() {
        viewBinding?.drawBoard?.selectLastImageOrBackground()
    }

    fun delSelectedDrawable() {
        viewBinding?.drawBoard?.deleteLastImage()
    }

    fun isSelectedDrawable(): Boolean {
        viewBinding?.drawBoard?.let {
            if (it.isSelectedDrawable) {
                return true
            }
        }
        return false
    }

    /**
     * Draw mode also drops any selected image so no edit handles stay on screen.
     */
    fun changModeToDraw() {
        viewBinding?.drawBoard?.let {
            it.changeModeToDraw()
            it.clearSelectedDrawable()
        }
    }

    /**
     * Image-edit mode is entered by selecting the last image, or the background when there is no
     * image.
     */
    fun changModeToImageEdit() {
        selectLastImageOrBackground()
    }

    val drawView: DrawBoardNew?
        get() = viewBinding?.drawBoard

    /**
     * Returns the board's own answer, or false without a view.
     */
    fun clearSelectedDrawable(): Boolean {
        viewBinding?.drawBoard?.let {
            return it.clearSelectedDrawable()
        }
        return false
    }

    /**
     * Called after a file import or conversion. The folder path is refreshed before the list is
     * rebuilt on page 0, so new file names resolve. If page 0 is already showing, only its
     * background is set; otherwise the board moves to page 0, passing clearDraw on.
     */
    fun onFileConvertCompleted(clearDraw: Boolean) {
        if (clearDraw) {
            viewBinding?.drawBoard?.clear()
        }
        refreshAdapterNotePath()
        refreshBackgroundData(0)
        changModeToDraw()
        val isFirstPageShowing = viewBinding?.drawBoard?.let { it.pageIndex == 0 } == true
        if (isFirstPageShowing) {
            setWhiteBroadBackground(0)
        } else {
            viewBinding?.drawBoard?.showPage(0, clearDraw)
        }
    }

    fun replaceOrUpdateWhiteBroadBackground(filePath: String) {
        viewBinding?.drawBoard?.let {
            it.replaceOrUpdateBroadBackground(filePath)
        }
    }

    /**
     * Thumbnail adapter. path is the folder that page file names are resolved in, whiteBoardSize
     * gives each item's aspect ratio, and changing isBigWhiteBoard or isTablet recomputes the item
     * margins straight away.
     */
    inner class BackgroundPicListAdapter : BaseRecyclerViewAdapter<ConvertPage>() {

        var path: String? = null
        var whiteBoardSize: Size? = null
        var isBigWhiteBoard = false
            set(value) {
                field = value
                updateMargins()
            }
        var isTablet = false
            set(value) {
                field = value
                updateMargins()
            }
        private var selectedPosition = 0
        var leftMargin = 0
        var rightMargin = 0
        var verticalMargin = 0

        /**
         * Picks one of four margin sets from the tablet and big-board flags. The vertical margin
         * depends on the tablet flag only.
         */
        fun updateMargins() {

            if (isTablet) {
                if (isBigWhiteBoard) {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.space7)
                    rightMargin = resources.getDimensionPixelSize(R.dimen.space11)
                } else {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.space9)
                    rightMargin = resources.getDimensionPixelSize(R.dimen.space13)
                }
                verticalMargin = resources.getDimensionPixelSize(R.dimen.space15)
            } else {
                if (isBigWhiteBoard) {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.space6)
                    rightMargin = resources.getDimensionPixelSize(R.dimen.space10)
                } else {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.space8)
                    rightMargin = resources.getDimensionPixelSize(R.dimen.space12)
                }
                verticalMargin = resources.getDimensionPixelSize(R.dimen.space14)
            }

            Log.e(TAG, "updateMarginValue: $leftMargin,$rightMargin,$verticalMargin")
        }

        /**
         * After storing the items, each page's isSelected is set from selectedPosition, so a new
         * list keeps the current highlight index. Copying the big-board flag from the ViewModel
         * also recomputes the margins.
         */
        override fun setItems(t: MutableList<ConvertPage>?) {
            super.setItems(t)
            t?.forEachIndexed { index, page -> page.isSelected = selectedPosition == index }
            isBigWhiteBoard = drawBoardViewModel.isBigWhiteBoard
        }

        fun notifyDataChangedSafely() {
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, e)
            }
        }

        /**
         * Redraws one item; exceptions are dropped.
         */
        fun notifyItemChangedSafely(pageNum: Int) {
            try {
                notifyItemChanged(pageNum)
            } catch (_: Exception) {
            }
        }

        /**
         * Positions outside the list are ignored. Every page's flag is rewritten so that only the
         * new position is selected, and the old position is taken as the last flagged index.
         * Moving from 2 to 4 redraws items 2 and 4; reselecting 4 redraws only item 4.
         */
        fun setSelectedPosition(position: Int) {
            val pageList = items ?: return
            if (position < 0 || position > pageList.lastIndex) {
                return
            }
            var oldSelectPosition = -1
            pageList.forEachIndexed { index, page ->
                if (page.isSelected) {
                    oldSelectPosition = index
                }
                page.isSelected = index == position
            }
            selectedPosition = position
            if (oldSelectPosition != selectedPosition) {
                // 旧选中项与新选中项不同时才刷新旧项
                notifyItemChangedSafely(oldSelectPosition)
            }
            notifyItemChangedSafely(selectedPosition)
        }

        /**
         * Each holder is given the tablet flag at creation, so its title style stays fixed for
         * that holder's life.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<ConvertPage> {
            val binding = ItemPptRightListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PicViewHolder(binding, this, isTablet)
        }
    }

    /**
     * Thumbnail row. Title margin and text size are set once here from the tablet flag, while
     * margins, ratio, image and highlight are applied on every bind.
     */
    inner class PicViewHolder(val binding: ItemPptRightListBinding, val adapter: BackgroundPicListAdapter, isTablet: Boolean) :
        BaseRecyclerViewHolder<ConvertPage>(binding.root) {

        init {
            (binding.title.layoutParams as? ViewGroup.MarginLayoutParams)?.also { layoutParams ->
                layoutParams.bottomMargin = if (isTablet) {
                    resources.getDimensionPixelSize(R.dimen.dp28)
                } else {
                    resources.getDimensionPixelSize(R.dimen.dp2)
                }
                binding.title.layoutParams = layoutParams
            }

            binding.title.also { v ->
                if (isTablet) {
                    v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                } else {
                    v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
            }
        }


        /**
         * The title shows the 1-based position. A selected page gets white text and the selected
         * background; other pages get grey text and a transparent background.
         */
        override fun onBindData(data: ConvertPage?, position: Int) {
            Log.e(TAG, "adjustViewSize: $position")
            updateViewSize()
            val selected = data?.isSelected == true

            binding.title.text = (adapterPosition + 1).toString()
            binding.title.setTextColor(if (selected) Color.WHITE else Color.parseColor("#FF999999"))

            var uri = resolveImageUri(data, position)
            if (uri != null) {
                if (adapter.isBigWhiteBoard) {
                    // The custom scale type is installed only when it is not already present, so
                    // rebinding keeps the existing instance.
                    if (binding.thumbnail.hierarchy.actualImageScaleType !is ImageTransformMatrix) {
                        binding.thumbnail.hierarchy.setActualImageScaleType(ImageTransformMatrix())
                    }
                } else {
                    binding.thumbnail.hierarchy.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
                }
                // Disk and memory caches are disabled, so a thumbnail rewritten at the same path
                // is decoded again instead of being served stale from cache.
                val request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(itemPicWidth, itemPicHeight))
                    .disableDiskCache()
                    .disableMemoryCache()
                    .build()
                // Passing the old controller lets Fresco reuse it for the new request.
                val controller = (Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.thumbnail.controller) as PipelineDraweeControllerBuilder)
                    .setImageRequest(request)
                    .build() as PipelineDraweeController
                binding.thumbnail.controller = controller
            } else {
                // Without an image source, the previous image is removed so a recycled row does
                // not show another page.
                binding.thumbnail.controller = null
            }

            if (selected) {
                itemView.setBackgroundResource(R.drawable.note_bg_item_ppt_right_selected)
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        /**
         * Copies the adapter's current margins into the row. When either board side is positive it
         * sets picHolder's ratio, for example 900 × 1600 gives "900:1600".
         */
        fun updateViewSize() {
            (binding.frameLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                it.topMargin = adapter.verticalMargin
                it.bottomMargin = adapter.verticalMargin
                it.leftMargin = adapter.leftMargin
                it.rightMargin = adapter.rightMargin
                binding.frameLayout.layoutParams = it
                Log.e(TAG, "adjustViewSize: ${it.leftMargin},${it.rightMargin}")
            }
            adapter.whiteBoardSize?.also {
                if (it.width > 0 || it.height > 0) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.root)
                    constraintSet.setDimensionRatio(R.id.picHolder, "${it.width}:${it.height}")
                    constraintSet.applyTo(binding.root)
                }
            }
        }

        /**
         * 优先使用已保存的页面缩略图, 没有时使用非外部页面的背景图片
         */
        private fun resolveImageUri(data: ConvertPage?, position: Int): Uri? {
            // The saved thumbnail at index position wins when that file exists. Otherwise a
            // non-external page with a non-blank file name maps to that file under the adapter's
            // path, and anything else gives null.
            var uri: Uri? = null
            if (null != drawBoardViewModel.folderPath) {
                val thumbnailPath = NoteFileUtils.getThumbnailPath(drawBoardViewModel.folderPath!!, position)
                val thumbnailFile = File(thumbnailPath)
                uri = if (FileUtils.existsAsFile(thumbnailFile)) Uri.fromFile(thumbnailFile) else null
            }
            if (null == uri && null != data && !data.isExternal) {
                val folderPath: String = adapter.path.orEmpty()
                uri = data?.run {
                    fileName?.takeIf { it.isNotBlank() }?.let {
                        return@run Uri.fromFile(File(folderPath + File.separator + it))
                    }
                    null
                }
            }
            return uri
        }
    }

    fun resetNoteForDelAllFile() {
        viewBinding?.drawBoard?.resetNoteForDelAllFile()
    }

    /**
     * On a big white board the column width is max(min(0.195 × real width, (usable height / 2.5 −
     * 2 × space14) / aspectRatio), 20 dp) plus side spacing, with the percent set to 1. Otherwise
     * it is 0 width at 0.195 percent. Returns true only when the constraints were changed.
     */
    private fun resetThumbnailListWidth(): Boolean {
        viewBinding?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it.root)
            val constraint = constraintSet.getConstraint(R.id.leftFrame)
            return if (drawBoardViewModel.isBigWhiteBoard) {
                if (null == context) {
                    return false
                }
                val frameSideSpace = resources.getDimensionPixelSize(R.dimen.space8) + resources.getDimensionPixelSize(R.dimen.space12)
                val frameVerticalSpace = resources.getDimensionPixelSize(R.dimen.space14) * 2
                val bottomFuncHeight = resources.getDimensionPixelSize(R.dimen.dp47)
                val maxHeight = DisplayUtils.getRealHeight(requireContext()) - bottomFuncHeight
                val maxWidth = DisplayUtils.getRealWidth(requireContext()) * 0.195f

                // Example: a usable height of 1506 px gives 602.4; minus 56 px of vertical space
                // gives 546.4; divided by an aspect ratio of 2 gives 273.2, which is below 0.195 ×
                // 2560 = 499.2 and above 20 dp, so 273 is used.
                val heightWidth = (maxHeight / 2.5f - frameVerticalSpace + 0f) / drawBoardViewModel.aspectRatio
                val minWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    resources.displayMetrics
                )
                val finalWidth = max(min(maxWidth, heightWidth), minWidth).toInt()
                if (constraint.layout.mWidth == finalWidth && constraint.layout.widthPercent == 1f) {
                    return false
                }

                constraintSet.constrainWidth(R.id.leftFrame, finalWidth + frameSideSpace)
                constraintSet.constrainPercentWidth(R.id.leftFrame, 1f)
                constraintSet.applyTo(it.root)
                return true;
            } else {
                if (constraint.layout.mWidth == 0 && constraint.layout.widthPercent == 0.195f) {
                    return false
                }
                constraintSet.constrainWidth(R.id.leftFrame, 0)
                constraintSet.constrainPercentWidth(R.id.leftFrame, 0.195f)
                constraintSet.applyTo(it.root)
                return true
            }
        }
        return false
    }

    /**
     * Returns a new, empty Operation on every call.
     */
    fun getZoomParams(): Operation {
        return Operation()
    }

    private fun notifyScaleOrScrollEnd() {
        (activity as? PaintActivity)?.notifyScaleOrScrollEnd()
    }

    private fun notifyActivitySelectedImage(clearSelected: Boolean) {
        (activity as? PaintActivity)?.notifyImageSelected(clearSelected)
    }

    /**
     * Gives leftFrame a fixed pixel width from the tablet or the normal dimension. This runs in
     * initView, right after inflation.
     */
    private fun setThumbNailListWidth(isTablet: Boolean) {
        val thumbNailListWidth = if (isTablet) {
            resources.getDimensionPixelSize(R.dimen.left_frame_tablet_width)
        } else {
            resources.getDimensionPixelSize(R.dimen.left_frame_normal_width)
        }
        viewBinding?.also { vb ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(vb.root)
            constraintSet.constrainWidth(R.id.leftFrame, thumbNailListWidth)
            constraintSet.applyTo(vb.root)
        }
    }

    /**
     * Runs on the IO dispatcher inside lifecycleScope. Page 0 is rendered at the given size and
     * the same bitmap is saved as both the page 0 thumbnail and the cover. success reflects the
     * cover save only, the layer is always destroyed, and block runs on the main thread even when
     * the folder path is empty or rendering fails.
     */
    private fun createAndSaveCoverImage(whiteBoardSize: Size, block: () -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            var noteDirPath = drawBoardViewModel.folderPath ?: ""
            AppLog.logDebugTagged(
                TAG,
                "note_save,扩展为大白板，开始生成封面，noteDirPath = ${noteDirPath},THREAD=${Thread.currentThread().name}"
            )
            if (noteDirPath.isNotEmpty()) {
                val beginTime = System.currentTimeMillis()
                var success = false
                var drawLayer: VisibilityLayer? = NoteDrawTool.drawNotePage(
                    drawBoardViewModel.noteFileType, drawBoardViewModel.createTime ?: 0L,
                    0, whiteBoardSize.width, whiteBoardSize.height, getBackgroundImageFolderPathCompat()
                );
                var bitmap = drawLayer?.bitmap
                if (null != bitmap) {
                    AppLog.logDebugTagged(TAG, "note_save,扩展为大白板，开始生成封面，成功")
                    val coverFilePath = NoteFileUtils.getCoverPath(noteDirPath)
                    val thumbFilePath = NoteFileUtils.getThumbnailPath(noteDirPath, 0)
                    val thumbSaved = ImageUtil.saveBitmapToFile(bitmap, File(thumbFilePath))
                    AppLog.logDebugTagged(TAG, "note_save,扩展为大白板，保存第一页缩略图，${StatusText.toStatusText(thumbSaved)}")
                    val thumbnail: File = File(coverFilePath)
                    if (ImageUtil.saveBitmapToFile(bitmap, thumbnail)) {
                        success = true
                    }
                    AppLog.logDebugTagged(TAG, "note_save,扩展为大白板，保存封面图，${StatusText.toStatusText(success)}")
                } else {
                    AppLog.logDebugTagged(TAG, "note_save,扩展为大白板，开始生成封面，失败")
                }
                drawLayer?.destroy()
                AppLog.logDebugTagged(
                    TAG,
                    "note_save,封面图片保存完成 用时:${System.currentTimeMillis() - beginTime},${StatusText.toStatusText(success)}"
                )
            }
            launch(Dispatchers.Main) {
                block()
            }
        }
    }

    /**
     * The minimap width is 100 dp on tablets and 74 dp otherwise, and the height keeps the board's
     * ratio. At a density of 2, a 900 × 1600 board gives 148 px wide and 1600 / 900 × 148 = 263 px
     * high. The margins of rightFrame come from dimensions minus 30 px.
     */
    private fun updateMinimapSize(whiteBoardWidth: Int, whiteBoardHeight: Int) {
        viewBinding?.let { vb ->
            val mapWidth = if (FoldingScreenManager.getInstance().isTabletDevice(context)) {
                DisplayUtils.dpToPx(context, 100f)
            } else {
                DisplayUtils.dpToPx(context, 74f)
            }
            val mapHeight = (whiteBoardHeight.toFloat() / whiteBoardWidth * mapWidth).toInt()
            vb.minimapView.layoutParams.also { lp ->
                lp.width = mapWidth
                lp.height = mapHeight
                vb.minimapView.layoutParams = lp
            }

            (vb.rightFrame.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                val aside = resources.getDimensionPixelSize(R.dimen.right_frame_margin_aside) - 30
                val athwart = resources.getDimensionPixelSize(R.dimen.right_frame_margin_athwart) - 30
                lp.rightMargin = aside
                lp.bottomMargin = athwart
                vb.rightFrame.layoutParams = lp
            }
        }
    }

    private fun showMinimap() {
        switchMinimapVisibility(true)
    }

    private fun hideMinimap() {
        switchMinimapVisibility(false)
    }

    /**
     * rightFrame holds the minimap, so this shows or hides the whole minimap area.
     */
    private fun switchMinimapVisibility(visible: Boolean) {
        viewBinding?.also { vb ->
            if (visible) {
                vb.rightFrame.visibilitySafely = View.VISIBLE
            } else {
                vb.rightFrame.visibilitySafely = View.GONE
            }
        }
    }

}
