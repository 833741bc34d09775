/*
 * Hosts a paged drawing board in a RecyclerView. It keeps a headless LinkFragment that can send
 * the visible page bitmap to a connected peer. It copies picked images into the note directory and
 * persists the brush menu state across pauses. On back, it writes a cover image and saves the note
 * before finishing. onCreate must run initView before initData, which needs rvBoard and
 * tvPageIndicator, and initData before initListener, because setText reads the view model that
 * initData creates. currentPosition is shared between the snap listener, which writes it, and the
 * back handler, which reads it.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import notedata.BoardData
import notedata.PageData
import com.google.gson.Gson
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityPaintOldBinding
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.PaintMenuStateData
import com.sohu.sohuvideo.assistant.ui.adapter.DrawBoardAdapter
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.drawboard.helper.DrawBoardLayoutManager
import com.sohu.sohuvideo.assistant.ui.drawboard.model.PaintMenuModel
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment
import com.sohu.sohuvideo.assistant.ui.health.HealthViewModel
import com.sohu.sohuvideo.assistant.ui.view.PaintMenuBar
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.assistant.util.PickImageContract
import app.drawboard.VisibleAreaSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.AppLog
import proto.NoteInfo
import notemanager.DrawBoardDataManager
import app.prefs.AppConfigStore
import app.toast.ToastUtils
import app.util.ImageUtil
import app.util.ListUtils
import app.util.NoteFileUtils
import app.util.UriPathResolver
import app.util.ViewUtil
import whiteboard.WhiteBoardCallback
import java.io.File

/**
 * The activity is passed twice to DrawBoardAdapter in initData, and of its WhiteBoardCallback
 * methods onDrawFinished is the one that forwards data, handing the drawn area to sendImage.
 */
class PaintActivityOld : BaseActivity(), WhiteBoardCallback {
    /**
     * Assigned in initData and read by the snap listener for the page count and by onDestroy to
     * release holders.
     */
    lateinit var adapter: DrawBoardAdapter

    lateinit var binding: ActivityPaintOldBinding

    private val TAG = "PaintActivity"

    private lateinit var drawBoardViewModel: DrawBoardViewModel

    /**
     * Created with the activity so the listener set in addLinkFragment and the title-bar click
     * handlers all act on the same instance.
     */
    private val linkFragment = LinkFragment()

    /**
     * Parsed from the protobuf bytes in the EXTRA_NOTE_DATA extra; stays null when the extra is
     * absent, in which case the first page shown is index 0 and saveNote receives null.
     */
    var note: NoteInfo? = null

    private lateinit var layoutManager: DrawBoardLayoutManager

    private var currentView: View? = null

    /**
     * Starts from the note's last page index, is overwritten on every snap, and decides which page
     * the back handler captures and saves.
     */
    private var currentPosition: Int = 0

    /**
     * Each message re-runs initData, rebuilding the page list and adapter; msg.obj must be a
     * BoardData or null or the cast throws.
     */
    private var handler: Handler? = null

    /**
     * Starts true and flips on each tap of the white board icon, with the new value passed to
     * linkFragment.switchShow.
     */
    private var isWhiteBoardShow = true

    /**
     * Registered as a field initializer because activity result launchers must exist before the
     * activity is started. A null uri from a cancelled pick does nothing. A failed copy returns
     * null, so no path is posted to the view model.
     */
    private val pickImageLauncher =
        registerForActivityResult(PickImageContract()) { uri ->
            uri?.let {
                lifecycleScope.launch {
                    val imgPath = copyImageToLocalPath(uri)
                    imgPath?.also { drawBoardViewModel.postImageUrl(imgPath) }
                }
            }
        }

    /**
     * Treated as granted only when every requested permission is granted. On denial, the toast
     * appears only when no rationale is due for WRITE_EXTERNAL_STORAGE, which is the state after a
     * permanent denial.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->

            val isReadGranted = permissions.entries.all { it.value }

            if (isReadGranted) {
                // 权限已授予，继续执行逻辑
                pickImageLauncher.launch(null)
            } else {
                // 权限被拒或未授予
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * The list handed to the adapter; initData clears it and refills it from the board stored
     * under the view model's createTime.
     */
    private val mDataList: MutableList<PageData> = ArrayList()

