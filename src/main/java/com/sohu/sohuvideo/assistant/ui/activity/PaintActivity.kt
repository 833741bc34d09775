/*
 * Hosts the note-editing screen: it reads the launch intent into a DrawBoardViewModel, adds a
 * PaintFragment that draws the board and a LinkFragment that streams board images to a connected
 * receiver, and wires the title-bar buttons, pop menus and dialogs to both. Board callbacks (draw
 * finished, page changed, conversion progress) set two change flags. One flag drives page
 * thumbnails, the other drives a one-minute auto-save timer on a Handler that calls save(). Back
 * navigation waits for an in-flight NoteSaveManager save, with a five-second forced exit, before
 * finishing. Office-file conversion results arrive on the "ppt_note_creating_progress"
 * LiveEventBus channel and are matched to the open note by its create time.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.ToggleButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityPaintBinding
import com.sohu.sohuvideo.assistant.model.ConvertFileType
import com.sohu.sohuvideo.assistant.model.FileImportInfo
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.model.PaintMenuStateData
import com.sohu.sohuvideo.assistant.model.WhiteBoardIPQRInfo
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.assistant.system.permission.PermissionBuilder
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog2
import com.sohu.sohuvideo.assistant.ui.dialog.OfficeFileConvertDialog
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment
import com.sohu.sohuvideo.assistant.ui.fragment.PaintFragment
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.assistant.ui.view.BasePopMenu
import com.sohu.sohuvideo.assistant.ui.view.PaintMenuBar
import com.sohu.sohuvideo.assistant.ui.view.PopMenu
import com.sohu.sohuvideo.assistant.ui.view.RightDropDownPopMenu
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.assistant.util.Md5Util
import com.sohu.sohuvideo.assistant.util.PickImageContract
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager
import app.convert.NoteTempSaveManager
import app.convert.PPtConvertTask
import app.config2.AppFlags
import app.drawboard.VisibleAreaSource
import app.drawboard.history.UserOperationManager
import app.filepicker.FileChooserUtils
import app.livebus.LiveEventBus
import app.log.AppLog
import app.log.MathUtils
import app.notesave.NoteSaveListener
import app.notesave.NoteSaveManager
import app.prefs.AppConfigStore
import app.toast.ToastUtils
import app.util.ActivityNavigator
import com.sohu.sohuvideo.assistant.ui.activity.startOfficeFileConvert as convertOfficeFileTask
import app.util.AssistantFileUtil
import app.util.FeatureFlags
import app.util.ImageUtil
import app.util.NoteFileUtils
import app.util.UriPathResolver
import app.util.ViewUtil
import notedata.CachedBitmap
import notedata.ConvertFileData
import device.fold.FoldingScreenManager
import filepick.FilePickResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import proto.BoardObj
import proto.NoteData
import proto.NoteInfo
import notemanager.DrawBoardDataManager
import notemanager.WhiteBoardImageManager
import partupload.PPtConvertManager
import stats.StatsReporter
import whiteboard.WhiteBoardCallback
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Acts as the PaintFragment's whiteboard callback (outWhiteBoardCB is set to this) and as the
 * listener passed to NoteSaveManager.saveNote, so draw, page and save-completion events all arrive
 * here.
 */
class PaintActivity : BaseActivity(), WhiteBoardCallback, NoteSaveListener {
    internal val TAG = "PaintActivity"

    // 标记是否点击返回键
    private var isWantFinish = false
    /**
     * Created on the first showClearDialog call and reused afterwards, so clearDialogListener is
     * attached only once.
     */
    private var clearDialog: CommonConfirmDialog? = null
    private val clearDialogListener: CommonConfirmDialog.ConfirmClickListener = object : CommonConfirmDialog.ConfirmClickListener {
        // Records the clear in the operation history, then calls postSuccess only when the draw
        // view is missing or not already blank; a null fragment or view also reaches postSuccess
        // because the check is `!= true`.
        override fun onConfirmClick(): Boolean {
            UserOperationManager.getInstance().addOperation(UserOperationType.CLEAR_DRAW)
            if (paintFragment?.drawView?.isBlank != true) {
                drawBoardViewModel.postSuccess()
            }
            return false
        }

        override fun onCancelClick(): Boolean {
            return false
        }
    }

    // 文件转换弹窗
    private var fileConvertDialog: OfficeFileConvertDialog? = null
    /**
     * Time of the last conversion-progress image sent; kept apart from prevSendImageTime so
     * progress frames and normal board frames are throttled independently.
     */
    private var pervFileConvertSendTime = 0L

    // 删除全部文件的dialog
    private var delAllFileDialog: CommonConfirmDialog? = null
    private val delAllFileDialogListener: CommonConfirmDialog.ConfirmClickListener = object : CommonConfirmDialog.ConfirmClickListener {
        // Deletes the note folder, resets the fragment's note and reloads it, then refreshes the
        // view model's note, in that order, so the fragment is cleared before the new note data
        // arrives.
        override fun onConfirmClick(): Boolean {
            UserOperationManager.getInstance().addOperation(UserOperationType.DELETE_FILE)
            drawBoardViewModel.folderPath?.let {
                NoteFileUtils.deleteNoteFolder(it)
            }
            paintFragment?.run {
                resetNoteForDelAllFile()
                refreshNoteData()
            }
            // 清空笔记数据
            drawBoardViewModel.refreshNote()
            StatsReporter.reportImageOperation(true)
            return false
        }

        override fun onCancelClick(): Boolean {
            return false
        }
    }

    /**
     * Guards for fadeInZoomUi/fadeOutZoomUi: each is set by its own function and cleared by the
     * other, so repeating a fade in the same direction is ignored while it is marked as playing.
     */
    private var isZoomShowAnimPlaying = false
    private var isZoomHideAnimPlaying = false
    private var zoomPercentAnim: ObjectAnimator? = null
    private var zoomResetAnim: ObjectAnimator? = null

    /**
     * Last zoom shown in tvZoomPercent; setZoom compares new values against it, not against the
     * previous call's value.
     */
    private var prevZoom: Float = 1F

    /**
     * Makes showCropTipDialogOnceWhenOpenNote run its crop check at most once per activity
     * instance.
     */
    private var isExeCropTipWhenOpenNote = false
    /**
     * A null result (picker cancelled) is ignored; images of 20971520 bytes or more are rejected
     * with a toast before any loading UI is shown, and accepted ones are handled in lifecycleScope
     * so the work is cancelled with the activity.
     */
    private val pickImageLauncher = registerForActivityResult(PickImageContract()) {
        if (it != null) {
            if (!imageIsConformToRules(it)) {
                // 提示图片大小不符合规则
                ToastUtils.showToast(this@PaintActivity, R.string.image_not_conform_rule)
                return@registerForActivityResult
            } else {
                showLoading()

                lifecycleScope.launch { handlePickedImage(this@PaintActivity, it) }
            }
        }
    }

    /**
     * 标记内容是否变化
     */
    private var isContentChanged = false
    /**
     * Set when the board changes after the last save and cleared atomically by save(); the
     * false-to-true transition is also what starts the auto-save timer, so only the first change
     * after a save schedules one.
     */
    private val hasChangedFromPrevSave = AtomicBoolean(false)
    /**
     * True from the moment save() hands work to NoteSaveManager until onSaveBaseInfoDone;
     * onBackPressed reads it to decide whether to wait.
     */
    private val isNoteSaving = AtomicBoolean(false)

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * save, forced exit and import reload below runs on the main thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WHAT_AUTO_SAVE, WHAT_SAVE_NOW -> {
                    if (msg.what == WHAT_AUTO_SAVE) {
                        AppLog.logDebugTagged(TAG, "note_save, 自动保存 时间到")
                    } else {
                        AppLog.logDebugTagged(TAG, "note_save, 自动保存 立刻保存")
                    }
                    // TEST_CLOSE_SAVE can be flipped only by the debug toggle from addTestSwitch;
                    // when it is set, timer messages fire but nothing is written.
                    if (!TEST_CLOSE_SAVE) {
                        save()
                    }
                }

                // Sent by waitForSave with a 5000 ms delay; onSaveBaseInfoDone removes it, so it
                // fires only when the save has not reported back in time, and then finishes
                // without waiting further.
                WHAT_FORCE_EXIT -> {
                    AppLog.logDebugTagged(TAG, "note_save, 等待保存超时强制退出")
                    hideLoading()
                    finish()
                }

