/*
 * Holds the note being edited on a draw board, loads its saved data or creates a new note file,
 * and publishes the results through LiveData and single-shot events. `createNoteFromImport`
 * chooses among three paths: an external uri, an internal uri, or loading from `folderPath`. The
 * white-board creators are called directly. Each path sets `note` and `folderPath`, then runs
 * `initData` to get a page list from `DrawBoardDataManager`, keyed by `createTime`. It then posts
 * `noteData` and `drawList` and fetches the temporary save state. `note`, `folderPath` or one of
 * the uris must be assigned before the loaders run, since they read these fields.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.convert.NoteDataBean
import app.convert.NoteTempSaveManager
import app.drawboard.history.UserOperationManager
import app.log.AppLog
import app.toast.ToastUtils
import app.util.ListUtils
import app.util.LogDirProvider
import app.util.NoteDataDumper
import app.util.NoteFileUtils
import proto.NoteData
import proto.NoteInfo
import com.kwai.koom.base.runOnUiThread
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.CreateNoteResult
import com.sohu.sohuvideo.assistant.model.FileImportInfo
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.ui.drawboard.model.PaintMenuModel
import com.sohu.sohuvideo.live.assisant.baselibrary.util.SingleLiveEvent
import kotlinx.coroutines.launch
import notemanager.DrawBoardDataManager
import notemanager.NoteDataConverter
import notedata.BoardData
import notedata.PageData

class DrawBoardViewModel : ViewModel() {
    /**
     * Each non-null assignment pushes the file type and the script flag into the
     * `UserOperationManager` singleton, including the copies made by `updateNoteFileMd5`,
     * `refreshNote` and `loadNoteDataFromApp`. Assigning null leaves the singleton unchanged.
     */
    var note: NoteInfo? = null
        set(value) {
            if (value != null) {
                UserOperationManager.getInstance().fileType = NoteFileType.getInstance(value.fileType)
                UserOperationManager.getInstance().fileTypeSet = value.secondType == NoteSecondType.FILE_SCRIPT.id
            }
            field = value
        }

    // temporary save state of the note, looked up by its folder path
    var saveNoteTmp: NoteDataBean? = null

    /**
     * Folder of the current note. `loadNoteDataFromApp` does nothing while it is null, and the
     * create paths overwrite it with the new note's folder.
     */
    var folderPath: String? = null
    var internalUri: Uri? = null
        set(value) {
            field = value
        }

    /**
     * Sticky flag: once a non-null `externalUri` is set it stays true, even if `externalUri` is
     * later cleared, so `createNoteFromImport` keeps taking the external path.
     */
    private var externalImport: Boolean = false

    var externalUri: Uri? = null
        set(value) {
            if (value != null) {
                externalImport = true
            }
            field = value
        }

    val isExternalImport: Boolean
        get() = externalImport

    /**
     * Copied from the parsed data in `loadNoteDataFromApp`. The create paths leave it unchanged.
     */
    var needSave = false
    var paintMenu = PaintMenuModel()
    /**
     * Key for this note's board data in `DrawBoardDataManager`. `initData` copies it from `note`
     * when one exists, and it stays null until a note is set.
     */
    var createTime: Long? = null

    val imageUrlEvent = SingleLiveEvent<String?>()
    val successEvent = SingleLiveEvent<Boolean>()
    /**
     * Starts at 1f, so an observer sees an unscaled value before any `postScale` call.
     */
    val scaleEvent = SingleLiveEvent<Float>(1f)
    val noteData = MutableLiveData<NoteData?>()
    val drawList = MutableLiveData<List<PageData?>?>()

    /**
     * Carries the uri that the UI should import into the newly created note.
     */
    val importInfoEvent = SingleLiveEvent<FileImportInfo?>()
    val loadedEvent = SingleLiveEvent<Boolean>()

    /**
     * Posted after a white board is created and after a size update. The uri import path does not
     * post it.
     */
    val readyEvent = SingleLiveEvent<Boolean>()

    val isBigWhiteBoard: Boolean
        get() = note?.fileType == NoteFileType.BIG_WHITE_BOARD.ordinal

    val isScriptNote: Boolean
        get() = note?.secondType == NoteSecondType.FILE_SCRIPT.id

    val isPptNote: Boolean
        get() = note?.isPpt == true

    /**
     * Import notes skip the script-note conversion in `loadNoteDataFromApp`.
     */
    val isImportNote: Boolean
        get() = isNewMessageNote || isPptNote

    val isNewMessageNote: Boolean
        get() = note?.fileType == NoteFileType.NEW_MESSAGE.ordinal

    /**
     * Height divided by width of the loaded board. For example, width 1920 and height 1080 give
     * 0.5625. The default is used when no data is loaded or either side is zero or negative.
     */
    val aspectRatio: Float
        get() {
            noteData.value?.boardObj?.let { boardObj ->
                if (boardObj.width > 0 && boardObj.height > 0) {
                    return boardObj.height.toFloat() / boardObj.width
                }
            }
            return 0.5625f // 默认值
        }

    /**
     * UNKNOWN when no note is set.
     */
    val noteFileType: NoteFileType
        get() = note?.fileType?.let { NoteFileType.getInstance(it) } ?: NoteFileType.UNKNOWN

    /**
     * If a note is set, takes `createTime` from it and lets the manager merge `p` into the stored
     * note. It then guarantees at least one page: it reuses the existing pages, inserts a blank
     * page into an empty board, or registers a new one-page board when the manager returns none.
     * The returned list is a separate copy of the pages.
     */
    private fun initData(p: NoteData): List<PageData?> {
        val current = note
        if (current != null) {
            createTime = current.createTime
            // This local is not the needSave property, which is only set from the parsed data in
            // loadNoteDataFromApp.
            val updated = DrawBoardDataManager.getInstance().loadLatestNote(current, p)
            AppLog.logDebugTagged(TAG, "note_load-------initData note data update = $updated")
        }
        val list: MutableList<PageData?> = ArrayList<PageData?>()
        // Each `getOrCreateBoardData` call uses the same `createTime` key, so all three calls look
        // up the same board.
        if (DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime) != null) {
            if (ListUtils.isNotEmpty(DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).drawListData)) {
                val l = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).drawListData
                list.addAll(l)
                AppLog.logDebugDetailed(TAG, "note_load", "initData", "had data " + list.size)
            } else {
                // A blank page at index 0 keeps the editor from opening with zero pages.
                DrawBoardDataManager.getInstance().insertPage(createTime, PageData(), 0)
                val l = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).drawListData
                list.addAll(l)
                AppLog.logDebugDetailed(TAG, "note_load", "initData", "empty data " + list.size)
            }
        } else {
            // Built locally and registered under `createTime`, so later lookups with that key find
            // this board.
            val boardData = BoardData()
            boardData.addPage(PageData())
            DrawBoardDataManager.getInstance().putBoardData(createTime, boardData)
            val l = boardData.getDrawListData()
            list.addAll(l)
            AppLog.logDebugDetailed(TAG, "note_load", "initData", "no data " + list.size)
        }
        AppLog.logDebugDetailed(TAG, "note_load", "initData", "noteData " + list.getOrNull(0)?.drawElements?.size)
        return list
    }

    /**
     * The external import takes precedence over the internal one, and the internal path never
     * delays here.
     */
    fun createNoteFromImport(context: Context) {
        if (externalImport) {
            createNoteFromExternalImport(context)
        } else if (this.internalUri != null) {
            createNoteFromInternalImport(context, false)
        } else {
            loadNoteDataFromApp()
        }
    }

    // loads the saved note data from folderPath
    fun loadNoteDataFromApp() {
        folderPath?.let {
            viewModelScope.launch {
                val notePath = NoteFileUtils.getNoteDataPath(it)
                // A missing or unparsable file falls back to the default instance, so the editor
                // still opens with one blank page.
                val p = NoteDataConverter.parseNoteDataFromFile(notePath) ?: NoteData.getDefaultInstance()
                AppLog.logDebugTagged(TAG, "note_load-------loadNoteData path = $notePath ," + NoteDataDumper.describe(p))
                if (!isImportNote) {
                    note?.let { n ->
                        if (p.convertFileInfo.pagesCount != 0 && n.secondType != NoteSecondType.FILE_SCRIPT.id) {
                            // A non-import note whose data holds converted pages becomes a script
                            // note that keeps its existing ppt md5. The `note` setter then marks
                            // `fileTypeSet`.
                            val md5 = n.pptFileMd5
                            note = NoteFileUtils.copyNoteWithMd5(n, md5, NoteSecondType.FILE_SCRIPT)
                        }
                    }
                }
                // Runs after the possible note replacement because `initData` reads
                // `note.createTime`.
                val list: List<PageData?> = initData(p)
                needSave = p.needSave
                noteData.postValue(p)
                drawList.postValue(list)
                saveNoteTmp = NoteTempSaveManager.getInstance().getNoteData(it)
                AppLog.logDebugTagged(TAG, "note_load_tmp-------loadNoteData path = $notePath ,saveNoteTmp = ${saveNoteTmp?.id ?: -1L}")
            }
        }
    }

    fun postScale(scale: Float) {
        scaleEvent.postValue(scale)
    }

    // 第一个参数是文件的md5
    fun updateNoteFileMd5(fileMd5: String, secondType: NoteSecondType) {
        // No-op when there is no note. Otherwise the replacement goes through the setter and
        // updates `UserOperationManager`.
        note?.let { n ->
            note = NoteFileUtils.copyNoteWithMd5(n, fileMd5, secondType)
        }
    }

    fun postImageUrl(imageUrl: String) {
        imageUrlEvent.postValue(imageUrl)
    }

    /**
     * The event always carries true.
     */
    fun postSuccess() {
        successEvent.postValue(true)
    }

    /**
     * Replaces the note with the copy returned by `NoteFileUtils.clearSecondType`, so the setter
     * recomputes `fileTypeSet` from it.
     */
    fun refreshNote() {
        note?.let { n ->
            note = NoteFileUtils.clearSecondType(n)
        }
    }

    fun createBigWhiteBoard(appContext: Context, size: Size?) {
        createWhiteBoardNote(appContext, NoteFileType.BIG_WHITE_BOARD, size)
    }

    private fun createNoteFromExternalImport(context: Context) {
        AppLog.logDebugDetailed(TAG, "note_create", "createNoteFromExternalImport", "start externalUri = $externalUri")
        createNoteFromFileUri(context, externalUri, false)
    }

    /**
     * A null uri does nothing. Otherwise it creates a new note file with the default name and
     * opens it with empty default data. It then emits a `FileImportInfo` so the UI loads the
     * file's content into that note. When creation fails it shows a toast and stops without
     * posting anything.
     */
    fun createNoteFromFileUri(context: Context, fileUri: Uri?, delay: Boolean) {
        if (fileUri != null) {
            viewModelScope.launch {
                val baseDir = LogDirProvider.getRootDirPath(context)
                val createResult = NoteFileUtils.createWhiteBoardFile(baseDir, context.getString(R.string.new_note_default_name))
                if (createResult == null) {
                    // The toast is shown through `runOnUiThread`.
                    runOnUiThread { ToastUtils.showToast(context, 2131951979) }
                    return@launch
                }
                note = createResult.note
                folderPath = createResult.folderPath

                // `initData` takes `createTime` from the freshly assigned note, so the new board
                // is keyed correctly even though `createTime` is not set here.
                val noteData = NoteData.getDefaultInstance()
                val list: List<PageData?> = initData(noteData)
                AppLog.logDebugDetailed(TAG, "note_create", "createNoteFromFileUri", "ViewModelParams: createTime = $createTime,note = $note,noteCreateTime = ${note?.createTime}")
                this@DrawBoardViewModel.noteData.postValue(noteData)
                drawList.postValue(list)

                val info = FileImportInfo(fileUri)
                // When false, `delayTime` keeps the `FileImportInfo` default. When true, it is set
                // to 200.
                if (delay) {
                    info.delayTime = 200 // 延迟载入导入的文件
                }
                importInfoEvent.postValue(info)
                saveNoteTmp = NoteTempSaveManager.getInstance().getNoteData(createResult.folderPath)
            }
        }
    }

    private fun createNoteFromInternalImport(context: Context, delay: Boolean) {
        AppLog.logDebugDetailed(TAG, "note_create", "createNoteFromInternalImport", "start internalUri = $internalUri")
        createNoteFromFileUri(context, internalUri, delay)
    }

    fun createPlainWhiteBoard(appContext: Context) {
        createWhiteBoardNote(appContext, NoteFileType.WHITE_BOARD, null)
    }

    /**
     * `size` is only passed to the big-board file creator, and used here only when no data file
     * can be parsed.
     */
    private fun createWhiteBoardNote(appContext: Context, noteType: NoteFileType, size: Size?) {
        viewModelScope.launch {
            val baseDir = LogDirProvider.getRootDirPath(appContext)
            var createResult: CreateNoteResult?
            if (noteType == NoteFileType.BIG_WHITE_BOARD) {
                createResult = NoteFileUtils.createBigWhiteBoardFile(baseDir, appContext.getString(R.string.new_note_default_name), size)
            } else {
                createResult = NoteFileUtils.createWhiteBoardFile(baseDir, appContext.getString(R.string.new_note_default_name))
            }
            if (createResult == null) {
                runOnUiThread { ToastUtils.showToast(appContext, 2131951978) }
                return@launch
            }
            // Set before `initData`, which sets it again from the same note.
            createTime = createResult.note.createTime
            note = createResult.note
            folderPath = createResult.folderPath
            // Reads back any data file written at creation. If there is none, it builds empty
            // data, carrying the board width and height from `size` when given.
            var noteData = NoteDataConverter.parseNoteDataFromFile(NoteFileUtils.getNoteDataPath(createResult.folderPath))
            if (noteData == null) {
                val noteDataBuilder = NoteData.newBuilder()
                size?.let { s ->
                    val boardobjBuilder = noteDataBuilder.boardObj.toBuilder()
                    boardobjBuilder.setWidth(s.width)
                    boardobjBuilder.setHeight(s.height)
                    noteDataBuilder.setBoardObj(boardobjBuilder.build())
                }
                noteData = noteDataBuilder.build()
            }

            val list: List<PageData?> = initData(noteData)
            AppLog.logDebugDetailed(TAG, "note_create", "createNoteFromExternalImport", "ViewModelParams: createTime = $createTime,note = $note,noteCreateTime = ${note?.createTime}")
            this@DrawBoardViewModel.noteData.postValue(noteData)
            drawList.postValue(list)
            readyEvent.postValue(true)
            // Fetched last, after the page list and the ready event have been posted.
            saveNoteTmp = NoteTempSaveManager.getInstance().getNoteData(createResult.folderPath)
        }
    }

    /**
     * Always retypes the note as a big white board. The size is applied only when both sides are
     * positive and note data is loaded. For example, `Size(3840, 2160)` sets the board to
     * 3840x2160, and `aspectRatio` becomes 0.5625.
     */
    fun updateWhiteBoardSize(size: Size?) {
        val noteBuilder = NoteInfo.newBuilder(note)
        noteBuilder.setFileType(NoteFileType.BIG_WHITE_BOARD.ordinal)
        note = noteBuilder.build()

        // 刷新整个笔记（更新尺寸信息）
        if (size != null && size.width > 0 && size.height > 0) {
            noteData.value?.let { current ->
                val boardObjBuilder = current.boardObj.toBuilder()
                val newNoteData = current.toBuilder()
                boardObjBuilder.setWidth(size.width)
                boardObjBuilder.setHeight(size.height)
                newNoteData.setBoardObj(boardObjBuilder)
                // Without a `createTime`, 0 is used as the board key for resizing the pages.
                val oldCreateTime: Long = createTime ?: 0L
                DrawBoardDataManager.getInstance().setPageSizes(oldCreateTime, size.width, size.height)
                // `setValue` rather than `postValue`, so this method must run on the main thread,
                // and observers get the new data synchronously.
                noteData.value = newNoteData.build()
            }
        }

        // 发送大白板准备就绪的消息
        loadedEvent.postValue(true)
        // Both events are posted even when the size was rejected, so listeners are released either
        // way.
        readyEvent.postValue(true)
    }

    companion object {
        private const val TAG = "DrawBoardViewModel"
    }
}