    private lateinit var rvBoard: RecyclerView
    private lateinit var tvPageIndicator: TextView

    /**
     * Read from the EXTRA_NOTE_FILE_PATH extra; it is the destination for copied images and the
     * base of the cover path, and the back handler requires it to be non-null.
     */
    var noteDirPath: String? = null

    /**
     * Maps connection events onto the title-bar checkbox through setLinkState. Failure and socket
     * disconnect uncheck it, while success checks it and also asks the fragment to show.
     */
    private fun addLinkFragment() {
        linkFragment.setLinkListener(object : LinkFragment.LinkListenerAdapter() {
            override fun onConnectionChanged(isConnected: Boolean) {
            }

            override fun onConnectionFailed(permissionError: Boolean, errorMsg: String) {

                setLinkState(false)
            }

            override fun onConnectionSuccess(hasPassword: Boolean) {
                setLinkState(true)
                linkFragment.switchShow(true)

            }

            override fun onShowStateChanged(isShowing: Boolean) {
                Toast.makeText(this@PaintActivityOld, if (isShowing) "show" else "hide", Toast.LENGTH_SHORT).show()

            }

            override fun onSocketDisconnected() {
                setLinkState(false)
            }

            override fun onSwitchFailed(errorMsg: String) {

            }

            override fun onSwitchSuccess() {

            }
        })

        // Added with a tag and no container id, so the fragment has no view slot in this layout;
        // commit runs asynchronously.
        supportFragmentManager.beginTransaction().add(linkFragment, "linkFrg").commit()
    }

    /**
     * Resolves the file path on the calling thread and then copies on the IO dispatcher, keeping
     * the source file name inside noteDirPath. It returns null when the path cannot be resolved,
     * when noteDirPath is null, or when the copy reports failure.
     */
    private suspend fun copyImageToLocalPath(uri: Uri?): String? {
        val picPath = UriPathResolver.getPath(this, uri)

        return withContext(Dispatchers.IO) {
            // noteDirPath is read once into a local so the null check and the File construction
            // see the same value.
            val targetDir = noteDirPath
            if (picPath != null && targetDir != null) {
                val fileName = FileUtils.getFileName(picPath)
                val destFile = File(targetDir, fileName)
                if (FileUtils.copyUriToFile(contentResolver, uri, destFile)) {
                    return@withContext destFile.absolutePath
                }
            }
            null
        }
    }