                // Posted from onNewIntent: the current note is saved first, then the newly
                // imported one is loaded, and the loading dialog from onNewIntent is hidden.
                WHAT_SAVE_AND_LOAD_IMPORT -> {
                    AppLog.logDebugDetailed(TAG, "note_load", "handleMessage", "WHAT_SAVE_AND_LOAD_IMPORT")
                    save()
                    drawBoardViewModel.createNoteFromImport(this@PaintActivity)
                    hideLoadingDialog()
                }
            }
        }
    }

    /**
     * Whether the board preview is being streamed to the receiver; flipped by the preview button
     * and forced true by doWhenLinkSuccess.
     */
    private var isWhiteBoardShow: Boolean = true

    /**
     * Lifecycle-bound handler for conversion tasks; only tasks whose noteCreateTime equals the
     * open note's createTime are applied, so a task for another note is skipped here.
     */
    private val fileConvertObserver: Observer<PPtConvertTask?> = object : Observer<PPtConvertTask?> {
        override fun onChanged(taskBean: PPtConvertTask?) {
            if (taskBean == null) return
            val createTime: Long = taskBean.noteCreateTime
            val variantCheckTime = drawBoardViewModel.createTime
            // Example: the open note was created at 1000 and a task arrives with noteCreateTime
            // 2000, so it returns here and the note is untouched; a null createTime (no note
            // loaded yet) also returns.
            if (variantCheckTime == null || createTime != variantCheckTime) return
            if (taskBean.isCompleted) {
                linkFragment.releaseFileConvertImage()
                fileConvertDialog?.dismiss()
                val pptNoteData = taskBean.note
                if (pptNoteData == null) return
                // This shadows the outer createTime; since variantCheckTime was non-null and equal
                // above, both hold the same value and the 0L fallback is never taken here.
                val createTime = drawBoardViewModel.createTime ?: 0L
                drawBoardViewModel.folderPath?.run {
                    NoteFileUtils.deleteNoteFolder(this)
                }

                // Distinguishes a conversion into an already loaded board from one for a board not
                // yet in DrawBoardDataManager; the result selects thumbnail handling, page
                // trimming and which statistic is reported at the end.
                val containsBoard = DrawBoardDataManager.getInstance().containsBoard(createTime)
                if (containsBoard) {
                    clearContentChangeFlag()
                    val picInfoList = pptNoteData.pages
                    // Trims the stored board to the converted page count; when the page list is
                    // null Int.MAX_VALUE is passed instead.
                    DrawBoardDataManager.getInstance().trimPages(createTime, picInfoList?.size ?: Int.MAX_VALUE)
                }

                val md5 = taskBean.originalFileMd5
                // Tags the note with the source file's MD5 and the FILE_SCRIPT second type before
                // the converted pages are written into it.
                drawBoardViewModel.updateNoteFileMd5(md5, NoteSecondType.FILE_SCRIPT)

                setConvertFileInfoIntoNote(pptNoteData)
                // A task held by the channel can arrive before the note's data has reached the board; the
                // board then shows the pages set above when that data arrives.
                if (drawBoardViewModel.drawList.value != null) paintFragment?.onFileConvertCompleted(containsBoard)

                // Marks the note as changed since the last save; only a false-to-true transition
                // starts a new auto-save timer, so an already pending timer is not doubled.
                if (hasChangedFromPrevSave.compareAndSet(false, true)) {
                    AppLog.logDebugTagged(TAG, "note_save, 文件转换完成 自动保存 计时开始")
                    sendAutoSaveMessage()
                }
                setContentChanged()
                // The observer ignores null, so resetting the channel to null keeps the finished task
                // from being acted on again when this note's whiteboard is opened later.
                LiveEventBus.getInstance().getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java).post(null)

                // An existing board reports a file conversion; otherwise the report carries the
                // file type, page count and first page's image name, which reportAddOfficeFile
                // uses to read that image's size.
                if (containsBoard) {
                    StatsReporter.reportFileConvert(true)
                } else {
                    val convertFileType = pptNoteData.fileType
                    val pages = pptNoteData.pages
                    val i = pages?.size ?: 0
                    val picInfoList = pptNoteData.pages
                    val firstPicInfo = picInfoList?.getOrNull(0)
                    val bgImgName = firstPicInfo?.fileName
                    reportAddOfficeFile(convertFileType, i, bgImgName)
                }
            } else if (taskBean.hasError()) {
                fileConvertDialog?.dismiss()
                linkFragment.releaseFileConvertImage()
                val paintFragment = paintFragment
                paintFragment?.drawView?.let { sendImage(it) }
            } else {
                // Any task that is neither completed nor failed only moves the dialog's progress.
                fileConvertDialog?.setProgress(taskBean.stepProgress, taskBean.status)
            }
        }
    }
    /**
     * Registered with observeForever so it keeps receiving progress while the activity is stopped
     * and the receiver can still be fed conversion frames; removeObserver in onDestroy is its only
     * removal.
     */
    private val fileConvertForLiveObserver: Observer<PPtConvertTask?> = object : Observer<PPtConvertTask?> {
        override fun onChanged(taskBean: PPtConvertTask?) {
            if (taskBean == null) return
            if (this@PaintActivity.isFinishing || this@PaintActivity.isDestroyed) return
            val createTime: Long = taskBean.noteCreateTime
            val variantCheckTime = drawBoardViewModel.createTime
            if (variantCheckTime == null || createTime != variantCheckTime) return
            if (taskBean.hasError()) return
            if (taskBean.isCompleted) {
                // While visible, the completed task is handled by fileConvertObserver; only when
                // stopped does this path push a final 100% frame, bypassing the throttle with
                // isFinish = true.
                if (isStoped) sendConvertFileImage(100, true)
            } else {
                sendConvertFileImage(taskBean.stepProgress, false)
            }
        }
    }

    /**
     * Installs the link callbacks and adds the fragment under the tag "linkFrg" only when none
     * exists, so after recreation the fragment restored by the FragmentManager, which the
     * linkFragment lazy also looks up by that tag, is reused.
     */
    private fun addLinkFragment() {
        linkFragment.linkListener = object : LinkFragment.LinkListenerAdapter() {
            override fun onConnectionSuccess(isNewCreate: Boolean) {
                // On a big whiteboard a receiver in horizontal mode is refused by leaving the
                // page, and an aspect-ratio mismatch first shows the crop tip; in both cases
                // doWhenLinkSuccess is not called from here.
                if (drawBoardViewModel.isBigWhiteBoard) {
                    val isHorizontalMode: Boolean = UserInfoManager.getUserInfo().ipInfo?.isHorizontalMode == true
                    if (isHorizontalMode) {
                        ToastUtils.showToast(this@PaintActivity, R.string.cast_screen_ha)
                        onBackPressed()
                        return
                    } else if (checkSendImageNeedCrop()) {
                        showCropTipDialog(ConfirmListenerAdapter(this@PaintActivity))
                        return
                    }
                }

                doWhenLinkSuccess()
            }

            override fun onShowStateChanged(isShowing: Boolean) {
            }

            override fun onConnectionFailed(isNewCreate: Boolean, message: String) {
                setLinkState(false)
            }

            override fun onSocketDisconnected() {
                setLinkState(false)
            }

            override fun onSwitchSuccess() {
            }

            override fun onSwitchFailed(message: String) {
            }

            // Streaming starts only while the preview is on, and no plain board frame is sent
            // while PPtConvertManager reports a busy conversion, so conversion frames are not
            // replaced mid-task.
            override fun onConnectionChanged(isLinking: Boolean) {
                setLinkState(isLinking)
                if (isLinking && isWhiteBoardShow) {
                    linkFragment.switchShow(true)
                    if (!PPtConvertManager.isBusy()) {
                        findPaintFragment()?.drawView?.let { sendImage(it) }
                    }
                }
            }

            // A socket reset counts as a new note creation for external imports (source 1 in the
            // report) and gives the one-time crop check another chance to run.
            override fun onSocketReset() {
                super.onSocketReset()
                AppLog.logErrorTagged(TAG, "onSocketServiceConnected: ")
                if (drawBoardViewModel.isExternalImport) {
                    StatsReporter.reportCreateNote(NoteFileType.WHITE_BOARD, linkFragment.isConnected(), 1)
                }

                showCropTipDialogOnceWhenOpenNote()
            }
        }
        // Adding a second LinkFragment would duplicate the connection callbacks, so the tag lookup
        // guards the transaction.
        if (supportFragmentManager.findFragmentByTag("linkFrg") == null) {
            supportFragmentManager
                .beginTransaction()
                .add(linkFragment, "linkFrg").commit()
        }
    }

    /**
     * Wires the conversion channel twice (lifecycle-bound and forever), the import request, the
     * loaded note data and the ready signal that opens the paint menu.
     */
    private fun observerData() {
        LiveEventBus.getInstance()
            .getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
            .observe(this, fileConvertObserver)
        LiveEventBus.getInstance()
            .getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
            .observeForever(fileConvertForLiveObserver)
        drawBoardViewModel.importInfoEvent.observe(this, object : Observer<FileImportInfo?> {
            override fun onChanged(value: FileImportInfo?) {
                // A null value gives a delay of 0, which is still posted; only a negative delay
                // runs at once. Example: delayTime 500 checks the file after 500 ms, -1 checks
                // immediately, null posts a check of a null uri with no delay.
                val delayTime: Long = if (value != null) value.delayTime else 0L
                if (delayTime >= 0L) {
                    handler.postDelayed({ checkAndConvertOfficeFile(value?.uri) }, delayTime)
                } else {
                    checkAndConvertOfficeFile(value?.uri)
                }
            }
        })
        // Each time note data arrives the crop tip is attempted, but isExeCropTipWhenOpenNote
        // limits it to one run.
        drawBoardViewModel.noteData.observe(this, object : Observer<NoteData?> {
            override fun onChanged(value: NoteData?) {
                showCropTipDialogOnceWhenOpenNote()
            }
        })
        drawBoardViewModel.readyEvent.observe(this, object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                if (value == true) {
                    showPaintMenu()
                }
            }
        })
    }

    /**
     * Saves the current note before the new one replaces it, then checks that the picked file can
     * be converted before creating a file-script note.
     */
    private fun createFileScriptWhiteBoard(uri: Uri?) {
        save()
        AssistantFileUtil.checkConvertible(this, uri, object : FilePickResultCallback {
            override fun onFileResult(filePath: String?, fileUri: Uri?, suffix: String?) {
                // Creation uses the uri passed to this function rather than the fileUri from the
                // callback, and reports creation source 2 together with the current connection
                // state.
                drawBoardViewModel.createNoteFromFileUri(this@PaintActivity, uri, linkFragment.isConnected())
                updateExtendButtonVisibility()
                StatsReporter.reportCreateNote(NoteFileType.PPT, linkFragment.isConnected(), 2)
            }

            override fun onFileError(errType: Int, errMsg: String?) {
                if (errMsg == null || errMsg.isBlank()) return
                ToastUtils.showToast(this@PaintActivity, errMsg)
            }
        })
    }

    private val fileMenuClickListener: BasePopMenu.OnMenuClickListener = object : BasePopMenu.OnMenuClickListener {
        override fun onItemClick(pop: BasePopMenu, item: BasePopMenu.PopMenuItem) {
            // Replace goes back through the all-files permission and picker with
            // REQUEST_CODE_FILE_BROWSER, so the result is converted into the current note in
            // onActivityResult.
            when (item.menuId) {
                ACTION_FILE_OPER_REPLACE -> {
                    // 重新选择文件
                    UserOperationManager.getInstance().addOperation(UserOperationType.REPLACE_FILE)
                    requestReadExternalFilePermission(REQUEST_CODE_FILE_BROWSER)
                }

                ACTION_FILE_OPER_DEL -> {
                    // 删除全部文件
                    showDelAllFileDialog()
                }
            }
            pop.dismiss()
        }
    }

    /**
     * Built on first show; it reads imagePopWidth, which onCreate sets before any button listener
     * can run, and pairs the replace/delete-all items with fileMenuClickListener.
     */
    private val fileOperPopMenu: PopMenu by lazy {
        val fileOperPopWins = PopMenu(this, imagePopWidth)
        val menuItems: MutableList<BasePopMenu.PopMenuItem> = mutableListOf()
        menuItems.add(BasePopMenu.PopMenuItem(ACTION_FILE_OPER_REPLACE, getString(R.string.replace_file)))
        menuItems.add(BasePopMenu.PopMenuItem(ACTION_FILE_OPER_DEL, getString(R.string.del_all_files)))
        fileOperPopWins.setMenu(menuItems)
        fileOperPopWins.onMenuClick = fileMenuClickListener
        fileOperPopWins
    }

    /**
     * The new fragment gets this activity as its whiteboard callback before it is committed into
     * R.id.fragment_paint, replacing any fragment already there.
     */
    private fun initPaintFragment() {
        val paintFragment = PaintFragment()
        paintFragment.outWhiteBoardCB = this
        this.paintFragment = paintFragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_paint, paintFragment).commit()
    }

    /**
     * Holds only the replace and delete items, in that order; the edit id handled in
     * imageMenuClickListener is not added here.
     */
    private val imageOperPopWins: PopMenu by lazy {
        val imageOperPopWins = PopMenu(this, imagePopWidth)
        val menuItems: MutableList<BasePopMenu.PopMenuItem> = ArrayList()
        menuItems.add(BasePopMenu.PopMenuItem(ACTION_IMAGE_OPER_REPLACE, getString(R.string.replace_image)))
        menuItems.add(BasePopMenu.PopMenuItem(ACTION_IMAGE_OPER_DEL, getString(R.string.delete)))
        imageOperPopWins.setMenu(menuItems)
        imageOperPopWins.onMenuClick = imageMenuClickListener
        imageOperPopWins
    }

    /**
     * The request code is stored on the shared listener object, so when several requests overlap,
     * the picker opened after a grant uses the code of the latest request.
     */
    fun requestReadExternalFilePermission(requestCode: Int) {
        readExternalFilePermissionListener.requestCode = requestCode
        permissionFragment.requestPermission(PermissionBuilder.buildAllFilesPermissionParams(this), readExternalFilePermissionListener)
    }

    /**
     * A grant opens the office picker for startActivityForResult-style delivery to
     * onActivityResult; denial and cancel do nothing.
     */
    private val readExternalFilePermissionListener = object : PermissionFragment.PermissionListener {
        var requestCode: Int = 0

        override fun onGranted(fromUser: Boolean) {
            FileChooserUtils.openOfficePicker(this@PaintActivity, requestCode)
        }

        override fun onDenied() {
        }

        override fun onCancel() {
        }
    }
    /**
     * A grant launches pickImageLauncher, whose result is size-checked and imported.
     */
    private val addImagePermissionListener: PermissionFragment.PermissionListener = object : PermissionFragment.PermissionListener {
        override fun onGranted(fromRequest: Boolean) {
            pickImageLauncher.launch(null)
        }

        override fun onDenied() {
        }

        override fun onCancel() {
        }

    }
    /**
     * Popup width for the image and file menus, read from R.dimen.draw_tab_item_width in onCreate;
     * the menu offset code falls back to that same dimension when it is null.
     */
    private var imagePopWidth: Int? = null

    /**
     * The fragment is read once into a local, and every branch that uses it checks it for null
     * first.
     */
    private val imageMenuClickListener: BasePopMenu.OnMenuClickListener = object : BasePopMenu.OnMenuClickListener {
        override fun onItemClick(pop: BasePopMenu, item: BasePopMenu.PopMenuItem) {
            val paintFragment = paintFragment
            when (item.menuId) {
                ACTION_IMAGE_OPER_EDIT -> {
                    // 编辑图片
                    if (paintFragment != null) {
                        // Toggles between drawing and image editing: a selected drawable switches
                        // back to draw mode, otherwise image-edit mode is entered.
                        if (paintFragment.isSelectedDrawable()) {
                            UserOperationManager.getInstance().addOperation(UserOperationType.DRAW)
                            paintFragment.changModeToDraw()
                        } else {
                            UserOperationManager.getInstance().addOperation(UserOperationType.SELECTED_IMAGE)
                            paintFragment.changModeToImageEdit()
                        }
                    }
                }

                ACTION_IMAGE_OPER_DEL -> {
                    // 删除图片
                    UserOperationManager.getInstance().addOperation(UserOperationType.REMOVE_IMAGE)
                    if (paintFragment != null) {
                        // A background takes precedence over a selected drawable, and only
                        // deleting a background is reported to statistics.
                        if (paintFragment.hadBackground()) {
                            paintFragment.delBackground()
                            StatsReporter.reportImageOperation(false)
                        } else {
                            paintFragment.delSelectedDrawable()
                        }
                    }
                }

                ACTION_IMAGE_OPER_REPLACE -> {
                    // 换图
                    UserOperationManager.getInstance().addOperation(UserOperationType.REPLACE_IMAGE)
                    requestAddImagePermissionAndWork()
                }

                else -> {
                }
            }
            pop.dismiss()
        }
    }

    /**
     * The right offset is the right-margin dimension plus 80 px; showPaintingMoreMenu adds the
     * same 80 when aligning the arrow.
     */
    private val paintMorePopMenu: RightDropDownPopMenu by lazy {
        val paintMorePopMenu = RightDropDownPopMenu(
            this,
            resources.getDimensionPixelSize(R.dimen.paint_right_menu_right_margin) + 80
        )
        // Both items share the common popup item height and carry their own icon; the extend item
        // is hidden or shown per call in showPaintingMoreMenu.
        val height = resources.getDimensionPixelSize(R.dimen.common_menu_popwin_item_height)
        val menuItems: MutableList<BasePopMenu.PopMenuItem> = mutableListOf()

        val createNoteMenu = BasePopMenu.PopMenuItem(ACTION_CREATE_NOTE, getString(R.string.new_note))
        createNoteMenu.iconResId = R.mipmap.drop_down_note_icon
        createNoteMenu.height = height
        menuItems.add(createNoteMenu)

        val extendNoteMenu = BasePopMenu.PopMenuItem(ACTION_EXTEND_NOTE, getString(R.string.extend_note))
        extendNoteMenu.iconResId = R.mipmap.drop_down_big_note_icon
        extendNoteMenu.height = height
        menuItems.add(extendNoteMenu)

        paintMorePopMenu.setMenu(menuItems)
        paintMorePopMenu.onMenuClick = paintMoreMenuListener
        paintMorePopMenu
    }

    private val paintMoreMenuListener: BasePopMenu.OnMenuClickListener = object : BasePopMenu.OnMenuClickListener {
        override fun onItemClick(pop: BasePopMenu, item: BasePopMenu.PopMenuItem) {
            pop.dismiss()

            when (item.menuId) {
                ACTION_CREATE_NOTE -> handleClickNewNoteButton()
                ACTION_EXTEND_NOTE -> handleClickExtendButton()
            }
        }
    }

    /**
     * Chosen by handleClickNewNoteButton when not linked to a receiver in horizontal mode;
     * createNoteDialog2 covers that linked case.
     */
    private val createNoteDialog: CreateNoteDialog by lazy {
        CreateNoteDialog(
            this
        ).apply {
            onClickListener = CreateNoteListener(this@PaintActivity)
        }
    }

    private val createNoteDialog2: CreateNoteDialog2 by lazy {
        CreateNoteDialog2(
            this
        ).apply { onClickListener = CreateNoteListener2(this@PaintActivity) }
    }

    /**
     * Extend confirmation; the confirm action lives in ExtendConfirmListener, and the dialog is
     * built once on first use.
     */
    private val extendNoteDialog: CommonConfirmDialog by lazy {
        CommonConfirmDialog(this, null, 2).apply {
            hideTitle()
            setSubMessage(R.string.extend_note_tips)
            setListener(ExtendConfirmListener(this@PaintActivity))
        }
    }

    /**
     * Its listener is replaced on every showCropTipDialog call, because the link-success path and
     * the note-open path react differently to cancel.
     */
    private val cropTipDialog: CommonConfirmDialog by lazy {
        CommonConfirmDialog(this, null, 2).apply {
            hideTitle()
            setSubMessage(R.string.crop_tip_for_note_open)
        }
    }

    /**
     * True only while connected and the receiver's ipInfo reports horizontal mode; a null ipInfo
     * counts as not horizontal.
     */
    private fun isLinkedToHorizontalMode(): Boolean {
        return linkFragment.isConnected() && UserInfoManager.getUserInfo().ipInfo?.isHorizontalMode == true
    }

    private fun handleClickNewNoteButton() {
        if (isLinkedToHorizontalMode()) {
            showCreateNoteDialog2()
        } else {
            showCreateNoteDialog()
        }
    }

    /**
     * Imported notes cannot be extended; among the rest, a link in horizontal mode also blocks it
     * with a toast, and only then does the confirmation dialog appear.
     */
    private fun handleClickExtendButton() {
        if (drawBoardViewModel.isImportNote) {
            ToastUtils.showToast(this@PaintActivity, R.string.create_big_board_tips)
            return
        }

        if (isLinkedToHorizontalMode()) {
            ToastUtils.showToast(this@PaintActivity, R.string.cast_screen_ha)
        } else {
            showExtendNoteDialog()
        }
    }

    private fun requestAddImagePermissionAndWork() {
        permissionFragment.requestPermission(PermissionBuilder.buildStoragePermissionParams(this), addImagePermissionListener)
    }

    /**
     * The selection flag is not read; any selection change just streams the current view, subject
     * to the 100 ms throttle in sendImage.
     */
    fun notifyImageSelected(isSelected: Boolean) {
        findPaintFragment()?.drawView?.let { sendImage(it) }
    }

    fun notifyScaleOrScrollEnd() {
        findPaintFragment()?.drawView?.let { sendImage(it) }
    }

    /**
     * Looks the fragment up in the FragmentManager rather than using the paintFragment field, and
     * returns null if the container holds another fragment type or nothing.
     */
    private fun findPaintFragment(): PaintFragment? {
        val paintFragment = supportFragmentManager.findFragmentById(R.id.fragment_paint)
        return paintFragment as? PaintFragment
    }

    /**
     * 图片大小需小于 20MB
     */
    private fun imageIsConformToRules(imageUri: Uri): Boolean {
        // Starts at Long.MAX_VALUE so that a null input stream or any exception leaves the image
        // rejected.
        var imageSize = Long.MAX_VALUE

        try {
            // Counts bytes by reading the stream instead of asking for a size, stopping once the
            // limit is reached. Example: a 5 MB image totals 5242880, under 20971520, and passes;
            // a 30 MB image stops counting after about 20 MiB and fails.
            imageSize = contentResolver.openInputStream(imageUri)?.use { input ->
                val buffer = ByteArray(8192)
                var total = 0L
                // The loop exits as soon as total reaches 20971520 (20 × 1024 × 1024), so at most
                // one 8192-byte buffer beyond the limit is read; an image of exactly 20971520
                // bytes is rejected because the check below is strict.
                while (total < 20971520) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    total += n
                }
                total
            } ?: Long.MAX_VALUE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var imageIsConform = false

        if (imageSize < 20971520) {
            imageIsConform = true
        }

        return imageIsConform
    }


    /**
     * Only an ACTION_VIEW intent with non-null data counts as an external import; any other
     * action, or a missing uri, returns null.
     */
    private fun getExternalImport(intent: Intent?): Uri? {
        if (intent == null) return null

        if (Intent.ACTION_VIEW == intent.action) {
            AppLog.logDebugDetailed(TAG, "note_load", "getExternalImport", intent.dataString)
            val uri = intent.data
            if (uri != null) {
                AppLog.logDebugTagged(TAG, "parserIntent 外部文件启动 " + intent.data)
                return uri
            }
        }
        return null
    }

    /**
     * Set by initPaintFragment; most callers go through this field, while the send paths use
     * findPaintFragment instead.
     */
    internal var paintFragment: PaintFragment? = null
    /**
     * Reuses a LinkFragment the FragmentManager already holds under "linkFrg" before creating a
     * new one, which keeps its connection state across recreation.
     */
    internal val linkFragment by lazy {
        supportFragmentManager.findFragmentByTag("linkFrg") as? LinkFragment ?: LinkFragment()
    }
    lateinit var viewBinding: ActivityPaintBinding
    /**
     * True from onStop until the next onResume; fileConvertForLiveObserver sends the final
     * conversion frame only during that window.
     */
    private var isStoped = false
    /**
     * Assigned in onCreate before parserIntent, which writes the launch parameters into it.
     */
    internal lateinit var drawBoardViewModel: DrawBoardViewModel

    override val destination: BaseActivity.DestinationForLastActivity
        get() = BaseActivity.DestinationForLastActivity.HOME

    private var moreMenuArrowOffsetX = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        viewBinding = ActivityPaintBinding.inflate(layoutInflater)
        // The view model must exist before parserIntent and intentParamsIsCorrect, since both read
        // and write its fields.
        drawBoardViewModel = ViewModelProvider(this).get(DrawBoardViewModel::class.java)
        setContentView(viewBinding.root)

        imagePopWidth = resources.getDimensionPixelSize(R.dimen.draw_tab_item_width)

        // The operation history is cleared on every creation, so recorded operations describe only
        // this screen session.
        UserOperationManager.getInstance().clear()

        // 处理传递的参数
        parserIntent()
        // When the parameters are invalid the activity finishes and returns before the link
        // fragment, views and observers are set up, so none of those members are used afterwards.
        if (!intentParamsIsCorrect()) {
            AppLog.logDebugDetailed(TAG, "note_load", "onCreate", "参数错误关闭页面")
            finish()
            return
        } else {
            // External imports ask the system screen-share to stop before the note is created.
            if (drawBoardViewModel.isExternalImport) {
                // 关闭系统录屏
                sendStopScreenShareEvent("onCreate")
            }
            // Note creation waits for protocol agreement; if the user declines, no note is
            // created, but the rest of onCreate still runs.
            if (isAgreeProtocol()) {
                drawBoardViewModel.createNoteFromImport(this)
            } else {
                // 弹框提示
                showProtocolDialog { isAgree ->
                    if (isAgree) drawBoardViewModel.createNoteFromImport(this)
                }
            }
        }

        // The link fragment is added before the paint fragment so its callbacks are already set
        // when drawing starts.
        addLinkFragment()

        val w = AppConfigStore.getInstance().drawBoardWidth
        val h = AppConfigStore.getInstance().drawBoardHeight
        AppLog.logDebugTagged(TAG, "fyf-------onCreate() call with: standardWidth = $w, standardHeight = $h")

        // initView must run before initListener, because the listeners rely on the visibility set
        // up for tablets and phones.
        initView()
        initPaintFragment()
        initListener()
        observerData()

        UserInfoManager.setSourceType(1)

        // The save toggle appears only in debug builds with AppFlags enabled.
        if (AppInfo.isDebug() && AppFlags.getEnabled()) {
            addTestSwitch()
        }

        // External imports switch the global FeatureFlags.enabled on and it is never switched off
        // here.
        if (drawBoardViewModel.isExternalImport) {
            FeatureFlags.enabled = true
        }
    }

    /**
     * Every brush callback records its operation, pushes the new settings into the view model via
     * setText and drops any selected drawable; only type changes are reported to statistics.
     */
    private fun initListener() {
        viewBinding.menuBar.paintMenuListener = object : PaintMenuBar.PaintMenuListener {
            override fun onBrushTypeChanged(scribbleType: Int, brushColor: Int, brushSize: Float) {
                UserOperationManager.getInstance().addOperation(UserOperationType.CHANGE_PAINT_TYPE)
                setText(scribbleType, brushColor, brushSize)
                reportBrushChanged(scribbleType)
                paintFragment?.clearSelectedDrawable()
            }

            override fun onBrushColorChanged(scribbleType: Int, brushColor: Int, brushSize: Float) {
                UserOperationManager.getInstance().addOperation(UserOperationType.CHANGE_PAINT_COLOR)
                setText(scribbleType, brushColor, brushSize)
                paintFragment?.clearSelectedDrawable()
            }

            override fun onBrushSizeChanged(scribbleType: Int, brushColor: Int, brushSize: Float) {
                UserOperationManager.getInstance().addOperation(UserOperationType.CHANGE_PAINT_WIDTH)
                setText(scribbleType, brushColor, brushSize)
                paintFragment?.clearSelectedDrawable()
            }
        }
        initMenuState()
        val that = this
        // Records open or close based on the state before switching; after closing, a non-import
        // note selects its last image or background again.
        viewBinding.title.ivPaintMenu.setOnClickListener { // 设置画笔
            UserOperationManager.getInstance().addOperation(
                if (isPaintMenuShowing) UserOperationType.CLOSE_PAINT_MENU else UserOperationType.OPEN_PAINT_MENU
            )
            that.switchPaintMenu()
            if (!that.isPaintMenuShowing) {
                if (!drawBoardViewModel.isImportNote) {
                    paintFragment?.selectLastImageOrBackground()
                }
            }
            reportDrawModeClick(that.isPaintMenuShowing)
        }
        viewBinding.title.checkedText.setOnClickListener { // 连接投屏助手
            // Clicks during an ongoing connection attempt only show a toast, so the state button
            // cannot restart it.
            if (that.linkFragment.isConnecting()) {
                ToastUtils.showToast(that, R.string.connecting_ha)
            } else {
                that.linkFragment.onStateButtonClick()
            }
        }
        // Toggling the preview sends the current view only when the link fragment reports it is
        // now showing.
        viewBinding.title.ivPaintPreview.setOnClickListener(ClickProxy {
            that.isWhiteBoardShow = !that.isWhiteBoardShow
            that.linkFragment.switchShow(that.isWhiteBoardShow)
            that.refreshPreviewIcon()
            if (that.linkFragment.isShowing()) {
                that.findPaintFragment()?.drawView?.let { sendImage(it) }
            }
            StatsReporter.reportEvent(10006)
        })
        viewBinding.title.ivPaintDel.setOnClickListener { // 清除
            that.showClearDialog()
            StatsReporter.reportToolClick(4)
        }
        viewBinding.title.ivPaintImage.setOnClickListener { // 是否点击图片操作
            // PPT notes and new-message notes cannot take images; for others an existing image or
            // background opens the operation menu, otherwise the storage permission and picker
            // flow starts.
            if (drawBoardViewModel.isPptNote) {
                ToastUtils.showToast(that, R.string.ppt_cannot_add_image)
                return@setOnClickListener
            }

            if (drawBoardViewModel.isNewMessageNote) {
                ToastUtils.showToast(that, R.string.new_message_page_add_file_tips)
                return@setOnClickListener
            }

            val hadImageOrBg = paintFragment?.drawView?.hadImage() == true || paintFragment?.hadBackground() == true
            if (hadImageOrBg) {
                that.showImageOperationMenu()
            } else {
                UserOperationManager.getInstance().addOperation(UserOperationType.ADD_IMAGE)
                // 添加图片
                that.requestAddImagePermissionAndWork()
            }
            StatsReporter.reportEvent(10016)
        }
        viewBinding.title.ivAddFile.setOnClickListener(ClickProxy({
            if (drawBoardViewModel.isPptNote) {
                ToastUtils.showToast(that, R.string.ppt_cannot_add_file)
                return@ClickProxy
            }

            if (drawBoardViewModel.isNewMessageNote) {
                ToastUtils.showToast(that, R.string.new_message_page_add_file_cannot_tips)
                return@ClickProxy
            }

            // A board with an added image cannot also take a file; an undeleted background for
            // this note's createTime (0 when null) opens the file menu instead of the picker.
            if (paintFragment?.hadImage() == true) {
                ToastUtils.showToast(that, R.string.already_add_image)
                return@ClickProxy
            }

            val hadFileImage =
                DrawBoardDataManager.getInstance().hasUndeletedBackground(drawBoardViewModel.createTime ?: 0L)
            if (hadFileImage) {
                that.showFileOperationMenu()
            } else {
                UserOperationManager.getInstance().addOperation(UserOperationType.ADD_FILE)
                that.requestReadExternalFilePermission(REQUEST_CODE_FILE_BROWSER)
            }
        }, 200L, null))
        viewBinding.title.secondImage.setOnClickListener { view: View? -> that.onBackPressed() }
        viewBinding.title.tvZoomReset.setOnClickListener(ClickProxy({ view: View? ->
            UserOperationManager.getInstance().addOperation(UserOperationType.CLICK_RESET_ZOOM)
            val paintFragment: PaintFragment? = paintFragment
            paintFragment?.resetZoom()
        }))
        viewBinding.title.sixthImage.setOnClickListener(ClickProxy({ view: View? ->
            that.showPaintingMoreMenu()
        }))

        viewBinding.title.subtitleText.setOnClickListener(ClickProxy({ view: View? ->
            that.handleClickNewNoteButton()
        }))
        viewBinding.title.titleText.setOnClickListener(ClickProxy({ view: View? ->
            that.handleClickExtendButton()
        }))
    }

    /**
     * Restores the menu bar from the JSON saved by saveMenuState; an empty string, a parse
     * exception or updateMenuState returning false all fall back to brush type 0.
     */
    private fun initMenuState() {
        var state = false
        try {
            val str = AppConfigStore.getInstance().getMenuState()
            var menuStateData: PaintMenuStateData? = null
            if (!TextUtils.isEmpty(str)) {
                AppLog.logDebugTagged(TAG, "initMenuState: $str")
                menuStateData = Gson().fromJson(str, PaintMenuStateData::class.java)
            }
            state = menuStateData != null && viewBinding.menuBar.updateMenuState(menuStateData)
        } catch (e: Exception) {
            AppLog.logThrowable(e)
        }
        if (!state) {
            viewBinding.menuBar.changeBrushType(0)
        }
    }

    val isPaintMenuShowing: Boolean
        get() = viewBinding.menuBar.getVisibility() == View.VISIBLE

    /**
     * The toggle shows "开启保存" when checked; checking it clears TEST_CLOSE_SAVE, which lives in the
     * companion object and so applies to every instance in the process.
     */
    private fun addTestSwitch() {
        val cb = ToggleButton(this)
        cb.textOff = "关闭保存"
        cb.textOn = "开启保存"
        cb.isChecked = !TEST_CLOSE_SAVE
        cb.setOnCheckedChangeListener { buttonView, isChecked -> TEST_CLOSE_SAVE = !isChecked }
        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        viewBinding.root.addView(cb, lp)
    }

    /**
     * Compares the receiver's aspect ratio with the board's; each side falls back to 1.7778 when
     * its value is missing. Example: receiver ratio 1.7778 and a 1000×1000 board give 1.0, a gap
     * of 0.7778, so cropping is needed.
     */
    private fun checkSendImageNeedCrop(): Boolean {
        var targetRatio: Float = 1.7778f
        val ratio: Float? = UserInfoManager.getUserInfo()?.ipInfo?.data?.aspectRatio
        if (ratio != null) {
            targetRatio = ratio
        }
        var currentRatio: Float = 1.7778f
        val boardObj: BoardObj? = drawBoardViewModel.noteData.value?.boardObj
        // Zero or negative board dimensions keep the default ratio rather than dividing by zero.
        boardObj?.takeIf { it.width > 0 && it.height > 0 }?.run {
            currentRatio = width.toFloat() / height.toFloat()
        }
        // Ratios within 0.01 of each other count as matching, so ordinary rounding of pixel sizes
        // does not trigger the tip.
        return abs(targetRatio - currentRatio) >= 0.01f
    }

    /**
     * Runs only while connected and on a big whiteboard; the once-flag is set before the check, so
     * a matching ratio also uses up the single attempt.
     */
    private fun showCropTipDialogOnceWhenOpenNote() {
        if (isExeCropTipWhenOpenNote || !linkFragment.isConnected() || !drawBoardViewModel.isBigWhiteBoard) return
        isExeCropTipWhenOpenNote = true

        if (checkSendImageNeedCrop()) {
            showCropTipDialog(object : CommonConfirmDialog.ConfirmClickListener {
                override fun onConfirmClick(): Boolean {
                    return false
                }

                override fun onCancelClick(): Boolean {
                    this@PaintActivity.onBackPressed()
                    return false
                }
            })
        }
    }

    /**
     * Installs the listener before showing, because the lazily built dialog is shared by both
     * callers.
     */
    private fun showCropTipDialog(listener: CommonConfirmDialog.ConfirmClickListener) {
        cropTipDialog.setListener(listener)
        cropTipDialog.show()
    }

    private fun showFileOperationMenu() {
        val yOffset =
            resources.getDimensionPixelSize(R.dimen.common_menu_popwin_bottom_y)
        // Centers the popup under the button by shifting it left half the width difference.
        // Example: popup 200 px and button 120 px give offsetX 40, shown 40 px left of the anchor;
        // the width measured is ivPaintImage's.
        val offsetX = ((imagePopWidth ?: resources.getDimensionPixelSize(R.dimen.draw_tab_item_width)) - viewBinding.title.ivPaintImage.width) / 2
        fileOperPopMenu.showAsDropDown(viewBinding.title.ivAddFile, -offsetX, -yOffset, Gravity.BOTTOM)

    }

    /**
     * 显示图片操作菜单
     */
    private fun showImageOperationMenu() {
        // Same centering as showFileOperationMenu, anchored on ivPaintImage and lifted by the
        // common bottom offset.
        val yOffset = resources.getDimensionPixelSize(R.dimen.common_menu_popwin_bottom_y)
        val offsetX =
            ((imagePopWidth ?: resources.getDimensionPixelSize(R.dimen.draw_tab_item_width)) - viewBinding.title.ivPaintImage.width) / 2
        imageOperPopWins.showAsDropDown(
            viewBinding.title.ivPaintImage,
            -offsetX,
            -yOffset,
            Gravity.BOTTOM
        )
    }

    /**
     * Hands loadingView to the base activity so showLoading/hideLoading affect this layout's view,
     * and starts the zoom label at 100%.
     */
    private fun initView() {
        val paint = resources.getDrawable(R.mipmap.drop_down_arrow_dark_icon, theme)
        // The arrow offset is 35% of the arrow icon's width. Example: a 40 px icon gives 14 px,
        // truncated toward zero.
        moreMenuArrowOffsetX = (paint.intrinsicWidth * 0.35).toInt()

        viewBinding.loadingView.setGrayColorType()
        viewBinding.loadingView.setLoadingText(R.string.loading)
        loadingView = viewBinding.loadingView
        viewBinding.title.tvZoomPercent.text = "100%"
        val isTablet: Boolean = FoldingScreenManager.getInstance().isTabletDevice(this)
        // Tablets hide the more button and show the new-note and extend texts directly; phones do
        // the reverse, reaching those actions through paintMorePopMenu.
        if (isTablet) {
            viewBinding.title.sixthImage.visibility = View.GONE
            viewBinding.title.titleText.visibility =
                if (drawBoardViewModel.isBigWhiteBoard) View.GONE else View.VISIBLE
            viewBinding.title.subtitleText.visibility = View.VISIBLE

            val width = resources.getDimensionPixelSize(R.dimen.paint_menu_width)
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.paint_btn_padding)
            setPaintingMenuBtnSize(viewBinding.title.ivPaintPreview, width, horizontalPadding)
            setPaintingMenuBtnSize(viewBinding.title.ivPaintMenu, width, horizontalPadding)
            setPaintingMenuBtnSize(viewBinding.title.ivPaintDel, width, horizontalPadding)
            setPaintingMenuBtnSize(viewBinding.title.ivPaintImage, width, horizontalPadding)
            setPaintingMenuBtnSize(viewBinding.title.ivAddFile, width, horizontalPadding)
        } else {
            viewBinding.title.sixthImage.visibility = View.VISIBLE
            viewBinding.title.titleText.visibility = View.GONE
            viewBinding.title.subtitleText.visibility = View.GONE
        }
    }

    private fun showPaintingMoreMenu() {
        // Aligns the popup arrow with the button's center. Example: margin 20, arrow offset 14,
        // button 48 px give 20 + 80 − 14 − 24 = 62 px left shift.
        val offsetX = resources.getDimensionPixelSize(R.dimen.paint_right_menu_right_margin) + 80 -
                moreMenuArrowOffsetX - viewBinding.title.sixthImage.width / 2
        val yOffset = resources.getDimensionPixelSize(R.dimen.common_menu_popwin_bottom_y)

        // The extend item is hidden on big whiteboards and while linked in horizontal mode,
        // matching the checks in handleClickExtendButton.
        var showExtend: Boolean = !drawBoardViewModel.isBigWhiteBoard
        if (showExtend) {
            showExtend = !(linkFragment.isConnected() && UserInfoManager.getUserInfo().ipInfo?.isHorizontalMode == true)
        }
        paintMorePopMenu.setItemVisibility(ACTION_EXTEND_NOTE, if (showExtend) View.VISIBLE else View.GONE)

        paintMorePopMenu.showAsDropDown(viewBinding.title.sixthImage, -offsetX, -yOffset, Gravity.BOTTOM)
    }

    /**
     * Created once with its listener and reused on later calls.
     */
    private fun showDelAllFileDialog() {
        if (delAllFileDialog == null) {
            delAllFileDialog = CommonConfirmDialog(this, getString(R.string.del_all_file_dialog_tips), 2)
            delAllFileDialog!!.setListener(delAllFileDialogListener)
        }
        delAllFileDialog!!.show()
    }

    private fun showClearDialog() {
        if (clearDialog == null) {
            clearDialog = CommonConfirmDialog(
                this,
                getString(R.string.clear_all_draw)
            )
            clearDialog!!.setListener(clearDialogListener)
        }
        clearDialog!!.show()
    }

    /**
     * Only tablets show the extend text, so phones skip the update; a new big whiteboard hides it.
     */
    internal fun updateExtendButtonVisibility() {
        val isTablet = FoldingScreenManager.getInstance().isTabletDevice(
            this
        )
        if (isTablet) {
            viewBinding.title.titleText.visibility =
                if (drawBoardViewModel.isBigWhiteBoard) View.GONE else View.VISIBLE
        }
    }

    /**
     * Maps the menu's brush type onto view-model settings: types 0 and 1 use interaction mode 0
     * with size and color, type 2 mode 4 with size only, type 3 mode 1 with neither; other types
     * are only logged.
     */
    private fun setText(scribbleType: Int, brushColor: Int, brushSize: Float) {
        drawBoardViewModel.paintMenu.setCurrentType(scribbleType)
        when (scribbleType) {
            0, 1 -> {
                drawBoardViewModel.paintMenu.setInteractionMode(0)
                drawBoardViewModel.paintMenu.setPencilSize(brushSize)
                drawBoardViewModel.paintMenu.setPencilColor(brushColor)
            }

            2 -> {
                drawBoardViewModel.paintMenu.setInteractionMode(4)
                drawBoardViewModel.paintMenu.setPencilSize(brushSize)
            }

            3 -> {
                drawBoardViewModel.paintMenu.setInteractionMode(1)
            }

            else -> AppLog.logErrorTagged(TAG, "fyf-------setText() call with: 未知类型! $scribbleType")
        }
    }

    /**
     * Reports "0" when the paint menu is now showing and "1" when it was just hidden.
     */
    private fun reportDrawModeClick(isShow: Boolean) {
        StatsReporter.reportEvent(
            10031,
            mapOf("type" to (if (isShow) "0" else "1"))
        )
    }

    /**
     * Tool ids differ from brush types: type 1 reports 1, type 0 reports 2, type 2 reports 3, and
     * type 3 reports nothing.
     */
    private fun reportBrushChanged(scribbleType: Int) {
        when (scribbleType) {
            1 -> StatsReporter.reportToolClick(1)
            0 -> StatsReporter.reportToolClick(2)
            2 -> StatsReporter.reportToolClick(3)
            3 -> {}
            else -> AppLog.logErrorTagged(TAG, "fyf-------setText() call with: 未知类型! $scribbleType")
        }
    }

    private fun showExtendNoteDialog() {
        extendNoteDialog.show()
    }

    private fun showCreateNoteDialog() {
        createNoteDialog.show()
    }

    private fun showCreateNoteDialog2() {
        createNoteDialog2.show()
    }

    /**
     * Show and hide both notify the fragment and refresh the menu icon so the toolbar icon always
     * reflects the bar's visibility.
     */
    private fun showPaintMenu() {
        AppLog.logDebugTagged(TAG, "note_operate,showPaintMenu")
        ViewUtil.setVisibilitySafely(viewBinding.menuBar, View.VISIBLE)
        paintFragment?.onPaintMenuShow()
        refreshMenuIcon()
    }

    private fun hidePaintMenu() {
        AppLog.logDebugTagged(TAG, "note_operate,hidePaintMenu")
        ViewUtil.setVisibilitySafely(viewBinding.menuBar, View.GONE)
        paintFragment?.onPaintMenuHide()
        refreshMenuIcon()
    }

    private fun switchPaintMenu() {
        if (isPaintMenuShowing) {
            hidePaintMenu()
        } else {
            showPaintMenu()
        }
    }

    /**
     * Cancels any running fade before starting, re-enables the reset button at the start of the
     * fade-in, and flips the playing flags so an immediate fade-out is allowed.
     */
    private fun fadeInZoomUi() {
        if (isZoomShowAnimPlaying) return
        zoomPercentAnim?.cancel()
        zoomResetAnim?.cancel()
        val percentAnim = getAlphaAnim(viewBinding.title.tvZoomPercent, 0f, 1f)
        val resetAnim = getAlphaAnim(viewBinding.title.tvZoomReset, 0f, 1f)
        viewBinding.title.tvZoomReset.isEnabled = true
        percentAnim.start()
        resetAnim.start()
        zoomPercentAnim = percentAnim
        zoomResetAnim = resetAnim
        isZoomHideAnimPlaying = false
        isZoomShowAnimPlaying = true
    }

    /**
     * Disables the reset button at once, before it finishes fading, so it cannot be tapped while
     * disappearing.
     */
    private fun fadeOutZoomUi() {
        if (isZoomHideAnimPlaying) return
        zoomPercentAnim?.cancel()
        zoomResetAnim?.cancel()
        val percentAnim = getAlphaAnim(viewBinding.title.tvZoomPercent, 1f, 0f)
        val resetAnim = getAlphaAnim(viewBinding.title.tvZoomReset, 1f, 0f)
        viewBinding.title.tvZoomReset.isEnabled = false
        percentAnim.start()
        resetAnim.start()
        zoomPercentAnim = percentAnim
        zoomResetAnim = resetAnim
        isZoomHideAnimPlaying = true
        isZoomShowAnimPlaying = false
    }

    /**
     * Both fades last 200 ms and animate the view's alpha property by name.
     */
    private fun getAlphaAnim(view: View, fromAlpha: Float, toAlpha: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha)
        animator.duration = 200L
        return animator
    }

    /**
     * 保存菜单状态
     */
    private fun saveMenuState() {
        // Called from onPause so the menu's brush state survives to the next initMenuState;
        // serialization failures are logged and ignored.
        try {
            val appConfigStore = AppConfigStore.getInstance()
            appConfigStore.setMenuState(Gson().toJson(viewBinding.menuBar.getMenuStateData()))
        } catch (e: Exception) {
            AppLog.logThrowable(e)
        }
    }

    /**
     * New-message notes are never written by this path: it reports both save callbacks at once, so
     * a waiting back press still completes through onSaveBaseInfoDone.
     */
    private fun save() {
        val currentNote = drawBoardViewModel.note
        if (currentNote != null && currentNote.fileType == NoteFileType.NEW_MESSAGE.ordinal) {
            onSaveBaseInfoDone()
            onSaveAllDone(drawBoardViewModel.createTime ?: 0L)
            return
        }
        // needSave is read and cleared before the check, so a forced save request is consumed on
        // this call.
        val needSave = drawBoardViewModel.needSave
        drawBoardViewModel.needSave = false
        // compareAndSet runs first on every call, so the change flag is cleared whenever it was
        // set, and the save proceeds if either it or needSave was true.
        if (!hasChangedFromPrevSave.compareAndSet(true, false) && !needSave) {
            AppLog.logDebugTagged(TAG, "note_save, 没有变更不需要保存")
        } else {
            AppLog.logDebugTagged(TAG, "note_save, 有变更开始保存")
            val folderPath = drawBoardViewModel.folderPath
            val note = drawBoardViewModel.note
            val noteData = drawBoardViewModel.noteData.value
            // Missing folder, note or note data abort the save after both flags were already
            // cleared, and isNoteSaving stays false.
            if (folderPath == null || note == null || noteData == null) {
                AppLog.logDebugTagged(TAG, "note_save, save 部分数据为 null")
                return
            }
            // Prefers the draw view's cached viewBitmap passed through Bitmap.createBitmap, falls
            // back to rendering the view with ImageUtil, and passes null when no draw view exists.
            val drawView = findPaintFragment()?.drawView
            val bitmap: Bitmap? = if (drawView != null) {
                drawView.viewBitmap?.let { Bitmap.createBitmap(it) } ?: ImageUtil.createViewBitmap(drawView)
            } else {
                null
            }
            // Marked before saveNote so a back press arriving during the save waits;
            // onSaveBaseInfoDone clears it on the UI thread.
            isNoteSaving.set(true)
            drawBoardViewModel.saveNoteTmp?.resetPages()
            NoteSaveManager.saveNote(this, folderPath, bitmap, note, noteData, drawBoardViewModel.saveNoteTmp, this)
        }
    }

    /**
     * Updates the percentage label only for changes larger than 0.01. Example: from 1.0, 1.005 is
     * ignored and prevZoom stays 1.0; 1.257 shows "125%" because toInt truncates.
     */
    fun setZoom(zoom: Float) {
        if (abs(prevZoom - zoom) <= ZOOM_UI_CHANGED_THRESHOLD) return

        prevZoom = zoom
        viewBinding.title.tvZoomPercent.text = "${(zoom * 100).toInt()}%"
    }

    /**
     * Mode 0 shows the menu bar and mode 1 hides it; other modes and calls that would not change
     * the visibility return early.
     */
    override fun onWhiteBoardModeChanged(whiteBoardStatus: Int, mode: Int) {
        var vis: Int? = null
        when (mode) {
            0 -> {
                vis = View.VISIBLE
            }

            1 -> {
                vis = View.GONE
            }
            else -> {
            }
        }
        vis ?: return
        if (viewBinding.menuBar.visibility == vis) return

        ViewUtil.setVisibilitySafely(viewBinding.menuBar, vis)
        refreshMenuIcon()
    }

    override fun onWhiteBoardSizeChanged(standardWidth: Int, standardHeight: Int) {
    }

    /**
     * When the preview is on, starts showing on the receiver and sends the latest cached frame
     * from WhiteBoardImageManager.
     */
    override fun onFirstDrawFinished() {
        AppLog.logDebugTagged(TAG, "onFirstDrawFinished")
        if (isWhiteBoardShow) {
            linkFragment.switchShow(true)
            val cachedBitmap: CachedBitmap = WhiteBoardImageManager.getInstance().latest
            sendImage(cachedBitmap)
        }
    }

    /**
     * Stores a thumbnail for the page if it changed, then sends the latest cached frame.
     */
    override fun onPageFirstDrawFinished(pageIndex: Int) {
        AppLog.logErrorTagged(TAG, "onPageFirstDrawFinished: $isContentChanged")
        saveCurrentPageThumbnail()
        val cachedBitmap: CachedBitmap = WhiteBoardImageManager.getInstance().latest
        sendImage(cachedBitmap)
    }

    /**
     * Every finished stroke marks the thumbnail dirty, starts the auto-save timer on the first
     * change since the last save, and streams the latest frame.
     */
    override fun onDrawFinished(visibleAreaSource: VisibleAreaSource?) {
        AppLog.logDebugIfEnabled(TAG, "note_save,onDrawFinished set isContentChanged true")
        setContentChanged()

        // 标记白板被修改过
        if (hasChangedFromPrevSave.compareAndSet(false, true)) {
            AppLog.logDebugTagged(TAG, "note_save, 自动保存 计时开始")
            sendAutoSaveMessage()
        }
        val latest: CachedBitmap = WhiteBoardImageManager.getInstance().latest
        sendImage(latest)
    }

    /**
     * Shared by both sendImage overloads, so a cached-frame send and a visible-area send within
     * 100 ms of each other suppress one another.
     */
    private var prevSendImageTime = 0L


    /**
     * Sends nothing unless the receiver is connected and showing. Example of the throttle: a send
     * at 1000 ms blocks calls at 1080 ms (gap 80 ≤ 100) and allows one at 1101 ms; blocked frames
     * are dropped, not queued.
     */
    private fun sendImage(cb: CachedBitmap) {
        if (!linkFragment.isConnected() || !linkFragment.isShowing()) return
        val time = System.currentTimeMillis()
        if (abs(time - prevSendImageTime) <= SEND_IMG_TIME_PERIOD_MILLIS) {
            AppLog.logDebugDetailed(
                TAG,
                "assistant_link_operate",
                "sendImage",
                "发送间隔过近，time = " + (time - prevSendImageTime)
            )
            return
        }

        prevSendImageTime = time

        lifecycleScope.launch { sendCachedImage(this@PaintActivity, cb) }
    }

    /**
     * Same gates and throttle as the cached-frame overload, but the frame is built from a
     * VisibleAreaSource such as the draw view.
     */
    private fun sendImage(a: VisibleAreaSource) {
        if (!linkFragment.isConnected() || !linkFragment.isShowing()) return
        val time = System.currentTimeMillis()
        if (abs(time - prevSendImageTime) <= SEND_IMG_TIME_PERIOD_MILLIS) {
            AppLog.logDebugDetailed(
                TAG,
                "assistant_link_operate",
                "sendImage",
                "发送间隔过近，time = " + (time - prevSendImageTime)
            )
            return
        }

        prevSendImageTime = time


        lifecycleScope.launch { sendVisibleArea(this@PaintActivity, a) }
    }


    /**
     * isFinish skips the throttle so the 100% frame is never dropped; intermediate progress frames
     * within 100 ms of the previous one are skipped.
     */
    private fun sendConvertFileImage(progress: Int, isFinish: Boolean) {
        if (!linkFragment.isConnected() || !linkFragment.isShowing()) return
        val time = System.currentTimeMillis()
        if (!isFinish && abs(time - pervFileConvertSendTime) <= SEND_IMG_TIME_PERIOD_MILLIS) {
            AppLog.logDebugDetailed(
                TAG,
                "assistant_link_operate",
                "sendImage",
                "发送间隔过近，time = " + (time - pervFileConvertSendTime)
            )
            return
        }
        pervFileConvertSendTime = time



        lifecycleScope.launch {
            // 没有进行中的转换任务时不再发送
            if (!PPtConvertManager.isBusy()) return@launch

            // The base image is built only once per conversion, from the current visible area;
            // non-big boards also pass the current matrix values, big boards pass null.
            if (!linkFragment.hadFileConvertBaseImage()) {
                val visibleAreaBitmap = paintFragment?.drawView?.getVisibleAreaBitmap()
                if (visibleAreaBitmap != null) {
                    val isBigWhiteBoard = drawBoardViewModel.isBigWhiteBoard
                    val fv = if (!isBigWhiteBoard) paintFragment?.drawView?.currentMatrixValue else null
                    linkFragment.makeFileConvertBaseImage(
                        visibleAreaBitmap,
                        isBigWhiteBoard,
                        fv
                    )
                }
            }
            linkFragment.sendFileConvertImage(progress)
        }
    }

    /**
     * Captures the page index (−1 without a draw view) and folder path on the calling thread, then
     * copies on the IO dispatcher through the top-level function of the same name.
     */
    internal suspend fun copyImageToFileImageFolder(uri: Uri): String? {
        val pageIndex = paintFragment?.drawView?.pageIndex ?: -1
        val noteDirPath = drawBoardViewModel.folderPath
        AppLog.logDebugTagged(TAG, "copyImageToFileImageFolder pageIndex =$pageIndex ,noteDirPath = $noteDirPath")
        return withContext(Dispatchers.IO) {
            com.sohu.sohuvideo.assistant.ui.activity.copyImageToFileImageFolder(this@PaintActivity, pageIndex, noteDirPath, uri)
        }
    }

    /**
     * The target name is the source file's name when the uri resolves to a path, else the MD5 of
     * the uri string; an existing file with that name is reused instead of copied.
     */
    internal suspend fun copyImageToLocalPath(uri: Uri): String? {
        val filePath = UriPathResolver.getPath(this, uri)
        return withContext(Dispatchers.IO) {
            var localPath: String? = null
            if (drawBoardViewModel.folderPath != null) {
                // 优先使用原文件名，取不到时使用 uri 的 md5
                val fileName = if (filePath != null) FileUtils.getFileName(filePath) else Md5Util.md5Text(uri.toString())
                val file = File(drawBoardViewModel.folderPath, fileName)
                // Returns null when there is no note folder or the copy fails.
                if (file.exists() && file.isFile) {
                    localPath = file.absolutePath
                } else if (FileUtils.copyUriToFile(contentResolver, uri, file)) {
                    localPath = file.absolutePath
                }
            }
            localPath
        }
    }

    /**
     * Writes a thumbnail of the current page only when content changed since the last thumbnail,
     * clearing the flag first so repeated calls do nothing.
     */
    fun saveCurrentPageThumbnail() {
        AppLog.logDebugIfEnabled(TAG, "note_save saveCurrentPageThumbnail isContentChanged = " + isContentChanged)
        if (!isContentChanged) return

        clearContentChangeFlag()
        AppLog.logDebugIfEnabled(TAG, "note_save,saveCurrentPageThumbnail set isContentChanged false")
        val drawView = paintFragment?.drawView
        if (drawView != null) {
            savePageThumbnail(drawView.pageIndex, drawView.contentBitmap)
        }
    }

    /**
     * A page switch counts as a change for saving; the thumbnail is stored for the page being
     * left, using the bitmap passed in, and only if it changed.
     */
    override fun onPageChanged(
        visibleAreaSource: VisibleAreaSource?,
        pageIndex: Int,
        oldPageIndex: Int,
        pageBitmap: Bitmap?
    ) {
        // 标记白板被修改过
        if (hasChangedFromPrevSave.compareAndSet(false, true)) {
            AppLog.logDebugTagged(TAG, "note_save, 自动保存 计时开始")
            sendAutoSaveMessage()
        }
        AppLog.logDebugIfEnabled(
            TAG, "note_save onPageChanged isContentChanged = " + isContentChanged + " ," +
                    "prevPageBitmap = " + pageBitmap
        )
        // The flag is cleared even when no bitmap was given, so that page's unsaved thumbnail
        // change is dropped.
        if (isContentChanged && pageBitmap != null) {
            savePageThumbnail(oldPageIndex, pageBitmap)
        }
        clearContentChangeFlag()
        AppLog.logDebugIfEnabled(TAG, "note_save,onPageChanged set isContentChanged false")
    }

    /**
     * Set by draws and completed conversions; saveCurrentPageThumbnail and onPageChanged clear it
     * after writing a thumbnail.
     */
    internal fun setContentChanged() {
        isContentChanged = true
    }

    private fun clearContentChangeFlag() {
        isContentChanged = false
    }

    /**
     * Imported notes keep both buttons enabled; otherwise adding a file is allowed only while the
     * index is 0 or less. Example: index 2 disables ivAddFile.
     */
    override fun onImageOrBackgroundChange(index: Int, forceUpdate: Boolean) {
        if (drawBoardViewModel.isImportNote) {
            viewBinding.title.ivPaintImage.isEnabled = true
            viewBinding.title.ivAddFile.isEnabled = true
        } else {
            // 有背景图片 禁用加文件
            viewBinding.title.ivAddFile.isEnabled = index <= 0
        }
    }

    /**
     * Thumbnails go into the note's folder, whose path may be null here and is passed to
     * saveThumbnail as it is.
     */
    private fun savePageThumbnail(pageNum: Int, bitmap: Bitmap) {
        AppLog.logDebugIfEnabled(TAG, "note_save savePageThumbnail pageNum = $pageNum")
        NoteSaveManager.saveThumbnail(drawBoardViewModel.folderPath, pageNum, bitmap)
    }

    /**
     * No timer is scheduled once the activity is finishing or destroyed, so no save is triggered
     * after the screen is gone. Example: a change at t = 0 starts the timer and later changes do
     * not restart it; save() runs at 60 s and the next change starts a new one.
     */
    private fun sendAutoSaveMessage() {
        if (isFinishing || isDestroyed) {
            AppLog.logDebugDetailed(
                TAG,
                "note_save",
                "sendAutoSaveMessage",
                "isFinishing = " + isFinishing + ",isDestroyed = " + isDestroyed
            )
            return
        }
        handler.sendEmptyMessageDelayed(WHAT_AUTO_SAVE, AUTO_SAVE_TIME_INTERVAL)
    }

    /**
     * Removes all pending save and import messages, but not WHAT_FORCE_EXIT.
     */
    private fun clearSaveMessage() {
        AppLog.logDebugDetailed(TAG, "note_save", "clearSaveMessage", "")
        handler.removeMessages(WHAT_AUTO_SAVE)
        handler.removeMessages(WHAT_SAVE_NOW)
        handler.removeMessages(WHAT_SAVE_AND_LOAD_IMPORT)
    }

    /**
     * Drops any pending timer so the immediate save is not followed by a redundant auto save.
     */
    private fun sendSaveNowMessage() {
        handler.removeMessages(WHAT_AUTO_SAVE)
        handler.sendEmptyMessage(WHAT_SAVE_NOW)
    }

    private fun sendSaveAndLoadImportMessage() {
        handler.sendEmptyMessage(WHAT_SAVE_AND_LOAD_IMPORT)
    }

    /**
     * Saves only the menu state; the note itself is saved in onStop.
     */
    override fun onPause() {
        super.onPause()
        saveMenuState()
    }

    override fun onSaveAllDone(createTime: Long) {
    }

    /**
     * May be called from a save thread, so the flag update and finishing are posted to the UI
     * thread; when a back press is waiting, it cancels the forced exit, removes a new-message
     * note's files and finishes.
     */
    override fun onSaveBaseInfoDone() {
        runOnUiThread {
            isNoteSaving.set(false)
            if (isWantFinish) {
                isWantFinish = false
                hideLoading()
                handler.removeMessages(WHAT_FORCE_EXIT)
                delNewMessage()
                finish()
            }
        }
    }

    /**
     * Only new-message notes are removed on exit: their folder is deleted and their temporary data
     * dropped from NoteTempSaveManager.
     */
    private fun delNewMessage() {
        val note = drawBoardViewModel.note ?: return
        val isNewMessageNote = note.fileType == NoteFileType.NEW_MESSAGE.ordinal
        if (isNewMessageNote) {
            val folderPath = drawBoardViewModel.folderPath
            if (folderPath != null) {
                FileUtils.deletePath(folderPath)
                NoteTempSaveManager.getInstance().delNoteDataByPath(folderPath)
            }
        }
    }

    /**
     * Asks the link fragment to resync connection status whenever the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        isStoped = false
        linkFragment.requestSyncStatus()
    }

    /**
     * Cancels pending timers and saves once directly, so leaving the screen writes changes without
     * waiting for the timer.
     */
    override fun onStop() {
        super.onStop()
        isStoped = true
        clearSaveMessage()
        if (!TEST_CLOSE_SAVE) {
            save()
        }
    }

    private fun sendStopScreenShareEvent(from: String) {
        AppLog.logDebugDetailed(TAG, "Screen_Share:", "sendStopScreenShareEvent", from)
        ActivityNavigator.sendFinishScreenShareBroadcast(this)
    }


    /**
     * 创建大白板
     */
    internal fun createBigWhiteBoard() {
        // Saves the current note first, then creates the big board sized to the receiver's
        // resolution when connected (liveSize is null otherwise), and reports creation source 2.
        this.save()
        val liveSize: Size? = liveSize
        drawBoardViewModel.createBigWhiteBoard(this, liveSize)
        updateExtendButtonVisibility()
        // 上报
        StatsReporter.reportCreateNote(NoteFileType.BIG_WHITE_BOARD, linkFragment.isConnected(), 2)
    }

    /**
     * 创建小白板
     */
    internal fun createSmallWhiteBoard() {
        this.save()
        drawBoardViewModel.createPlainWhiteBoard(this)
        updateExtendButtonVisibility()
        // 上报
        StatsReporter.reportCreateNote(NoteFileType.WHITE_BOARD, linkFragment.isConnected(), 2)
    }

    /**
     * Puts the note's type and second type in the result whenever a note exists, even on paths
     * that do not finish yet.
     */
    override fun onBackPressed() {
        val note = drawBoardViewModel.note
        if (note != null) {
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_EXTRA_NOTE_TYPE, note.fileType)
            resultIntent.putExtra(RESULT_EXTRA_SECOND_TYPE, note.secondType)
            setResult(Activity.RESULT_OK, resultIntent)
        }

        // Repeated presses while already waiting for a save do nothing.
        if (isWantFinish) return
        // Three outcomes: a running save is awaited; unsaved changes are awaited and saved now;
        // with nothing pending, a new-message note is deleted and the activity closes.
        if (isNoteSaving.get()) {
            // 提示正在保存
            AppLog.logDebugTagged(TAG, "note_save, 点击返回 正在保存中...")
            waitForSave()
        } else if (hasChangedFromPrevSave.get()) {
            AppLog.logDebugTagged(TAG, "note_save, 点击返回 需要保存")
            waitForSave()
            if (!TEST_CLOSE_SAVE) {
                // With a drawable selected, the selection is cleared first and save runs 100 ms
                // later from the handler instead of right away.
                if (paintFragment != null && paintFragment!!.isSelectedDrawable()) {
                    paintFragment!!.clearSelectedDrawable()
                    handler.postDelayed({ save() }, 100)
                } else {
                    save()
                }
            }
        } else {
            delNewMessage()
            super.onBackPressed()
        }
    }

    /**
     * Shows loading and arms the five-second forced exit; either onSaveBaseInfoDone or
     * WHAT_FORCE_EXIT then ends the activity.
     */
    private fun waitForSave() {
        AppLog.logDebugTagged(TAG, "note_save, 等待保存完成，显示loading，发送强制关闭的handler")
        isWantFinish = true
        showLoading()
        handler.sendEmptyMessageDelayed(
            WHAT_FORCE_EXIT,
            FORCE_EXIT_DELAY
        )
    }


    /**
     * Code 101 creates a new file-script note from the picked uri; code 100 converts the file into
     * the current note. Other results are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FILE_BROWSER || requestCode == REQUEST_CODE_FILE_BROWSER_FOR_CREATE) {
            if (resultCode == Activity.RESULT_OK) {
                // 获取返回文件的URI

                if (requestCode == REQUEST_CODE_FILE_BROWSER_FOR_CREATE) {
                    createFileScriptWhiteBoard(data?.data)
                } else {
                    checkAndConvertOfficeFile(data?.data)
                }
            } else {
                val resultCodeStr = "ChooseFile resultCode = $resultCode"
                AppLog.logDebugTagged(TAG, resultCodeStr)
            }
        }
    }

    /**
     * Only files that pass checkConvertible are converted; errors with a blank message are
     * silently dropped.
     */
    private fun checkAndConvertOfficeFile(uri: Uri?) {
        AssistantFileUtil.checkConvertible(this, uri, object : FilePickResultCallback {
            override fun onFileResult(filePath: String?, fileUri: Uri?, suffix: String?) {
                startOfficeFileConvert(filePath, fileUri, suffix)
            }

            override fun onFileError(errType: Int, msg: String?) {
                if (msg == null || msg.isBlank()) return
                ToastUtils.showToast(this@PaintActivity, msg)
            }
        })
    }

    /**
     * Activity 销毁时，将 LiveEventBus 的 "ppt_note_creating_progress" 事件的观察者去掉
     */
    override fun onDestroy() {
        super.onDestroy()
        // The forever observer is not tied to the lifecycle, so it is removed here; the image
        // cache is released afterwards.
        removeObserver()
        WhiteBoardImageManager.getInstance().release()
    }

    private fun removeObserver() {
        LiveEventBus.getInstance()
            .getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java)
            .removeObserver(fileConvertForLiveObserver)
    }

    /**
     * A repeat launch is handled only when it carries an external import; other intents are
     * ignored apart from clearing externalUri.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLog.logDebugDetailed(TAG, "note_load", "onNewIntent", "已有页面，再次launch")
        drawBoardViewModel.externalUri = getExternalImport(intent)
        AppLog.logDebugDetailed(TAG, "note_load", "onNewIntent", "externalUri = " + drawBoardViewModel.externalUri)
        // A convert dialog still showing is cancelled before the reload, so the old conversion's
        // progress UI does not stay over the new note.
        if (drawBoardViewModel.externalUri != null) {
            // 关闭系统录屏
            sendStopScreenShareEvent("onNewIntent")
            // 从外部再次导入时，关闭正在显示的转换弹窗
            fileConvertDialog?.run {
                AppLog.logErrorTagged(TAG, "onNewIntent: note_file_convert_progress onNewIntent showing $isShowing")
                if (isShowing) cancel()
            }
            this.showLoadingDialog(getString(R.string.load_ing_data))
            // Routed through the handler, so saving the current note and loading the import run
            // after onNewIntent returns.
            sendSaveAndLoadImportMessage()
            // 上报
            StatsReporter.reportCreateNote(NoteFileType.WHITE_BOARD, linkFragment.isConnected(), 1)
        }
    }

    /**
     * 校验启动参数
     */
    private fun intentParamsIsCorrect(): Boolean {
        AppLog.logDebugDetailed(
            TAG, "note_load", "intentParamsIsCorrect",
            "noteDirPath = " + drawBoardViewModel.folderPath +
                    " ,note = " + drawBoardViewModel.note + "," + "isExternalImport = " + drawBoardViewModel.isExternalImport + "," +
                    "extrenalUri = " + drawBoardViewModel.externalUri
        )
        // Valid when the folder path and note are both present; otherwise an external import with
        // its uri, or an internal file-script uri, is still accepted. Example: no folder or note,
        // not external, but internalUri set gives true.
        if (drawBoardViewModel.folderPath.isNullOrEmpty() || drawBoardViewModel.note == null) {
            if (!drawBoardViewModel.isExternalImport || drawBoardViewModel.externalUri == null) {
                if (drawBoardViewModel.internalUri == null) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 处理Intent
     */
    private fun parserIntent() {
        val intent = intent ?: return
        AppLog.logDebugDetailed(TAG, "note_load", "parserIntent", "action = " + intent.action)
        val externalUri: Uri? = getExternalImport(intent)
        if (externalUri == null) {
            AppLog.logDebugDetailed(TAG, "note_load", "parserIntent", "从app内进入")
            // App-internal launches either carry a file to build a file-script note from, or a
            // folder path plus a serialized NoteInfo.
            if ("action_create_file_script" == intent.action) {
                drawBoardViewModel.internalUri = intent.data
                AppLog.logDebugTagged(TAG, "parserIntent 内部文件启动 " + drawBoardViewModel.internalUri)
            } else {
                drawBoardViewModel.folderPath = intent.getStringExtra(EXTRA_NOTE_FILE_PATH)
                AppLog.logDebugDetailed(TAG, "note_load", "parserIntent", "noteDirPath = " + drawBoardViewModel.folderPath)
                // A parse failure is logged and leaves note null, so intentParamsIsCorrect rejects
                // the launch unless another source applies.
                val nd_ = intent.getByteArrayExtra(EXTRA_NOTE_DATA)
                if (nd_ != null) {
                    try {
                        val note_ = NoteInfo.parseFrom(nd_)
                        drawBoardViewModel.note = note_
                        AppLog.logDebugTagged(
                            TAG, "note_load-------parserIntent " +
                                    ",title =  " + note_?.title + ",noteType = " + note_?.fileType
                        )
                    } catch (e: Exception) {
                        AppLog.logErrorWithThrowable(TAG, "note_load-------parserIntent call with: Exception", e)
                    }
                }
            }
        } else {
            AppLog.logDebugDetailed(TAG, "note_load", "parserIntent", "外部导入 uri = $externalUri")
            drawBoardViewModel.externalUri = externalUri
        }
    }


    /**
     * The converted pages are stored only when the note has a create time; otherwise the data is
     * logged and dropped.
     */
    private fun setConvertFileInfoIntoNote(d: ConvertFileData) {
        val time = drawBoardViewModel.createTime
        if (time != null) {
            AppLog.logDebugDetailed(
                TAG, "note_create", "setConvertFileInfoIntoNote",
                "createTime is " + drawBoardViewModel.createTime + ",pics size = " + (d.pages?.size ?: 0)
            )
            DrawBoardDataManager.getInstance().setConvertData(drawBoardViewModel.createTime ?: 0L, d)
        } else {
            AppLog.logDebugDetailed(TAG, "note_create", "setConvertFileInfoIntoNote", "createTime is null")
        }
    }

    override fun onWhiteBoardPositionChanged(
        relativeLeft: Float,
        relativeRight: Float,
        relativeTop: Float,
        relativeBottom: Float,
        visibleWidth: Int,
        visibleHeight: Int
    ) {
    }

    /**
     * Keeps the checked state and the connected/unconnected text of the link button in step.
     */
    private fun setLinkState(isLinked: Boolean) {
        viewBinding.title.checkedText.isChecked = isLinked
        viewBinding.title.checkedText.text = getString(if (isLinked) R.string.connected else R.string.unconnected)
    }

    /**
     * Forces the preview on and streams the current draw view at once, so the receiver shows the
     * board right after connecting.
     */
    internal fun doWhenLinkSuccess() {
        ToastUtils.showToast(this, R.string.connect_ha_success)
        UserInfoManager.setSourceType(1)
        setLinkState(true)
        linkFragment.switchShow(true)
        isWhiteBoardShow = true
        refreshPreviewIcon()
        val paintFragment = findPaintFragment()
        paintFragment?.drawView?.let { sendImage(it) }
    }

    /**
     * The connected receiver's resolution as a Size; null when not connected or when no connection
     * info is stored.
     */
    internal val liveSize: Size?
        get() {
            var size: Size? = null
            if (linkFragment.isConnected()) {
                val ddi: WhiteBoardIPQRInfo.LocalSocketConnectInfo? = UserInfoManager.getUserInfo().ipInfo?.data
                if (ddi != null) {
                    size = Size(ddi.resolutionX, ddi.resolutionY)
                }
            }
            return size
        }

    /**
     * Icons mirror isWhiteBoardShow and the menu bar's visibility respectively, and must be
     * refreshed after either changes.
     */
    private fun refreshPreviewIcon() {
        viewBinding.title.ivPaintPreview.setImageResource(if (isWhiteBoardShow) R.mipmap.open_white_icon else R.mipmap.close_white_icon)
    }

    private fun refreshMenuIcon() {
        viewBinding.title.ivPaintMenu.setImageResource(if (viewBinding.menuBar.getVisibility() == View.VISIBLE) R.mipmap.close_draw_menu_icon else R.mipmap.open_draw_menu_icon)
    }

    /**
     * Not cancelable by back; cancelling through the dialog deletes the job and the task for this
     * createTime, removes the receiver's conversion image and streams the plain board again.
     */
    internal fun showConvertDialog(createTime: Long) {
        val dialog = OfficeFileConvertDialog(this, createTime)
        dialog.setCancelable(false)
        dialog.onCancelConvertListener = object : OfficeFileConvertDialog.ConvertCancelListener {
            override fun onCancelConvert(dialog: OfficeFileConvertDialog, createTime: Long) {
                val convertManager = PPtConvertManager
                convertManager.deleteJob()
                convertManager.deleteTask(this@PaintActivity, createTime)
                dialog.dismiss()
                linkFragment.releaseFileConvertImage()
                paintFragment?.drawView?.let { sendImage(it) }
            }
        }
        fileConvertDialog = dialog
        dialog.show()
    }

    /**
     * Runs the conversion in lifecycleScope through the imported extension, so it is cancelled
     * when the activity is destroyed.
     */
    private fun startOfficeFileConvert(filePath: String?, fileUri: Uri?, suffix: String?) {
        lifecycleScope.launch { convertOfficeFileTask(filePath, fileUri, suffix) }
    }

    /**
     * Runs on a background thread, reading only the first page's image bounds without decoding
     * pixels, and reduces width and height by their greatest common divisor. Example: 1200×900 has
     * gcd 300, reported as 4×3.
     */
    private fun reportAddOfficeFile(type: ConvertFileType, pageCount: Int, fileName: String?) {
        ThreadPoolManager.getInstance().addNormalTask {
            // 获取图片大小
            var iW = 0
            var iH = 0
            val path = drawBoardViewModel.folderPath
            if (path != null) {
                val bgFilePath = NoteFileUtils.getBgImgsDir(path) + File.separator + fileName
                try {
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(bgFilePath, options)
                    iW = options.outWidth
                    iH = options.outHeight
                    // Sizes of zero or less skip the reduction and are reported as read; decoding
                    // and gcd errors are swallowed, so the report is still sent.
                    if (iW > 0 && iH > 0) {
                        try {
                            val gcd = MathUtils.gcd(iW, iH)
                            iW /= gcd
                            iH /= gcd
                        } catch (ignore: Exception) {
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
            StatsReporter.reportOfficeFile(
                if (drawBoardViewModel.isBigWhiteBoard) NoteFileType.BIG_WHITE_BOARD else NoteFileType.WHITE_BOARD,
                type.index,
                pageCount,
                iW,
                iH
            )
        }
    }

    /**
     * Keeps the top and bottom padding, sets equal left and right padding, and applies the width
     * only when layout params already exist.
     */
    private fun setPaintingMenuBtnSize(view: View, width: Int, horizontalPadding: Int) {
        view.setPadding(horizontalPadding, view.paddingTop, horizontalPadding, view.paddingBottom)
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.width = width
            view.layoutParams = layoutParams
        }
    }

    companion object {
        /**
         * Mutable and process-wide; while set, neither the timer nor onStop saves, and back
         * presses with changes wait for the forced exit.
         */
        private var TEST_CLOSE_SAVE = false

        const val REQUEST_CODE_FILE_BROWSER = 100

        const val REQUEST_CODE_FILE_BROWSER_FOR_CREATE: Int = 101

        // 下拉菜单的操作id
        private const val ACTION_CREATE_NOTE = 1

        private const val ACTION_EXTEND_NOTE = 2

        private const val ACTION_IMAGE_OPER_EDIT = 22

        private const val ACTION_IMAGE_OPER_REPLACE = 23

        private const val ACTION_IMAGE_OPER_DEL = 24

        private const val ACTION_FILE_OPER_REPLACE = 31
        private const val ACTION_FILE_OPER_DEL = 32


        const val EXTRA_NOTE_FILE_PATH = "note_dir_path"

        const val EXTRA_NOTE_DATA = "note_data"

        const val RESULT_EXTRA_NOTE_TYPE = "result_note_type"

        const val RESULT_EXTRA_SECOND_TYPE: String = "result_second_type"

        /**
         * Minimum gap between frames sent to the receiver; sends within 100 ms of the previous one
         * are dropped.
         */
        private const val SEND_IMG_TIME_PERIOD_MILLIS: Long = 100

        /**
         * Message ids for the handler: auto save, forced exit, immediate save, and save-then-load
         * of an external import.
         */
        const val WHAT_AUTO_SAVE: Int = 1

        const val WHAT_FORCE_EXIT: Int = 2

        const val WHAT_SAVE_NOW: Int = 3

        const val WHAT_SAVE_AND_LOAD_IMPORT: Int = 4

        /**
         * 60000 ms: the delay from the first change after a save until the auto save runs.
         */
        const val AUTO_SAVE_TIME_INTERVAL: Long = 1 * 60 * 1000

        /**
         * 5000 ms: how long a back press waits for a save before finishing anyway.
         */
        const val FORCE_EXIT_DELAY: Long = 5 * 1000

        /**
         * Minimum zoom change, compared as a Double against the Float difference, before the
         * percentage label updates.
         */
        const val ZOOM_UI_CHANGED_THRESHOLD: Double = 0.01
    }
}
