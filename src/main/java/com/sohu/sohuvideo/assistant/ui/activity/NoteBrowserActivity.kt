/*
 * Shows the notes under a root directory as a grid and lets the user browse folders, filter by
 * note type, create white boards, folders and PPT notes, and copy, move, rename or delete items,
 * one at a time or in a multi-select edit mode. User events from the adapter, dialogs, pop menu
 * and buttons all become integer action codes handled by handleClickAction. That method calls
 * NoteFileUtils, FileUtils or PPtConvertManager and then rescans through scanFiles, and the list
 * comes back through viewModel.noteListLiveData, whose observer rebinds the adapter. Shared state
 * is viewModel.currentFolder with its filter, isCurrentEditMode with selectedNoteFileList, and the
 * link state that drives the note mask. onCreate must build the root tree before the first scan,
 * because every rescan dereferences currentFolder with !!.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityNoteBrowserBinding
import com.sohu.sohuvideo.assistant.model.NoteDirDialogItem
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.model.StringDialogItem
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo
import com.sohu.sohuvideo.assistant.model.livedatabus.PPtConvertWhiteBoardData
import com.sohu.sohuvideo.assistant.system.SohuNetworkMonitor
import com.sohu.sohuvideo.assistant.system.NetworkChangedListener
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.assistant.system.permission.PermissionBuilder
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.common.IOSDialogFragment
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog2
import com.sohu.sohuvideo.assistant.ui.dialog.OneClickLinkDialog
import com.sohu.sohuvideo.assistant.ui.fragment.BaseDialogFragment
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment
import com.sohu.sohuvideo.assistant.ui.notebrowser.FileOpDialogFragment
import com.sohu.sohuvideo.assistant.ui.notebrowser.NoteBrowserViewAdapter
import com.sohu.sohuvideo.assistant.ui.splash.PrivacyProtocolFragment
import com.sohu.sohuvideo.assistant.ui.view.BasePopMenu
import com.sohu.sohuvideo.assistant.ui.view.PopMenu
import com.sohu.sohuvideo.assistant.util.FileOpStatus
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.assistant.viewmodel.NoteBrowserViewModel

import app.convert.NoteTempSaveManager
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.filepicker.FileChooserUtils
import app.livebus.LiveEventBus
import app.log.AppLog
import app.log.LogReporter
import app.notesave.NoteSaveManager
import app.toast.ToastUtils
import app.util.ActivityNavigator
import app.util.AssistantFileUtil
import app.util.FeatureFlags
import app.util.LauncherDisplayPolicy
import app.util.LogDirProvider
import com.sohu.sohuvideo.assistant.util.Md5Util
import app.util.NetworkUtil
import app.util.NoteFileUtils
import app.util.TextUtil
import device.fold.FoldingScreenManager
import netlog.NetLogUtils
import stats.StatsReporter
import notes.OnItemClickListener
import notes.OnItemSelectListener
import partupload.PPtConvertManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.io.InputStream

class NoteBrowserActivity : BaseActivity() {
    /**
     * Used as the log tag here and, being internal, by ConfirmDeleteCallback through its activity
     * reference.
     */
    internal val TAG = "NoteBrowserActivity"
    /**
     * Assigned in onCreate before any listener or observer touches a view, so every later access
     * is after inflation.
     */
    lateinit var viewBinding: ActivityNoteBrowserBinding

    /**
     * Null until showEmptyView first inflates the stub; hideEmptyView is a no-op while it is still
     * null.
     */
    private var emptyView: ViewGroup? = null
    /**
     * Set only when the user declines the privacy protocol; destination then returns null instead
     * of HOME.
     */
    private var isDisagreeProtocol = false

    //从外部文件启动时传入的Uri
    private var extrnalUri: Uri? = null
    /**
     * Also read by FilePickCallback.onFileSizeOutOfBound, where non-null means the empty view has
     * been inflated at least once.
     */
    private var emptyTvTip: TextView? = null
    private val viewModel: NoteBrowserViewModel by viewModels()

    private val adapter = NoteBrowserViewAdapter()

    /**
     * Seeded in onCreate and kept current by onNetworkChangedListener; setPPtNoteCreatingState
     * marks a converting PPT as paused whenever this is false.
     */
    private var isNetWorkConnected = true

    //本次创建ppt的项
    private var curCreatingNoteIndex: Pair<Long, Int>? = null
    /**
     * Kept so closeFileOpDialog can remove the operation dialog after a copy, move, delete or
     * rename is dispatched; it is not cleared afterwards.
     */
    var fileOpDialogfragment: FileOpDialogFragment? = null
    private val REQUEST_CODE_APP_SETTINGS = 112
    private val REQUEST_CODE_APP_FILE_MANAGE = 113
    /**
     * Result for the PPT file picker, handled in onActivityResult by handlePPtIntent.
     */
    private val REQUEST_CODE_CHOOSE_PPT = 114
    /**
     * Passed to ActivityNavigator.openNote; on return onActivityResult rescans, switching to all
     * notes when the edited note no longer matches the filter.
     */
    internal val REQUEST_CODE_PAINT = 115
    private val REQUEST_CODE_PPT = 116
    private val REQUESTCODE_SCAN = 100
    /**
     * Toggled only by changeEditMode; while true the adapter is in multi-select, long-press delete
     * and the filter pop menu are ignored.
     */
    var isCurrentEditMode = false

    /**
     * Items picked in edit mode; each NoteTree's isSelected flag mirrors membership, and
     * changeEditMode clears both flags and list when edit mode ends.
     */
    private val selectedNoteFileList = ArrayList<NoteTree>()

    /**
     * Reuses the fragment already registered under "linkFrg" after recreation, so listeners set in
     * addLinkFragment attach to the instance the manager actually holds.
     */
    val linkFragment: LinkFragment by lazy {
        supportFragmentManager.findFragmentByTag("linkFrg") as? LinkFragment ?: LinkFragment()
    }

    /**
     * Action codes shared by adapter callbacks, dialog items and pop menu ids; handleClickAction
     * switches on them, so a new action needs both a code here and a branch there.
     */
    companion object ClickAction {
        const val ACTION_ENTER_DIR = 1
        const val ACTION_POP_OP = 2
        const val ACTION_POP_CREATE = 3
        const val ACTION_CREATE_NOTE = 4
        const val ACTION_CREATE_DIR = 5
        const val ACTION_CREATE_PPT = 6
        const val ACTION_OPEN_NOTE = 7
        const val ACTION_POP_DIR_LIST_TO_OP = 8
        const val ACTION_OP_COPY_TO = 9
        const val ACTION_OP_MOVE_TO = 10
        const val ACTION_OP_DELETE = 11
        const val ACTION_OP_RENAME = 12
        const val ACTION_PICK = 13
        const val ACTION_OP_SELECTED_MOVE_TO = 14
        const val ACTION_OP_SELECTED_DELETE = 15
        const val ACTION_FILTER_ALL = 16
        const val ACTION_FILTER_SMALL_WHITE_BOARD = 17
        const val ACTION_FILTER_PPT = 18
        const val ACTION_CREATE_BIG_NOTE = 19
        const val ACTION_FILTER_BIG_WHITE_BOARD = 20
        const val ACTION_FILTER_CANCEL = 21

        /**
         * Halved in initView and applied above and below every item, so two rows end up one full
         * gap apart.
         */
        private const val ITEM_VERTICAL_GAP_DIMEN_ID = R.dimen.dp_20
        /**
         * Used as the GridLayoutManager span count, which in the default vertical orientation is
         * the number of items per row.
         */
        private const val MAX_ITEM_ROW_COUNT = 5
        private const val MIN_ITEM_HORIZONTAL_GAP_DIMEN_ID = 2131165344
        private const val MIN_ITEM_ROW_COUNT = 4
    }

    /**
     * Applies a PPT-to-white-board event to the listed note whose createTime matches; without a
     * break the last match wins, and index is only used once a note was found. On success the view
     * model converts the note and the new note is opened, or the list is rescanned when the
     * conversion returns null. Example: progress 40 with isError true sets creatingProgress 40,
     * isPause true and redraws just that item.
     */
    private fun doPPtConvertWhiteBoardLiveBus(data: PPtConvertWhiteBoardData) {
        var index = 0
        var noteTree: NoteTree? = null
        val list = viewModel.noteListLiveData.value
        if (list != null) {
            for ((i, item) in list.withIndex()) {
                if (item.createTime != null && item.createTime == data.createTime) {
                    index = i
                    noteTree = item
                }
            }
        }
        if (noteTree != null) {
            noteTree.creatingProgress = data.progress
            noteTree.isCreating = data.isCreating
            noteTree.isPause = data.isError

            var newNoteTree: NoteTree? = null
            if (data.isSuccess) {
                AppLog.logDebugDetailed(
                    TAG,
                    "note_create",
                    "doPPtConvertWhiteBoardLiveBus",
                    "将当前noteTree从ppt改为白板"
                )
                newNoteTree = viewModel.convertPptToWhiteBoard(noteTree, index, data.folderPath)
            }

            // A failing item redraw is logged rather than thrown, so the success handling below
            // still runs.
            try {
                adapter.notifyItemChanged(index)
            } catch (exception: Exception) {
                AppLog.logErrorThrowable("doPPtConvertWhiteBoardLiveBus", exception)
            }

            if (data.isSuccess) {
                if (newNoteTree != null) {
                    handleClickAction(ACTION_OPEN_NOTE, newNoteTree)
                } else {
                    refreshNote()
                }
            }
        }
    }

    /**
     * Relies on the item's isSelected flag already holding its new value when ACTION_PICK arrives:
     * true adds it to the selection, false removes it, then the select-all label and delete button
     * are updated.
     */
    private fun doPick(noteTree: NoteTree?) {
        noteTree?.let {
            if (it.isSelected) {
                selectedNoteFileList.add(it)
            } else {
                selectedNoteFileList.remove(it)
            }
            refreshBottomOpBar()
        }
    }

    /**
     * Forwards grid item clicks to handleClickAction; the same instance is handed to
     * FileOpDialogFragment, so choices made in that dialog come back through this path too.
     */
    private val listener = object : OnItemClickListener<NoteTree> {
        override fun onItemClick(data: NoteTree, index: Int, action: Int, nextAction: Int?, parameter: Any?) {
            AppLog.logDebugTagged(TAG,"dev-------onItemClick() call with: $action")
            handleClickAction(action, data, nextAction = nextAction, parameter = parameter)
        }
    }

    /**
     * Long-press outside edit mode asks to delete that one item; in edit mode it is ignored
     * because deletion goes through the bottom bar.
     */
    private val itemLongClickListener = object : OnItemSelectListener<NoteTree> {
        override fun onItemSelected(noteTree: NoteTree, index: Int) {
            if (isCurrentEditMode) {
                return
            }
            delTipDialog.setListener(ConfirmDeleteCallback(this@NoteBrowserActivity, noteTree))
            delTipDialog.show()
        }
    }

    /**
     * clickItem.data is the chosen destination folder and becomes target, dialogData is the item
     * being copied or moved; clickAction was stamped by getDisplayDirList, and the !! needs it
     * set.
     */
    private val onDirItemClickListener = object : IOSDialogFragment.ItemSelectListener<NoteDirDialogItem> {

        override fun onItemSelected(clickItem: NoteDirDialogItem, dialogData: NoteTree?) {
            AppLog.logDebugTagged(TAG,"dev-------onClick() call with: ${clickItem.data.filePath}, noteTreeToOp = ${dialogData?.filePath ?: "null"}")
            handleClickAction(clickItem.clickAction!!, dialogData, clickItem.data)
        }
    }

    /**
     * Confirm handler for single-item deletion: a PPT still being converted has its stored task
     * row removed and the running job cancelled before its path is deleted, then the list is
     * rescanned.
     */
    private class ConfirmDeleteCallback(private val activity: NoteBrowserActivity, noteTree: NoteTree) :
        CommonConfirmDialog.ConfirmClickListener {
        private val noteFile = noteTree

        override fun onCancelClick(): Boolean {
            return false
        }

        override fun onConfirmClick(): Boolean {
            noteFile.let {
                if (it.type == NoteFileType.PPT && it.isCreating) {
                    it.createTime?.let { createTime ->
                        PPtConvertDbManager.getInstance(activity)
                            .deletePPtConvertTaskBean(createTime)
                    }
                    PPtConvertManager.deleteJob() //当删除正在创建的ppt时，则要取消当前ppt任务
                }
            }
            noteFile.filePath?.let { filePath ->
                FileUtils.deletePath(filePath)
                NetLogUtils.sendLog(activity.TAG, "删除文件$filePath")
            }
            activity.refreshNote()

            return false
        }

    }

    /**
     * Leaves edit mode before dispatching, and sends no data item, so only actions that ignore
     * data fit this listener.
     */
    private val commonItemClickListener = object : IOSDialogFragment.ItemSelectListener<StringDialogItem> {
        override fun onItemSelected(clickItem: StringDialogItem, dialogData: NoteTree?) {
            AppLog.logDebugTagged(TAG,"dev-------onClick() call with: ${clickItem.data}")
            if (isCurrentEditMode) {
                changeEditMode()
            }
            clickItem.clickAction?.let { handleClickAction(it, null) }
        }
    }
    /**
     * One shared dialog for single and bulk deletion; callers replace its listener right before
     * each show, so the most recent setListener decides what confirm does.
     */
    private val delTipDialog by lazy {
        CommonConfirmDialog(this, getString(R.string.del_tip))
    }

    /**
     * Built on first use; ACTION_POP_CREATE picks this one unless the link is up in horizontal
     * mode.
     */
    private val createNoteDialog by lazy {
        CreateNoteDialog(this).apply {
            onClickListener = NoteDialogCallbackAdapter(this@NoteBrowserActivity)
        }
    }
    private val createNoteDialog2 by lazy {
        CreateNoteDialog2(this).apply {
            onClickListener = NoteDialog2CallbackAdapter(this@NoteBrowserActivity)
        }
    }

    /**
     * Menu ids are the same ACTION_FILTER codes that handleClickAction understands; dismissing the
     * menu turns the arrow back to its closed rotation.
     */
    private val noteFilterPop by lazy {
        PopMenu(this).apply {
            val menuList = listOf(
                BasePopMenu.PopMenuItem(ACTION_FILTER_ALL, getString(R.string.all_note)),
                BasePopMenu.PopMenuItem(ACTION_FILTER_SMALL_WHITE_BOARD, getString(R.string.small_white_board)),
                BasePopMenu.PopMenuItem(ACTION_FILTER_BIG_WHITE_BOARD, getString(R.string.big_white_board)),
                BasePopMenu.PopMenuItem(ACTION_FILTER_PPT, getString(R.string.ppt))
            )
            enableSelectBold = false
            setMenu(menuList)
            setOnDismissListener {
                updateNoteFilterArrowState(false)
            }
            onMenuClick = noteFilterClickListener
        }
    }

    /**
     * Maps each menu id to its filter action and then dismisses; ids with no branch here only
     * dismiss.
     */
    private val noteFilterClickListener = object : BasePopMenu.OnMenuClickListener {
        override fun onItemClick(pop: BasePopMenu, item: BasePopMenu.PopMenuItem) {
            when (item.menuId) {
                ACTION_FILTER_ALL -> handleClickAction(ACTION_FILTER_ALL, null)
                ACTION_FILTER_SMALL_WHITE_BOARD -> handleClickAction(ACTION_FILTER_SMALL_WHITE_BOARD, null)
                ACTION_FILTER_PPT -> handleClickAction(ACTION_FILTER_PPT, null)
                ACTION_FILTER_BIG_WHITE_BOARD -> handleClickAction(ACTION_FILTER_BIG_WHITE_BOARD, null)
            }
            pop.dismiss()
        }
    }

    /**
     * Level 0 is the root folder; throws if currentFolder has not been set yet.
     */
    private val isInTopLevel: Boolean
        get() = viewModel.currentFolder!!.level == 0

    /**
     * Wires link callbacks to the status button and to the note mask, which depends on both
     * connection and horizontal mode, so every connection change recomputes it. The fragment is
     * added without a container and only when the tag is absent, which avoids a second copy after
     * the activity is recreated.
     */
    private fun addLinkFragment() {

        linkFragment.linkListener = object : LinkFragment.LinkListenerAdapter() {
            override fun onShowStateChanged(isShow: Boolean) {
            }

            override fun onConnectionChanged(isConnected: Boolean) {
                setLinkState(isConnected)
                updateNoteMaskState()
            }

            override fun onSwitchFailed(message: String) {

            }

            override fun onSwitchSuccess() {
                ToastUtils.showToastRes(this@NoteBrowserActivity,R.string.tips_7)
                linkFragment.switchShow(false)
                setLinkState(true)
            }

            override fun onSocketDisconnected() {
                setLinkState(false)
                updateNoteMaskState()
            }

            override fun onConnectionSuccess(isAuto: Boolean) {
                ToastUtils.showToastRes(this@NoteBrowserActivity,R.string.tips_7)
                linkFragment.switchShow(false)
                setLinkState(true)
                updateNoteMaskState()
            }

            override fun onConnectionFailed(isAuto: Boolean, message: String) {
                setLinkState(false)
                updateNoteMaskState()
            }

        }
        // Any result delivered to the link fragment ends edit mode, so the grid is back in normal
        // mode afterwards.
        linkFragment.onActivityResultListener = object : LinkFragment.OnActivityResultListener {
            override fun onActivityResult() {
                if (isCurrentEditMode) {
                    changeEditMode()
                }
            }

        }
        if (supportFragmentManager.findFragmentByTag("linkFrg") == null) {
            supportFragmentManager.beginTransaction().add(linkFragment, "linkFrg").commit()
        }
    }

    /**
     * Switches between normal and multi-select mode. Leaving clears every selection flag, hides
     * the bottom bar and restores the "new note" placeholder; entering removes that placeholder so
     * it can never be selected. The view model returns false when the list data did not change, so
     * the adapter is redrawn by hand in that case.
     */
    private fun changeEditMode() {
        if (isCurrentEditMode) {
            viewBinding.textView4.setText(R.string.edit)
            isCurrentEditMode = false
            adapter.multiSelect = false
            //清空全选
            for (noteTree in selectedNoteFileList) {
                noteTree.isSelected = false
            }
            selectedNoteFileList.clear()
            viewBinding.linearLayout.visibility = View.GONE
            viewBinding.divider.visibility = View.GONE
            viewBinding.imageView2.visibility = View.VISIBLE
            if (!viewModel.addNewNoteItem()) {
                adapter.notifyDataSetChanged()
            }

        } else {
            viewBinding.textView4.setText(R.string.cancel)
            isCurrentEditMode = true
            adapter.multiSelect = true
            viewBinding.linearLayout.visibility = View.VISIBLE
            viewBinding.divider.visibility = View.VISIBLE
            viewBinding.imageView2.visibility = View.GONE
            // 若删除“新建笔记"子项后noteListLiveData并不会改变，需手动刷新
            if (!viewModel.removeNewNoteItem()) {
                adapter.notifyDataSetChanged()
            }
            refreshBottomOpBar()
            // Select-all is disabled when there is nothing listed to pick.
            viewBinding.textView1.isEnabled = !viewModel.noteListLiveData.value.isNullOrEmpty()
        }
    }

    private fun checkAndAutoLinkToLive() {
        AppLog.logDebugTagged(TAG,"assistant_link checkAndAutoLinkToLive start")
        val linkInfo = UserInfoManager.getLiveLinkInfo()
        var passAutoLink = true
        var ipInfo: WhiteBoardIPQRInfo? = null
        val timeInterval: Long
        //上次连接异常断开时，在时间间隔内自动重新连接
        if (linkInfo.linkType == 0 && !linkInfo.isNormalDisconnect) {
            val lastConnectTime = linkInfo.lastConnectedTime
            timeInterval = System.currentTimeMillis() - lastConnectTime
            if (timeInterval < 30 * 1000) {
                ipInfo = UserInfoManager.getIpQrInfo()
                if (ipInfo != null && ipInfo.isRight) {
                    //连接信息合法
                    UserInfoManager.setQrInfo(ipInfo)
                    AppLog.logDebugTagged(TAG,"assistant_link checkAndAutoLinkToLive auto-link to $ipInfo , timeInterval = $timeInterval linkInfo = $linkInfo")
                    linkFragment.linkToLiveRoom(true)
                    passAutoLink = false
                }
            }
        } else {
            timeInterval = 0L
        }
        if (passAutoLink) {
            AppLog.logDebugTagged(TAG,"assistant_link checkAndAutoLinkToLive pass-auto-link, timeInterval = $timeInterval linkInfo = $linkInfo, ipInfo = $ipInfo")
        }
    }

    /**
     * Requests all-files access; only a grant continues, into the picker or the pending external
     * Uri, while denial and cancel end the flow silently.
     */
    private fun checkExternalStoragePermissionAndDoWork() {
        permissionFragment.requestPermission(PermissionBuilder.buildAllFilesPermissionParams(this),
            object : PermissionFragment.PermissionListener {
                override fun onGranted(fromUser: Boolean) {
                    openPPtFileBrowserOrExternalUri()
                }

                override fun onDenied() {
                }

                override fun onCancel() {
                }

            })
    }

    private fun checkFileManagePermission(): Boolean {
        if(Build.VERSION.SDK_INT>=30){
            return Environment.isExternalStorageManager()
        }else{
            return true
        }
    }

    /**
     * Rejects empty files and anything over 100 * 1024 * 1000 = 102,400,000 bytes, with a toast
     * for each. A size of -1 from getContentLength is neither zero nor above the limit, so it
     * passes.
     */
    private fun checkPPtSize(length: Long): Boolean {
        if (length == 0L) {
            ToastUtils.showToast(this, "选择的文件为0kb")
            return false
        }
        if (length > 100 * 1024 * 1000L) {
            ToastUtils.showToast(this, "请选择100M以下的文件")
            return false
        }
        return true
    }

    /**
     * Accepts only the exact strings "ppt" and "pptx"; null, blank or differently cased suffixes
     * such as "PPT" are rejected with a toast.
     */
    private fun checkPPtSuffix(suffix: String?): Boolean {
        if (suffix == "ppt") {
            return true
        } else if (suffix == "pptx") {
            return true
        }
        ToastUtils.showToast(this, "请选择PPT类型文件")
        return false
    }

    /**
     * Reads OpenableColumns.SIZE for a content Uri; returns -1 when the query gives no cursor, no
     * row, no such column or a null value, and use closes the cursor even on the early return.
     */
    private fun getContentLength(uri: Uri): Long {
        contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (cursor.moveToFirst() && column >= 0 && !cursor.isNull(column)) {
                return cursor.getLong(column)
            }
        }
        return -1L
    }

    /**
     * Tells whether a note returned from the editor still matches the active filter. Anything but
     * RESULT_OK with data counts as matching, so the caller just refreshes; both types default to
     * -1 when the extras are absent. A FILE_SCRIPT second type is checked against the second-type
     * filter alone, every other note against the first-type filter alone.
     */
    private fun checkResultIsSameType(resultCode: Int, data: Intent?): Boolean {
        var isSameType = true
        if (resultCode == RESULT_OK && data != null) {
            val firstNoteType = NoteFileType.getInstance(
                data.getIntExtra(
                    "result_note_type",
                    -1
                )
            )
            val secondNoteType = NoteSecondType.getInstance(
                data.getIntExtra(
                    "result_second_type",
                    -1
                )
            )
            isSameType = if (secondNoteType == NoteSecondType.FILE_SCRIPT) {
                viewModel.matchesFilter(null, secondNoteType)
            } else {
                viewModel.matchesFilter(firstNoteType, null)
            }
        }
        return isSameType
    }

    /**
     * The filter menu is blocked in edit mode so the list under the selection cannot change.
     */
    private fun clickTitle() {
        if (isCurrentEditMode) {
            return
        }
        showNoteFilterPop()
    }

    /**
     * Uses commitAllowingStateLoss so removal still goes through if state has already been saved;
     * does nothing when no dialog was shown.
     */
    private fun closeFileOpDialog() {
        fileOpDialogfragment?.let {
            supportFragmentManager.beginTransaction().run {
                remove(it)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Creates the placeholder PPT note in the current folder, tagged with the file's MD5, rescans
     * so it appears, then starts conversion keyed by the note's createTime and writing into its
     * path. Exactly one of filepath or uri carries the source. If the placeholder cannot be
     * created, no task starts.
     */
    private fun createPPtNote(filepath: String?, uri: Uri?, fileMd5: String, pptSuffix: String) {
        val currentFolder = viewModel.currentFolder!!
        val noteName = resources.getString(R.string.new_ppt_default_name)
        val noteTree = NoteFileUtils.createPptNoteTree(currentFolder, noteName, fileMd5)
        if (noteTree != null) {
            refreshNote()
            val createTime = noteTree.createTime!!
            val pptNotePath = noteTree.filePath!!
            PPtConvertManager.startConvertTask(this, createTime, filepath, uri, pptNotePath, pptSuffix)
            toastMobileTip()

        }
    }

    private fun genFilterDialogItems(): ArrayList<StringDialogItem> {
        val dataList = ArrayList<StringDialogItem>()
        val item = StringDialogItem(
            getString(R.string.all_note),
            ACTION_FILTER_ALL
        )
        dataList.add(item)
        val item2 = StringDialogItem(
            getString(R.string.small_white_board),
            ACTION_FILTER_SMALL_WHITE_BOARD
        )
        dataList.add(item2)
        val item5 = StringDialogItem(
            getString(R.string.ppt),
            ACTION_FILTER_PPT
        )
        dataList.add(item5)

        return dataList
    }

    private fun genInsertDialogItems(showAddDir: Boolean): ArrayList<StringDialogItem> {

        val dataList = ArrayList<StringDialogItem>(2)
        val item3 = StringDialogItem(
            getString(R.string.create_note),
            ACTION_CREATE_NOTE
        )
        dataList.add(item3)
        val item5 = StringDialogItem(
            getString(R.string.create_ppt),
            ACTION_CREATE_PPT
        )
        dataList.add(item5)
        if (showAddDir) {
            val item4 = StringDialogItem(
                getString(R.string.create_dir),
                ACTION_CREATE_DIR
            )
            dataList.add(item4)
        }

        return dataList
    }

    /**
     * Stamps the follow-up action onto every folder item from the view model, so the selection
     * listener knows whether to copy or move, then drops the folder whose path equals currentDir.
     * Example: moving a white board that lives in folder A lists every folder except A.
     */
    private fun getDisplayDirList(currentDir: NoteTree, clickAction: Int): List<NoteDirDialogItem> {
        val currentDirPath = currentDir.filePath

        val dirList = viewModel.getDirDialogItems()
        //更新dirList每一项的操作类型
        for (dir in dirList) {
            dir.clickAction = clickAction
        }
        val displayDirList = ArrayList<NoteDirDialogItem>()
        for (p in dirList) {
            //排除掉当前所在的文件夹
            if (p.data.filePath != currentDirPath) {
                displayDirList.add(p)
            }
        }

        return displayDirList

    }

    /**
     * Turns the current filter into the pop menu id to highlight; the FILE_SCRIPT second type wins
     * over filterNoteType, and no filter maps to ACTION_FILTER_ALL.
     */
    private fun getNoteFilterSelectedId(): Int {
        return if (viewModel.secondType == NoteSecondType.FILE_SCRIPT) {
            ACTION_FILTER_PPT
        } else {
            when (viewModel.filterNoteType) {
                NoteFileType.WHITE_BOARD -> {
                    ACTION_FILTER_SMALL_WHITE_BOARD
                }

                NoteFileType.BIG_WHITE_BOARD -> {
                    ACTION_FILTER_BIG_WHITE_BOARD
                }

                else -> {
                    ACTION_FILTER_ALL
                }
            }
        }
    }

    /**
     * Maps a MIME type to a suffix: the ppt type is matched ignoring case, the pptx type exactly;
     * anything else yields "", which checkPPtSuffix rejects.
     */
    private fun getPPtSuffixFormUriType(uriType: String?): String {
        if ("application/vnd.ms-powerpoint".equals(uriType, true)) {
            return "ppt"
        } else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(
                uriType,
                false
            )
        ) {
            return "pptx"
        }
        return ""
    }

    /**
     * Searches viewModel.pptNoteList, filled by loadPptNotes, for a finished note with the same
     * MD5; the last one found wins. Notes still being converted never match, so picking a file
     * mid-conversion returns null and leads to a new note.
     */
    private fun getSamePPtNote(pptFileMd5: String): NoteTree? {
        AppLog.logDebugTagged(TAG,  "getSamePPtNote pptFileMd5 = ${pptFileMd5}")
        var sameNote: NoteTree? = null
        for (note in viewModel.pptNoteList) {
            AppLog.logDebugTagged(TAG,  "getSamePPtNote forEach = ${note.pptFileMd5},${note.isCreating}")
            if (note.pptFileMd5 != pptFileMd5) {
                continue
            }
            if (!note.isCreating) {
                //正在创建的ppt不进入阅读
                AppLog.logDebugTagged(TAG,  "getSamePPtNote forEach isSame ,${note.title}")
                sameNote = note
            }
        }
        AppLog.logDebugTagged(TAG,  "getSamePPtNote return ${sameNote?.title},${sameNote?.pptFileMd5}")
        return sameNote
    }

    /**
     * target is the destination for copy and move, nextAction the follow-up action for the folder list,
     * parameter the new name for rename.
     */
    internal fun handleClickAction(action: Int, data: NoteTree?, target: NoteTree? = null, nextAction: Int? = null, parameter: Any? = null) {
        AppLog.logDebugTagged(TAG,"dev-------handleClickAction() call with: action = $action")
        // Each branch handles one action code; target, nextAction and parameter only matter to the
        // branches that read them, and the ones that use !! require them.
        when (action) {
            // White boards open in the editor unless masked; PPT notes either resume a paused
            // conversion, warn that conversion is still running, or hand the finished note to
            // NoteSaveManager with createTime defaulting to 0.
            ACTION_OPEN_NOTE -> {
                val firstType = data?.type
                if (firstType == NoteFileType.WHITE_BOARD || firstType == NoteFileType.BIG_WHITE_BOARD || firstType == NoteFileType.NEW_MESSAGE) {
                    // showMask is set through updateNoteMaskState while linked in horizontal mode;
                    // such notes only toast.
                    if (data!!.showMask) {
                        ToastUtils.showToastRes(this, R.string.mask_des)
                        return
                    }
                    ActivityNavigator.openNote(this, data.filePath!!, data.noteData, REQUEST_CODE_PAINT)
                } else if (firstType == NoteFileType.PPT) {
                    // A paused PPT needs the network before its stored task is looked up and
                    // restarted.
                    if (data!!.isPause) {
                        //从暂停状态到恢复
                        if (!NetworkUtil.isNetworkConnected(this)) {
                            ToastUtils.showToastRes(this, R.string.pic_no_net_work_tip)
                            return
                        }
                        data.createTime?.let {
                            //任务状态刷新
                            val taskData = PPtConvertDbManager.getInstance(this)
                                .getTaskBeanByCreateTime(it)
                            if (taskData == null) {
                                AppLog.logErrorTagged(TAG,
                                    "note_file_convert_progress 未找到ppt转换任务数据")
                            } else {
                                if (taskData.hasError()) {
                                    // errorStatus -1 only shows the conversion-error toast and
                                    // does not restart; any other error restarts the stored task.
                                    if(taskData.errorStatus == -1){
                                        ToastUtils.showToastRes(this, R.string.convert_ppt_error)
                                    }else{
                                        //收到的消息是错误发生
                                        PPtConvertManager.restartCoverTask(this, taskData)
                                        toastMobileTip()
                                    }
                                } else {
                                    //收到的消息不是错误的
                                    val isWorking = PPtConvertManager.hasRunningJobs()
                                    if (isWorking) {
                                        AppLog.logErrorTagged(TAG,
                                            "note_file_convert_progress 等待work自己开始工作")
                                    } else {
                                        //没有正在执行的任务时，重新开启转换任务
                                        PPtConvertManager.restartCoverTask(this, taskData)
                                        toastMobileTip()
                                    }

                                }
                            }
                        }

                        if (data.createTime == null) {
                            AppLog.logErrorTagged(TAG,"dev-------handleClickAction() ACTION_OPEN_NOTE ppt创建时间为null")
                        }

                    } else {
                        //没有暂停的ppt
                        if (data.isCreating) {
                            ToastUtils.showToastRes(this, R.string.ppt_convert_tip)
                        } else {
                            NoteSaveManager.convertPpt(data.createTime ?: 0L, data.filePath)
                        }
                    }
                }
            }

            // Updates currentFolder before scanning so later refreshes and back navigation use the
            // new folder; the active filter is kept.
            ACTION_ENTER_DIR -> {
                if (data != null) {
                    viewModel.setCurrentFolder(data)
                    AppLog.logDebugTagged(TAG,  "note_save,scanFile 21")
                    scanDir(data.filePath!!)
                }
            }

            // data must be non-null; the dialog reports back through listener and is remembered so
            // closeFileOpDialog can remove it.
            ACTION_POP_OP -> {
                fileOpDialogfragment =
                    FileOpDialogFragment.newInstance(data!!, listener)

                supportFragmentManager.beginTransaction().run {
                    add(fileOpDialogfragment!!, "popMenu")
                    commitAllowingStateLoss()
                }
            }

            ACTION_POP_CREATE -> {
                // The second create dialog is used only while linked and the linked info reports
                // horizontal mode.
                if (linkFragment.isConnected() && UserInfoManager.getUserInfo().ipInfo?.isHorizontalMode == true) {
                    showCreateNoteDialog2()
                } else {
                    showCreateNoteDialog()
                }
            }

            // A big white board takes its size from the linked resolution when connected;
            // otherwise size stays null, as for a small one. After creation, a filter that would
            // hide the new type is dropped by rescanning everything, otherwise the current view is
            // refreshed, and edit mode is left. Logging and the stats report run even when
            // creation returned null.
            ACTION_CREATE_NOTE, ACTION_CREATE_BIG_NOTE -> {
                var size: Size? = null
                if (action == ACTION_CREATE_BIG_NOTE) {
                    if (linkFragment.isConnected()) {
                        size = UserInfoManager.getUserInfo().ipInfo?.let { ipInfo ->
                            ipInfo.data?.let {
                                Size(it.getResolutionX(), it.getResolutionY())
                            }
                        }
                    }
                }
                val noteType = (if (action == ACTION_CREATE_BIG_NOTE) {
                    NoteFileType.BIG_WHITE_BOARD
                } else NoteFileType.WHITE_BOARD)
                val currentFolder = viewModel.currentFolder!!
                val noteName = resources.getString(R.string.new_note_default_name)
                val curListData =
                    NoteFileUtils.createNoteTree(currentFolder, noteType, noteName, size)
                if (curListData != null) {
                    if (!viewModel.matchesFilter(noteType, null)) {
                        scanAllNote()
                    } else {
                        refreshNote()
                    }
                    if (isCurrentEditMode) {
                        changeEditMode()

                    }
                }
                LogReporter.logParams(if(noteType == NoteFileType.BIG_WHITE_BOARD) 9 else 2, mapOf("createTime" to System.currentTimeMillis().toString()))
                reportCreateNote(noteType)
            }

            // The new folder is created in the current folder with the default name, then the list
            // is rescanned.
            ACTION_CREATE_DIR -> {
                val currentFolder = viewModel.currentFolder!!
                val noteName = resources.getString(R.string.new_dir_default_name)
                NoteFileUtils.createNoteDir(currentFolder, noteName)
                refreshNote()
            }

            // Only one conversion may exist at a time, so a pending task blocks creation; the
            // stats report is sent in both cases.
            ACTION_CREATE_PPT -> {
                if (PPtConvertManager.unfinishedTask != null) {
                    //有未完成的转换任务，不允许创建
                    ToastUtils.showToastRes(this, R.string.other_convert_in_progress)
                } else {
                    checkExternalStoragePermissionAndDoWork()
                }
                reportCreateNote(NoteFileType.PPT)
            }

            // A folder lists destinations relative to itself and a white board relative to its
            // parent, so the folder it already sits in is not offered; other types open no list.
            // data travels as dialog data and returns as data with the chosen folder as target.
            ACTION_POP_DIR_LIST_TO_OP -> {
                if (data!!.type == NoteFileType.FOLDER) {
                    popupDirList(data, nextAction!!, data)
                } else if (data.type == NoteFileType.WHITE_BOARD) {
                    // nextAction is the follow-up action (copy or move) that each listed folder will
                    // send back through onDirItemClickListener.
                    popupDirList(data.parent!!, nextAction!!, data)
                }
            }

            ACTION_OP_COPY_TO -> {

                // data is the item being copied and target is the chosen destination. A folder target
                // copies into it; any other target is treated as a white board.
                AppLog.logDebugTagged(TAG, "dev-------handleClickAction() ACTION_OP_COPY_TO call with: data=${data!!.filePath}, target=${target!!.filePath}")
                // Copying runs in GlobalScope, so it is not cancelled with the activity, and the
                // dialog is closed at once without waiting for it.
                if (target.type == NoteFileType.FOLDER) {
                    GlobalScope.launch {
                        copyNoteToFolder(target, data, this@NoteBrowserActivity)
                    }
                } else {
                    // 拷贝至其他白板
                    GlobalScope.launch {
                        copyNoteToNote(target, data, this@NoteBrowserActivity)
                    }
                }

                closeFileOpDialog()
            }

            // Moving into a folder and moving into another white board run on different helpers,
            // both in GlobalScope; the dialog closes immediately.
            ACTION_OP_MOVE_TO -> {
                AppLog.logDebugTagged(TAG,"dev-------handleClickAction() ACTION_OP_MOVE_TO call with: data=${data!!.filePath}, target=${target!!.filePath}")
                if (target.type == NoteFileType.FOLDER) {
                    // 移动到文件夹
                    GlobalScope.launch {
                        moveNoteDir(data, target)
                    }
                } else {
                    // 移动至其他白板
                    GlobalScope.launch {
                        moveNoteFile(data, target)
                    }
                }
                closeFileOpDialog()
            }

            // A PPT still converting has its job cancelled first, and any PPT with a createTime
            // has its cached task data removed before the file is deleted.
            ACTION_OP_DELETE -> {
                AppLog.logDebugTagged(TAG,"dev-------handleClickAction() call with:ACTION_OP_DELETE data=${data?.toString()}")
                if (data != null && data.type == NoteFileType.PPT) {
                    if (data.isCreating) {
                        PPtConvertManager.deleteJob() //当删除正在创建的ppt时，则要取消当前ppt任务
                    }
                    data.createTime?.let {
                        //删除已创建的ppt或者已暂停的时候，则要删除已缓存的数据
                        PPtConvertManager.deleteTask(this, it)
                    }
                }
                // Deletion, rescan and removal of temporarily saved note data keyed by the same
                // path only happen when the item has a path.
                data?.let {
                    it.filePath?.let { filePath ->
                        FileUtils.deletePath(filePath)
                        NetLogUtils.sendLog(TAG, "删除文件$filePath")
                        refreshNote()
                        NoteTempSaveManager.getInstance().delNoteDataByPath(filePath)
                    }
                }
                closeFileOpDialog()
            }

            // parameter must be a String holding the new name; anything else fails the cast. The
            // rename itself runs in GlobalScope.
            ACTION_OP_RENAME -> {
                val newName = parameter!! as String
                AppLog.logDebugTagged(TAG,"ACTION_OP_RENAME currentThread = ${Thread.currentThread().id}")
                GlobalScope.launch {
                    renameNote(data!!, newName)
                }

                closeFileOpDialog()
            }

            ACTION_PICK -> doPick(data)

            // data is the destination. The selection is copied before the coroutine starts so
            // later edits on the UI thread cannot change what is moved; the list is refreshed on
            // the UI thread only on SUCCESS.
            ACTION_OP_SELECTED_MOVE_TO -> {
                AppLog.logDebugTagged(TAG,"dev-------handleClickAction() call with:ACTION_OP_SELECTED_MOVE_TO data=${data!!.filePath}")
                val notesToMove = ArrayList(selectedNoteFileList)
                GlobalScope.launch {
                    val moveRet = NoteFileUtils.moveSelectedNotes(notesToMove, data)
                    if (moveRet == FileOpStatus.SUCCESS) {
                        runOnUiThread {
                            refreshNote()
                        }
                    }
                }
            }

            // Clears both type filters on the current folder.
            ACTION_FILTER_ALL -> {
                scanAllNote()
            }

            // The PPT filter uses only the second type, FILE_SCRIPT, with the first type left
            // null.
            ACTION_FILTER_PPT -> {
                scanFiles(null, NoteSecondType.FILE_SCRIPT)
            }

            ACTION_FILTER_BIG_WHITE_BOARD -> {
                scanFiles(NoteFileType.BIG_WHITE_BOARD, null)
            }

            ACTION_FILTER_SMALL_WHITE_BOARD -> {
                scanFiles(NoteFileType.WHITE_BOARD, null)
            }

            else -> AppLog.logDebug("dev-----未处理的case: $action")
        }
    }

    /**
     * Shows loading, reloads the PPT notes of the current folder so the duplicate check sees fresh
     * data, and hashes the picked file. A finished note with the same MD5 is opened instead of
     * converted again; otherwise a new PPT note is created from the file path. Example: picking
     * the same pptx twice opens the note made the first time.
     */
    private fun handlePPtFile(pptFilePath: String, uri: Uri?, pptSuffix: String) {
        showLoading()
        lifecycleScope.launch {
            viewModel.loadPptNotes(viewModel.currentFolder!!.filePath!!)
            val fileMd5 = Md5Util.md5OfFile(File(pptFilePath))
            runOnUiThread {
                hideLoading()
                val sameNote = getSamePPtNote(fileMd5)
                if (sameNote == null) {
                    createPPtNote(pptFilePath, uri, fileMd5, pptSuffix)
                } else {
                    handleClickAction(ACTION_OPEN_NOTE, sameNote)
                }
            }
        }
    }

    /**
     * Same flow for content that is only readable as a stream: use closes the stream after
     * hashing, and createPPtNote receives a null path with the Uri as the source.
     */
    private fun handlePPtFile(inputStream: InputStream, uri: Uri?, pptSuffix: String) {
        showLoading()
        lifecycleScope.launch {
            viewModel.loadPptNotes(viewModel.currentFolder!!.filePath!!)
            val fileMd5 = inputStream.use { Md5Util.md5OfStream(it) }
            runOnUiThread {
                hideLoading()
                val sameNote = getSamePPtNote(fileMd5)
                if (sameNote == null) {
                    createPPtNote(null, uri, fileMd5, pptSuffix)
                } else {
                    handleClickAction(ACTION_OPEN_NOTE, sameNote)
                }
            }
        }
    }

    /**
     * A null result Intent only toasts; otherwise its data Uri goes through the file check in
     * handlePPtUriV2230.
     */
    private fun handlePPtIntent(data: Intent?) {
        if(data != null){
            handlePPtUriV2230(data.data)
        }else{
            ToastUtils.showToast(this, "选择的文件不存在")
        }
    }

    /**
     * Prefers a real readable file resolved from the Uri and checks its size and suffix; otherwise
     * reads the content stream, taking the suffix from the Uri text or, if that is blank, from the
     * MIME type. A rejected stream is closed here; an accepted one is handed on and closed after
     * hashing. Any exception ends in the not-found toast.
     */
    private fun handlePPtUri(data: Uri?) {
        if (data != null) {
            val filePath = FileChooserUtils.getFilePathFromUri(this, data)
            val file = if (filePath.isNullOrBlank()) null else File(filePath)
            AppLog.logDebugTagged(TAG,"ChooseFile filePath = $filePath")
            if (file == null || !file.exists() || !file.isFile || !file.canRead()) {
                //文件不存在或者不可读的情况,直接读取content数据
                try {
                    val inputStream = contentResolver.openInputStream(data)
                    val contentType = contentResolver.getType(data)
                    AppLog.logDebugTagged(TAG,"ChooseFile fileType = $contentType")
                    if (inputStream != null) {
                        val fileExtension = FileUtils.getFileExtension(data.toString())
                            .ifBlank { getPPtSuffixFormUriType(contentResolver.getType(data)) }
                        if (checkPPtSize(getContentLength(data)) && checkPPtSuffix(fileExtension)) {
                            handlePPtFile(inputStream, data, fileExtension)
                        } else {
                            inputStream.close()
                        }
                    } else {
                        ToastUtils.showToast(this, "选择的文件不存在")
                    }
                } catch (e: Exception) {
                    AppLog.logErrorWithThrowable(TAG,"handlePPtIntent",e)
                    ToastUtils.showToast(this, "选择的文件不存在")
                }

            } else {
                val localFileName = file.name
                val localPPtSuffix = FileUtils.getFileExtension(localFileName)
                if (checkPPtSize(file.length()) && checkPPtSuffix(localPPtSuffix)) {
                    handlePPtFile(filePath!!, data, localPPtSuffix)
                }
            }

        } else {
            ToastUtils.showToast(this, "选择的文件不存在")
        }
    }

    /**
     * Hands the Uri to AssistantFileUtil.checkConvertible; its verdict arrives in
     * FilePickCallback, which either reports the problem or continues to handlePPtFile.
     */
    private fun handlePPtUriV2230(data: Uri?){
        AssistantFileUtil.checkConvertible(this, data, FilePickCallback(data))

    }

    private fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    /**
     * The network listener registered here is unregistered in onDestroy, so the two must stay
     * paired.
     */
    private fun initListener() {
        SohuNetworkMonitor.instance.register(onNetworkChangedListener)
        viewBinding.imageView1.setOnClickListener {
            onBackPressed()
        }
        // Scanning is refused while a link attempt is in progress.
        viewBinding.imageView3.setOnClickListener {
            //连接中不允许扫码
            if(linkFragment.isConnecting()){
                ToastUtils.showToastRes(this,R.string.illegal_while_connecting)
            }else {
                linkFragment.startSweepActivity()
            }
        }

        viewBinding.textView3.setOnClickListener {
           clickTitle()
        }
        viewBinding.imageView2.setOnClickListener {
            clickTitle()
        }
        //编辑按钮
        viewBinding.textView4.setOnClickListener {
            changeEditMode()
        }
        //全选
        viewBinding.textView1.setOnClickListener {
            AppLog.logDebugTagged(TAG,"dev-------initListener() call with: selectedNoteFileList = ${selectedNoteFileList.size} , noteFileList = ${viewModel.noteListLiveData.value?.size} , isAllPickStatus = ${isAllPickStatus()}")
            // Select-all sets every listed item's flag but keeps the NEW_NOTE placeholder out of
            // the selection list; unselect-all clears both.
            val noteFileList = viewModel.noteListLiveData.value ?: java.util.ArrayList()
            if (isAllPickStatus()) {
                //取消全选
                for (noteTree in noteFileList) {
                    noteTree.isSelected = false
                }
                selectedNoteFileList.clear()
            } else {
                for (noteTree in noteFileList) {
                    noteTree.isSelected = true
                }
                selectedNoteFileList.clear()
                selectedNoteFileList.addAll(noteFileList.filter { it.type != NoteFileType.NEW_NOTE })
            }
            refreshBottomOpBar()
            adapter.notifyDataSetChanged()
        }
        viewBinding.textView2.setOnClickListener {
            // Bulk delete cancels conversion for PPT notes still being created, then deletes every
            // selected file. changeEditMode must come after deleteFileList because it clears the
            // selection list; the rescan then shows the result.
            delTipDialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {
                override fun onConfirmClick(): Boolean {
                    with(this@NoteBrowserActivity) {
                        selectedNoteFileList.forEach {
                            if (it.type == NoteFileType.PPT && it.isCreating) {
                                it.createTime?.let { createTime ->
                                    PPtConvertDbManager.getInstance(this)
                                        .deletePPtConvertTaskBean(createTime) //从数据库中删除ppt任务
                                }
                                PPtConvertManager.deleteJob() //当删除正在创建的ppt时，则要取消当前ppt任务
                            }
                        }
                        FileUtils.deleteFileList(selectedNoteFileList)
                        NetLogUtils.sendLog(TAG, "删除文件夹里选中的文件${viewModel.currentFolder!!.filePath}")
                        changeEditMode()
                        refreshNote()
                    }
                    return false
                }

                override fun onCancelClick(): Boolean {
                    return false
                }

            })
            delTipDialog.show()

        }
        // The link button is ignored with a toast while connecting, otherwise the link fragment
        // handles the state change.
        viewBinding.checkedTextView.setOnClickListener {
            //连接中改变状态则toast提示并取消操作
            if(linkFragment.isConnecting()){
                ToastUtils.showToastRes(this,R.string.illegal_while_connecting)
            }else {
                linkFragment.onStateButtonClick()
            }
        }
    }

    /**
     * Applies the device-dependent padding first, then a grid with the fixed span count. The
     * vertical gap is split between top and bottom of each item: 20 dp gives 10 above and 10
     * below, 20 between rows.
     */
    private fun initView() {
        updateRecyclerViewPadding()
        val itemGap = resources.getDimension(ITEM_VERTICAL_GAP_DIMEN_ID)
        val spanCount = MAX_ITEM_ROW_COUNT

        viewBinding.recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        viewBinding.recyclerView.addItemDecoration(MyItemDecoration((itemGap / 2).toInt()))
        viewBinding.recyclerView.setHasFixedSize(true)
        viewBinding.recyclerView.itemAnimator = null//去除item变化动画
        adapter.itemListener = listener
        adapter.itemLongClickListener = itemLongClickListener
        viewBinding.recyclerView.adapter = adapter

    }

    /**
     * False for a null or empty list; otherwise true once the selection is at least as large as
     * the list. Example: 6 listed items with 6 selected gives true. In edit mode the placeholder
     * has been removed, so only real items are counted.
     */
    private fun isAllPickStatus(): Boolean {
        val noteFileList = viewModel.noteListLiveData.value
        return if (noteFileList.isNullOrEmpty()) {
            false
        } else {
            selectedNoteFileList.size >= (noteFileList?.size ?: 0)
        }
    }

    /**
     * Every list emission first reapplies the pending conversion's state to its note, so a
     * rescanned list still shows progress, then rebinds the adapter, updates the title and ends
     * loading. A list that is empty or holds only the placeholder shows the empty view, except in
     * edit mode; the tip text appears only when the placeholder is present.
     */
    private fun observerData() {
        viewModel.noteListLiveData.observe(this, androidx.lifecycle.Observer {
            // 设置正在转换的ppt笔记状态
            PPtConvertManager.unfinishedTask?.let { ptcTask ->
                it?.forEach { noteTree ->
                    if (noteTree.createTime != null && noteTree.createTime == ptcTask.noteCreateTime) {
                        setPPtNoteCreatingState(noteTree, ptcTask)
                    }
                }
            }

            // 正常刷新文件列表
            adapter.items = it
            adapter.notifyDataSetChanged()
            refreshTitle()
            hideLoading()

            //是否为空状态显示
            val isEmpty =
                it.isNullOrEmpty() || (it.size == 1 && it.getOrNull(0)?.type == NoteFileType.NEW_NOTE)
            if (isEmpty && !isCurrentEditMode) {
                showEmptyView(it?.firstOrNull { it.type == NoteFileType.NEW_NOTE } != null)
            } else {
                hideEmptyView()
            }
        })

        //监听ppt转换进度
        LiveEventBus.getInstance().getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
            .observe(this, Observer {
                if (it != null) {
                    var index = 0
                    var noteTree: NoteTree? = null
                    val list = viewModel.noteListLiveData.value
                    if (list != null) {
                        for ((i, item) in list.withIndex()) {
                            if (item.createTime != null && item.createTime == it.noteCreateTime) {
                                index = i
                                noteTree = item
                            }
                        }
                    }
                    if (noteTree != null) {
                        setPPtNoteCreatingState(noteTree, it)
                        try {
                            adapter.notifyItemChanged(index)
                        } catch (exception: Exception) {
                            AppLog.logErrorThrowable("observePPtCreating", exception)
                        }
                    }
                }
            })

        //监听小白板保存完成
        LiveEventBus.getInstance().getChannelTyped("white_board_save_complete", Long::class.java)
            .observe(this, Observer {
                // A finished white-board save redraws the whole grid without rescanning.
                adapter.notifyDataSetChanged()
            })

        //监听ppt转换成为白板
        LiveEventBus.getInstance().getChannelTyped("ppt_convert_to_white_board", PPtConvertWhiteBoardData::class.java)
            .observe(this, Observer {
                if (it != null) {
                    doPPtConvertWhiteBoardLiveBus(it)
                }
            })
    }

    /**
     * Without a pending external Uri the office file picker opens with REQUEST_CODE_CHOOSE_PPT;
     * otherwise that Uri is processed and cleared.
     */
    private fun openPPtFileBrowserOrExternalUri() {
        AppLog.logDebugTagged(TAG,"openPPtFileBrowserOrExternalUri externalUri = $extrnalUri")
        if(extrnalUri == null){
            FileChooserUtils.openOfficePicker(this, REQUEST_CODE_CHOOSE_PPT)
        }else{
            handlePPtUri(extrnalUri)
            extrnalUri = null
        }
    }

    /**
     * Called from onCreate and onNewIntent; only ACTION_VIEW with data is handled. A pending
     * conversion blocks it, otherwise the Uri is stored and either permission is requested right
     * away or, when the protocol is not yet agreed, the protocol dialog is shown first, whose
     * agree button continues the same way.
     */
    private fun parserIntent(intent: Intent?) {
        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
                //通过系统其他应用直接传递过来的content uri
                AppLog.logDebugTagged(TAG,"parserIntent 外部文件启动 ${intent.data}")
                try {
                    if (PPtConvertManager.unfinishedTask != null) {
                        //有未完成的转换任务，不允许创建
                        ToastUtils.showToastRes(this, R.string.other_convert_in_progress)
                    } else {
                        extrnalUri = intent.data
                        if(LauncherDisplayPolicy.isProtocolAgreed(this)){
                            checkExternalStoragePermissionAndDoWork()
                        }else{
                            showProtocolDialog()
                        }
                    }
                } catch (e: Exception) {
                    AppLog.logErrorWithThrowable(TAG,"parserIntent",e)
                }
            }
        }
    }

    /**
     * data2 is the item to operate on and returns as dialogData in onDirItemClickListener.
     */
    private fun popupDirList(currentDir: NoteTree, clickAction: Int, data2: NoteTree? = null) {
        val dirList = getDisplayDirList(currentDir, clickAction)
        val title = getString(R.string.back)
        val dialog = IOSDialogFragment.newInstance(dirList, onDirItemClickListener, title, data2)
        supportFragmentManager.beginTransaction().run {
            add(dialog, "dirList")
            commitAllowingStateLoss()
        }
    }

    /**
     * The delete button is enabled only when something is selected.
     */
    private fun refreshBottomOpBar() {
        viewBinding.textView1.setText(if (isAllPickStatus()) R.string.unpick_all else R.string.pick_all)
        viewBinding.textView2.isEnabled = selectedNoteFileList.isNotEmpty()
    }

    /**
     * Rescans the current folder with the active filters; currentFolder and its path must be set.
     */
    internal fun refreshNote() {
        AppLog.logDebugTagged(TAG,  "refreshNote ")
        scanFiles(viewModel.currentFolder!!.filePath!!, viewModel.filterNoteType, viewModel.secondType)
    }

    /**
     * The first-type filter decides the title; only without one does the FILE_SCRIPT second type
     * show the PPT title.
     */
    private fun refreshTitle() {

        when (viewModel.filterNoteType) {
            NoteFileType.WHITE_BOARD -> {
                viewBinding.textView3.setText(R.string.small_white_board)
            }

            NoteFileType.BIG_WHITE_BOARD -> {
                viewBinding.textView3.setText(R.string.big_white_board)
            }

            else -> {
                if (viewModel.secondType == NoteSecondType.FILE_SCRIPT) {
                    viewBinding.textView3.setText(R.string.ppt)
                } else {
                    viewBinding.textView3.setText(R.string.all_note)
                }
            }
        }
    }

    private fun reportCreateNote(noteType: NoteFileType) {
        StatsReporter.reportNoteCreate(noteType, linkFragment.isConnected(), 0)
    }

    private fun scanAllNote() {
        AppLog.logDebugTagged(TAG,"scanAllNote")
        val current = viewModel.currentFolder!!
        scanFiles(current.filePath!!, null, null)
    }

    /**
     * Blank paths are ignored; the active filters are carried over.
     */
    private fun scanDir(directory: String) {
        if (TextUtil.isBlank(directory)) {
            return
        }
        AppLog.logDebugTagged(TAG,  "scanDir")
        scanFiles(directory, viewModel.filterNoteType, viewModel.secondType)
    }

    /**
     * Loading is shown here and hidden by the list observer in observerData once the view model
     * publishes; a blank path returns before loading appears.
     */
    private fun scanFiles(directory: String, firstType: NoteFileType?, secondType: NoteSecondType?) {
        if (TextUtil.isBlank(directory)) {
            return
        }
        showLoading()
        AppLog.logDebugTagged(TAG,  "scanFile directory=$directory,firstType=$firstType,secondType=$secondType")
        viewModel.scanFiles(directory, firstType, secondType)
        refreshTitle()

    }

    private fun scanFiles(firstType: NoteFileType?, secondType: NoteSecondType?) {
        showLoading()
        AppLog.logDebugTagged(TAG,  "scanFile 2")
        scanFiles(viewModel.currentFolder!!.filePath!!, firstType, secondType)
    }

    private fun setLinkState(isConnected: Boolean) {
        viewBinding.checkedTextView.isChecked = isConnected
        viewBinding.checkedTextView.text = getString(if (isConnected) R.string.loginon else R.string.loginoff)
    }

    /**
     * Progress is only taken when positive, so a task reporting 0 does not wipe earlier progress.
     * Any status other than 10 counts as still creating, and the note is paused when offline or
     * when the task has an error.
     */
    private fun setPPtNoteCreatingState(noteTree: NoteTree, task: PPtConvertTask) {
        val progress = task.progress
        noteTree.creatingProgress = if (progress > 0) progress else noteTree.creatingProgress
        noteTree.isCreating = task.status != 10
        noteTree.isPause = !isNetWorkConnected || task.hasError()

    }

    private fun showCreateNoteDialog() {
        createNoteDialog.show()
    }

    private fun showCreateNoteDialog2() {
        createNoteDialog2.show()
    }

    /**
     * Confirm disconnects and closes the screen; cancel keeps both the link and the screen.
     */
    private fun showDisconnectDialog() {
        val dialog = CommonConfirmDialog(this, getString(R.string.note_browser_dialog_title))
        dialog.setSubMessage(R.string.note_browser_dialog_message)
        dialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {
            override fun onCancelClick(): Boolean {
                return false
            }

            override fun onConfirmClick(): Boolean {
                linkFragment.disconnect()
                finish()
                AppLog.logDebugWithCode(TAG,4,"assistant_link call disconnect at NoteBrowser disconnect Dialog")
                return false
            }

        })
        dialog.show()
    }

    /**
     * A ViewStub inflates once, so the result is cached and later calls only toggle visibility.
     * INVISIBLE keeps the tip's space when it is hidden.
     */
    private fun showEmptyView(isEmptyFolder: Boolean) {
        if (emptyView == null) {
            val group = viewBinding.stub.inflate() as? ViewGroup
            emptyView = group
            emptyTvTip = group?.findViewById(R.id.tvTipEmptyNote)
        }
        emptyView?.visibility = View.VISIBLE
        //为空文件夹
        emptyTvTip?.visibility = if (isEmptyFolder) View.VISIBLE else View.INVISIBLE
    }

    private fun showNoteFilterDialog() {
        val dialog = IOSDialogFragment.newInstance(
            genFilterDialogItems(),
            commonItemClickListener,
            getString(R.string.cancel)
        ).apply {
            dismissListener = DismissCallback()
        }
        supportFragmentManager.beginTransaction().run {
            add(dialog, "createNewNote")
            commitAllowingStateLoss()
        }
    }

    /**
     * Centres the menu under the title plus arrow. Example: title 100 px, arrow 24 px and 36 px
     * padding give 160; with a 183 px layout width the gap is (183 - 160) / 2 = 11, so the menu
     * shifts 11 px left and dp_6 up. The arrow turns to 90 degrees while open.
     */
    private fun showNoteFilterPop() {
        val rightPadding = resources.getDimensionPixelSize(R.dimen.dp_36)

        val itemLayoutWidth = resources.getDimensionPixelSize(R.dimen.dp_183)
        val itemWidth = viewBinding.textView3.width + viewBinding.imageView2.width + rightPadding
        val gap = (itemLayoutWidth - itemWidth) / 2
        val offset = resources.getDimensionPixelSize(R.dimen.dp_6)
        noteFilterPop.run {
            enableSelectBold = true
            setSelectItem(getNoteFilterSelectedId())
            enableSelectBold = false

            showAsDropDown(
                viewBinding.textView3,
                -gap,
                -offset,
                Gravity.BOTTOM
            )
            updateNoteFilterArrowState(true)
        }
    }

    private fun showOneClickLinkDialogIfNeed() {
        if (UserInfoManager.getUserInfo().user != null) {
            OneClickLinkDialog(this) {
                linkFragment.linkToLiveRoom()
            }.show()
        }
    }

    /**
     * Shows the protocol in the protocolView container. Agreeing continues to the permission step,
     * removes the fragment and hides the container; declining sets isDisagreeProtocol and finishes
     * the task's activities.
     */
    private fun showProtocolDialog() {
        val dialog = PrivacyProtocolFragment()
        dialog.setOnAgreementClickListener(object : PrivacyProtocolFragment.PrivacyAgreementListener {
            override fun onAgreeClick() {
                checkExternalStoragePermissionAndDoWork()
                supportFragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss()
                findViewById<View>(R.id.protocolView).visibility = View.GONE
            }

            override fun onDisAgreeClick() {
                isDisagreeProtocol = true
                finishAffinity()
            }
        })
        findViewById<View>(R.id.protocolView).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.protocolView, dialog, "protocol_dialog")
            .commit()
    }

    private fun startSweepActivity(){
        permissionFragment.requestPermission(PermissionBuilder.buildCameraPermissionParams(this),
            object : PermissionFragment.PermissionListener {
                override fun onGranted(fromUser: Boolean) {
                    val intent = Intent(this@NoteBrowserActivity, SweepActivity::class.java)
                    this@NoteBrowserActivity.startActivityForResult(intent, REQUESTCODE_SCAN)
                }

                override fun onDenied() {
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * The background-work toast appears only on a mobile connection.
     */
    private fun toastMobileTip() {
        if (NetworkUtil.isMobileConnected(this)) {
            ToastUtils.showToastRes(this, R.string.background_tip)
        }
    }

    private fun updateMoveBtn() {
        for (noteFile in selectedNoteFileList) {
            if (noteFile.type == NoteFileType.FOLDER) {
                break
            }
        }
        if (isInTopLevel) {
            isAllPickStatus()
        }
    }

    private fun updateNoteFilterArrowState(isExpanded: Boolean) {
        // 90 degrees while the filter menu is open, 0 when closed.
        viewBinding.imageView2.rotation = if (isExpanded) 90f else 0f
    }

    /**
     * The mask is wanted only while linked and the linked info reports horizontal mode; the grid
     * is redrawn only when the view model says the mask state changed.
     */
    private fun updateNoteMaskState() {
        val isConnected = linkFragment.isConnected()
        val ipInfo = if (isConnected) {
            UserInfoManager.getUserInfo().ipInfo
        } else {
            null
        }
        val isHorizontal = ipInfo?.isHorizontalMode == true
        val maskVisible = isHorizontal
        if (viewModel.setMaskVisible(maskVisible)) {
            try {
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                AppLog.logErrorWithThrowable(TAG,"updateNoteMaskState",e)
            }
        }
    }

    /**
     * Tablets get the large row padding and item gap, other devices the small ones; the item gap
     * goes to the adapter.
     */
    private fun updateRecyclerViewPadding() {
        val foldingScreenManager = FoldingScreenManager.getInstance()
        val tableTop = foldingScreenManager.isTabletDevice(this)
        val horizontalPadding = resources.getDimensionPixelSize(if (tableTop) R.dimen.large_list_row_horizontal_padding else R.dimen.small_list_row_horizontal_padding)
        viewBinding.recyclerView.setPadding(horizontalPadding, viewBinding.recyclerView.paddingTop, horizontalPadding, viewBinding.recyclerView.paddingBottom)
        val itemGap = if (tableTop) R.dimen.large_list_item_horizontal_padding else R.dimen.small_list_item_horizontal_padding
        adapter.horizontalPadding = resources.getDimensionPixelSize(itemGap)
    }

    /**
     * After the protocol is declined, null is returned instead of HOME.
     */
    override val destination: BaseActivity.DestinationForLastActivity? get() {
        return if (isDisagreeProtocol) null else BaseActivity.DestinationForLastActivity.HOME
    }

    /**
     * Picker results go to handlePPtIntent only on RESULT_OK; returning from the editor refreshes
     * in place, or rescans all notes when the note type no longer fits the filter;
     * REQUEST_CODE_PPT always refreshes.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_PPT) {
            if (resultCode == RESULT_OK) {
                handlePPtIntent(data)
            }else{
                AppLog.logDebugTagged(TAG,"ChooseFile resultCode = $resultCode")
            }
        } else if (requestCode == REQUEST_CODE_PAINT) {
            if (checkResultIsSameType(resultCode, data)) {
                refreshNote()
            } else {
                scanAllNote()
            }
        } else if (requestCode == REQUEST_CODE_PPT) {
            refreshNote()
        }
    }

    /**
     * If the view model moved up a folder, that folder is rescanned. At the root, a live link
     * first asks whether to disconnect; otherwise disconnect is called and the screen closes
     * normally.
     */
    override fun onBackPressed() {
        AppLog.logDebugTagged(TAG, "dev-------onBackPressed() call with: $isCurrentEditMode")

        if (viewModel.onBackPressed()) {
            AppLog.logDebugTagged(TAG,  "note_save,scanFile 22")
            scanDir(viewModel.currentFolder!!.filePath!!)
        } else {
            if(linkFragment.isConnected()){
                showDisconnectDialog()
            }else {
                linkFragment.disconnect()
                AppLog.logDebugWithCode(TAG,4,"assistant_link call disconnect at NoteBrowser backPressred")
                super.onBackPressed()
            }
        }
    }

    /**
     * Order matters: initRootTree runs before scanAllNote, which dereferences currentFolder with
     * !!, network state is read before the observers can use it, and the adapter is attached in
     * initView before the list observer rebinds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityNoteBrowserBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        hideBottomUIMenu()
        val rootPath = LogDirProvider.getRootDirPath(this)
        viewModel.initRootTree(rootPath)
        isNetWorkConnected = NetworkUtil.isNetworkConnected(this)
        initView()
        initListener()
        observerData()
        addLinkFragment()
        parserIntent(intent)
        AppLog.logDebugTagged(TAG,"note_save,scanFile 23")
        scanAllNote()
    }

    /**
     * Unregisters the network listener registered in initListener and stops the link fragment's
     * services before the activity is torn down.
     */
    override fun onDestroy() {
        SohuNetworkMonitor.instance.unRegister(onNetworkChangedListener)
        linkFragment.whiteBoardStopForegroundService()
        linkFragment.stopWhiteBoardService()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parserIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Asks the link fragment to sync, hides its panel when connected and recomputes the mask.
     * FeatureFlags.enabled is a one-shot refresh request: it is cleared before refreshing so a
     * later resume does not refresh again.
     */
    override fun onResume() {
        super.onResume()
        linkFragment.requestSyncStatus()
        if (linkFragment.isConnected()) {
            linkFragment.switchShow(false)
        }
        updateNoteMaskState()
        if(FeatureFlags.enabled){
            FeatureFlags.enabled = false
            refreshNote()
        }
    }

    /**
     * Mobile and Wi-Fi both count as connected. Losing the network pauses the note of the running
     * conversion, switching to the UI thread first because the adapter is touched.
     */
    private val onNetworkChangedListener = object : NetworkChangedListener {

        override fun onMobile() {
            isNetWorkConnected = true
        }

        override fun onNoNetwork() {
            isNetWorkConnected = false
            if (PPtConvertManager.hasRunningJobs()) {
                PPtConvertManager.unfinishedTask?.let {
                    this@NoteBrowserActivity.runOnUiThread {
                        pauseCreatingNote(this@NoteBrowserActivity, it)
                    }
                }
            }
        }

        /**
         * 将当前正在创建的ppt设置为暂停创建
         */
        private fun pauseCreatingNote(context: NoteBrowserActivity, task: PPtConvertTask) {
            // Finds the note whose createTime matches the task, the last match winning, sets only
            // its pause flag and redraws that item.
            context.viewModel.noteListLiveData.value?.let {
                var preNoteTree: NoteTree? = null
                var preIndex = 0
                var index = 0
                for (note in it) {
                    if (note.createTime == task.noteCreateTime) {
                        preNoteTree = note
                        preIndex = index
                    }
                    index++
                }
                if (preNoteTree != null) {
                    preNoteTree.isPause = true
                    try {
                        context.adapter.notifyItemChanged(preIndex)
                    } catch (exception: Exception) {
                        AppLog.logErrorThrowable("observePPtCreating", exception)
                    }
                }
            }

        }

        override fun onWifi() {
            isNetWorkConnected = true
        }

        override fun onNetworkTypeChanged() {
            // do nothing
        }
    }

    /**
     * The single value is used for both top and bottom offsets, so adjacent rows are separated by
     * twice the value.
     */
    class MyItemDecoration(val bottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = bottom
            outRect.bottom = bottom
        }
    }

    private class DismissCallback : BaseDialogFragment.DismissListener {
        override fun onDismiss() {

        }
    }

    /**
     * Inner class so it can reach the activity's checks and handlePPtFile; it keeps the picked Uri
     * because the callbacks do not supply it.
     */
    inner class FilePickCallback(private val uri: Uri?):
        AssistantFileUtil.FileCheckCallback{

        override fun onStorageNotEnough() {
            ToastUtils.showToast(this@NoteBrowserActivity, "存储空间不足")
        }

        override fun onNoFile() {
            ToastUtils.showToast(this@NoteBrowserActivity, "文件不存在")
        }

        override fun onFileInvalid(reason: Int) {
            AppLog.logErrorTagged(TAG,"handlePPtUriV2230 onFileInvalid reason = $reason")
            ToastUtils.showToast(this@NoteBrowserActivity, "文件不存在")
        }

        /**
         * Reports a size problem only when the type is a PPT and the size passes this screen's own
         * check; a failing size has already been toasted by checkPPtSize. Whether the empty view
         * was ever inflated decides which message shows.
         */
        override fun onFileSizeOutOfBound(size: Long, fileType: String) {
            val b = checkPPtSuffix(fileType)
            AppLog.logDebugTagged(TAG,"check file onFileSizeOutOfBound size = $size,fileType=$fileType,b=$b")
            if(b && checkPPtSize(size)){
                if(emptyTvTip != null){
                    //是空状态，显示错误码
                    ToastUtils.showToast(this@NoteBrowserActivity, "空资源($size)")
                }else{
                    ToastUtils.showToast(this@NoteBrowserActivity, "文件大小错误")
                }
            }
        }

        /**
         * fileType is reduced to its extension before the checks; when both pass, the content
         * stream is opened and handed to the stream variant of handlePPtFile. A null Uri or null
         * stream ends the flow silently.
         */
        override fun onPass(size: Long, fileType: String) {
            val pptSuffix = FileUtils.getFileExtension(fileType)
            AppLog.logDebugTagged(TAG,"check file onPass size = $size, pptSuffix = ${pptSuffix}")
            if (checkPPtSize(size) && checkPPtSuffix(pptSuffix)) {
                val inputStream = uri?.let { contentResolver.openInputStream(it) }
                if (inputStream != null) {
                    handlePPtFile(inputStream, uri, pptSuffix)
                }
            }
        }
    }
}