    /**
     * Guarantees the board stored under createTime has at least one page. For example, a stored
     * board with 3 pages yields 3 list items. A stored board with no pages gets a blank page
     * inserted at index 0, so the list holds 1 item. When the lookup returns null, a new board
     * with one blank page is registered and used.
     */
    private fun initData(newBoard: BoardData?) {
        drawBoardViewModel = ViewModelProvider(this)[DrawBoardViewModel::class.java]
        // A fresh PaintMenuModel replaces any previous one each time initData runs, so brush
        // settings are rebuilt from menu bar callbacks afterwards.
        drawBoardViewModel.paintMenu = PaintMenuModel()
        mDataList.clear()
        if (DrawBoardDataManager.getInstance().getOrCreateBoardData(drawBoardViewModel.createTime) != null) {
            if (ListUtils.isNotEmpty(
                    DrawBoardDataManager.getInstance()
                        .getOrCreateBoardData(drawBoardViewModel.createTime).drawListData
                )
            ) {
                mDataList.addAll(
                    DrawBoardDataManager.getInstance()
                        .getOrCreateBoardData(drawBoardViewModel.createTime).drawListData
                )
            } else {
                DrawBoardDataManager.getInstance().insertPage(
                    drawBoardViewModel.createTime, PageData(), 0
                )
                mDataList.addAll(
                    DrawBoardDataManager.getInstance()
                        .getOrCreateBoardData(drawBoardViewModel.createTime).drawListData
                )
            }
        } else {
            val drawBoardData = BoardData()
            drawBoardData.addPage(PageData())
            DrawBoardDataManager.getInstance()
                .putBoardData(drawBoardViewModel.createTime, drawBoardData)
            mDataList.addAll(drawBoardData.drawListData)
        }

        adapter = DrawBoardAdapter(mDataList, this, this)
        val totalPages = mDataList.size
        // The layout manager gets the board RecyclerView, a starting index of 0 and the total page
        // count taken after the list is filled.
        layoutManager = DrawBoardLayoutManager(this, rvBoard, 0, totalPages)
        rvBoard.layoutManager = layoutManager
        rvBoard.adapter = adapter
        currentPosition = note?.getLastPageIndex() ?: 0
        layoutManager.setOnSelectedViewListener(object : DrawBoardLayoutManager.SelectedViewListener {
            override fun onViewSnapped(currentSnapView: View?, position: Int) {
                // 当前吸附的 itemView 及其位置

                currentView = currentSnapView
                currentPosition = position
                // The indicator is 1-based; snapping to position 0 of a 4-page board shows "1 /
                // 4".
                tvPageIndicator.text = "${position + 1} / ${adapter.itemCount}"
            }

            override fun onSnapPositionFound(snappedPosition: Int) {}
        })

        tvPageIndicator.text = "${currentPosition + 1} / ${adapter.itemCount}"

        // Guards the scroll: with a last page index of 5 but only 3 pages, 5 lies outside 0..2 and
        // the list stays at its first page.
        if (currentPosition in mDataList.indices) {
            // 滚动到目标位置
            rvBoard.scrollToPosition(currentPosition)
        }
    }

    private fun initListener() {
        // All three menu events pass the full current brush (type, color, size) to setText, so any
        // single change reapplies the whole brush.
        binding.paintMenuBar.setPaintMenuListener(object : PaintMenuBar.PaintMenuListener {
            override fun onBrushColorChanged(type: Int, colorValue: Int, sizeDp: Float) {
                setText(type, colorValue, sizeDp)
            }

            override fun onBrushSizeChanged(type: Int, colorValue: Int, sizeDp: Float) {
                setText(type, colorValue, sizeDp)
            }

            override fun onBrushTypeChanged(type: Int, colorValue: Int, sizeDp: Float) {
                setText(type, colorValue, sizeDp)
            }
        })
        // Runs after the listener is set, so any callback the menu bar fires while restoring state
        // reaches setText, whose view model initData has already created.
        initMenuState()

        binding.titleBinding.ivMenu.setOnClickListener {
            ViewUtil.setVisibilitySafely(
                binding.paintMenuBar, if (binding.paintMenuBar.isVisible) View.GONE else View.VISIBLE
            )

        }
        // While a connection attempt is in progress, taps only show a toast instead of reaching
        // the fragment.
        binding.titleBinding.cbLinkState.setOnClickListener {
            if (linkFragment.isConnecting) {
                ToastUtils.show(this, R.string.linking_started_toast)
            } else {
                linkFragment.onStateButtonClick()
            }
        }
        binding.titleBinding.ivWhiteBoard.setOnClickListener {
            isWhiteBoardShow = !isWhiteBoardShow
            linkFragment.switchShow(isWhiteBoardShow)
        }

        // Captures the current page as the note's cover, saves the note with the current page
        // index and then finishes. The bitmap is recycled only after it has been written to disk.
        binding.titleBinding.ivPaintBack.setOnClickListener {
            AppLog.logDebugTagged(TAG,"fyf-------ivPaintBack call with: before updateLatestNote currentPosition = $currentPosition, filePath = $noteDirPath ")
            val captureViewBitmap: Bitmap?
            val savePath = NoteFileUtils.getCoverPath(noteDirPath!!)
            val saveView = layoutManager.findViewByPosition(currentPosition)
            AppLog.logDebugTagged(
                TAG, "fyf-------initListener() call with: " + "currentView = " + currentView + " , currentPosition = " + currentPosition + " , saveView = " + saveView + ", savePath = "
                        + savePath
            )
            // findViewByPosition returns null when that page is not laid out; then no cover is
            // written, but the note is still saved.
            if (saveView != null) {
                captureViewBitmap = ImageUtil.captureViewBitmap(saveView)
                if (captureViewBitmap != null) {
                    val saveBitmap = ImageUtil.saveBitmapToFile(captureViewBitmap, File(savePath))
                    AppLog.logDebugTagged(
                        TAG,
                        "fyf-------ivPaintBack call with:saveBitmap res = " + saveBitmap + ", path = " + savePath + "  "
                    )
                    captureViewBitmap.recycle()
                }
            } else {
                AppLog.logErrorTagged(TAG,"fyf-------ivPaintBack call with:saveBitmap saveView == null!")
            }
            DrawBoardDataManager.getInstance().saveNote(
                note,
                noteDirPath,
                NoteFileType.WHITE_BOARD, currentPosition
            )
            AppLog.logDebugTagged(
                TAG,
                "fyf-------ivPaintBack call with: after updateLatestNote"
            )

            finish()
        }

    }

    /**
     * Restores the menu bar from the JSON that saveMenuState stored. An empty value falls back to
     * brush type 0, and malformed JSON throws inside the try, is logged and also falls back to
     * type 0.
     */
    private fun initMenuState() {
        try {
            val savedState = AppConfigStore.getInstance().menuState
            val menuStateData = if (!TextUtils.isEmpty(savedState)) {
                Gson().fromJson(savedState, PaintMenuStateData::class.java)
            } else null

            if (menuStateData != null) {
                binding.paintMenuBar.updateMenuState(menuStateData)
            } else {
                // 默认选中画笔
                binding.paintMenuBar.changeBrushType(0)
            }
        } catch (e: Exception) {
            AppLog.logThrowable(e)
            binding.paintMenuBar.changeBrushType(0)
        }

    }

    /**
     * Must run before initData, which sets the adapter on rvBoard and writes tvPageIndicator.
     */
    private fun initView() {
        rvBoard = findViewById(R.id.rv_board)
        tvPageIndicator = findViewById(R.id.tv_page_indicator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaintOldBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addLinkFragment()
        HealthViewModel()


        // Created without an explicit looper, so it binds to the looper of the thread running
        // onCreate, the main thread.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                initData(msg.obj as BoardData?)
            }

        }

        if (intent != null) {
            noteDirPath = intent.getStringExtra(EXTRA_NOTE_FILE_PATH)
            val noteData = intent.getByteArrayExtra(EXTRA_NOTE_DATA)
            if (noteData != null) {
                // finish() only schedules closing; the rest of onCreate still runs, with note left
                // null when parsing throws.
                try {
                    this.note = NoteInfo.parseFrom(noteData)
                    AppLog.logDebugTagged(TAG, "fyf-------onCreate() call with: " + note?.getDescription())
                    if (note == null) {
                        finish()
                    }
                } catch (e: Exception) {
                    AppLog.logErrorWithThrowable(TAG, "fyf-------onCreate() call with: Exception", e)
                    finish()
                }
            }
        }
        val standardWidth = AppConfigStore.getInstance().drawBoardWidth
        val standardHeight = AppConfigStore.getInstance().drawBoardHeight
        AppLog.logDebugTagged(
            TAG,
            "fyf-------onCreate() call with: standardWidth = $standardWidth, standardHeight = $standardHeight"
        )
        initView()

        initData(null)
        initListener()
    }

    /**
     * Releases the adapter's view holders after the activity's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.releaseHolders()
    }

    override fun onWhiteBoardSizeChanged(oldWidth: Int, oldHeight: Int) {
        TODO("Not yet implemented")
    }

    override fun onImageOrBackgroundChange(currentPage: Int, isFromDraw: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onFirstDrawFinished() {

    }

    /**
     * A null source is ignored; otherwise the drawn area is offered to the linked peer.
     */
    override fun onDrawFinished(currentPageIndex: VisibleAreaSource?) {
        if (currentPageIndex != null) {
            sendImage(currentPageIndex)
        }

    }

    override fun onPageFirstDrawFinished(currentPage: Int) {

    }

    override fun onPageChanged(
        view: VisibleAreaSource?,
        pageIndex: Int,
        oldPageIndex: Int,
        originBitmap: Bitmap?
    ) {

    }

    override fun onWhiteBoardModeChanged(newMode: Int, oldMode: Int) {}
    override fun onWhiteBoardPositionChanged(x: Float, y: Float, scale: Float, rotation: Float, width: Int, height: Int) {
        TODO("Not yet implemented")
    }


    companion object {
        /**
         * Intent extra keys read in onCreate: the serialized note bytes and the note directory
         * path.
         */
        private val EXTRA_NOTE_DATA: String = "note_data"

        private val EXTRA_NOTE_FILE_PATH: String = "note_dir_path"


    }

    /**
     * Stores the menu bar state as JSON in AppConfigStore, the counterpart of initMenuState;
     * failures are logged and the previous stored value stays.
     */
    private fun saveMenuState() {
        try {
            val appConfig: AppConfigStore = AppConfigStore.getInstance()
            val data = binding.paintMenuBar.getMenuStateData()
            val json = Gson().toJson(data)
            appConfig.menuState = json
        } catch (e: Exception) {
            AppLog.logThrowable(e)
        }
    }

    /**
     * Saving on every pause means the last brush settings are available to initMenuState the next
     * time the screen is created.
     */
    override fun onPause() {
        super.onPause()
        saveMenuState()
    }


    private fun resetZoomText() {
    }

    /**
     * Does nothing unless the fragment reports both connected and showing. Otherwise it waits 60
     * ms in lifecycleScope, then sends the visible area bitmap, skipping the send when the bitmap
     * is null.
     */
    private fun sendImage(it: VisibleAreaSource) {
        if (linkFragment.isConnected && linkFragment.isShowing) {
            lifecycleScope.launch {
                // 先延迟 60 毫秒
                delay(60)
                val createBitmap =
                    it.getVisibleAreaBitmap()
                if (createBitmap != null) {
                    linkFragment.sendImage(createBitmap, false, null)
                }
            }
        }
    }

    /**
     * Updates both the checked state and the label so the two always agree.
     */
    private fun setLinkState(linked: Boolean) {
        binding.titleBinding.cbLinkState.isChecked = linked
        binding.titleBinding.cbLinkState.setText(if (linked) R.string.link_state_on else R.string.link_state_off)
    }


    /**
     * Applies a brush choice to the view model by type. Types 0 and 1 set interaction mode 0 with
     * size and color, and type 2 sets mode 4 with size only. For example, type 2 with size 12 sets
     * mode 4 and size 12 and leaves the previous color in place. Type 3 sets mode 1 and keeps size
     * and color. Any other type is only logged, after setCurrentType has already stored it.
     */
    private fun setText(type: Int, colorValue: Int, sizeDp: Float) {
        val paintMenuModel = drawBoardViewModel.paintMenu
        paintMenuModel.setCurrentType(type)
        when (type) {
            0 -> {
                paintMenuModel.setInteractionMode(0)
                paintMenuModel.setPencilSize(sizeDp)
                paintMenuModel.setPencilColor(colorValue)
            }

            1 -> {
                paintMenuModel.setInteractionMode(0)
                paintMenuModel.setPencilSize(sizeDp)
                paintMenuModel.setPencilColor(colorValue)

            }

            2 -> {
                paintMenuModel.setInteractionMode(4)
                paintMenuModel.setPencilSize(sizeDp)
            }

            3 -> {
                paintMenuModel.setInteractionMode(1)
            }

            else -> {
                AppLog.logErrorTagged(TAG, "fyf-------setText() call with: 未知类型! $type")
            }
        }
    }
}
