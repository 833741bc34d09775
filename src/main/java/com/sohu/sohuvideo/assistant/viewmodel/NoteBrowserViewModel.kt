/*
 * Keeps the list of note entries shown for the current folder in one mutable list that is held in
 * a LiveData, along with the folder being browsed, a mask flag and the active type filter. A scan
 * rebuilds that list on a coroutine: it posts the emptied list, reads the folder one level below
 * the current one, filters, adds a new-note placeholder, sorts and posts the list again. The other
 * methods edit the same list in place, for example inserting or removing the placeholder at index
 * 0 or swapping a PPT entry for a whiteboard entry, and some of them post it again. A folder must
 * be set through initRootTree or setCurrentFolder before anything reads currentFolder, because
 * those reads use !! and throw otherwise. The first scan also repairs notes whose temporary save
 * data is locked, merging the temporary pages into the saved protobuf note data and writing the
 * result through FixNoteSaver.
 */
package com.sohu.sohuvideo.assistant.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.convert.NoteDataBean
import app.convert.NotePageBean
import app.convert.NoteRenderBean
import app.convert.NoteTempSaveManager
import app.log.AppLog
import app.notesave.FixNoteSaver
import app.util.GuideGenerator
import app.util.ListUtils
import app.util.NoteFileUtils
import app.util.TextUtil
import proto.BoardObj
import proto.EffectProto
import proto.FileInfoProto
import proto.ImageProto
import proto.NoteData
import proto.OffsetProto
import proto.PageProto
import proto.PenStyleProto
import proto.PointProto
import proto.RenderProto
import proto.ShadowProto
import com.sohu.sohuvideo.assistant.model.NoteDirDialogItem
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.launch
import notemanager.NoteDataConverter
import notes.NoteTreeComparator

/**
 * Only its own list instance is ever posted to noteListLiveData, so other methods see the entries
 * of the latest scan through noteListLiveData.value.
 */
class NoteBrowserViewModel : BaseViewModel() {
    private val TAG: String = "NoteBrowserVM"
    /**
     * Starts with an empty list, and every later postValue passes the same instance. Changes made
     * in place are therefore visible through value right away, while observers are only notified
     * when a method posts.
     */
    val noteListLiveData: MutableLiveData<MutableList<NoteTree>> =
        MutableLiveData<MutableList<NoteTree>>(ArrayList<NoteTree>())
    /**
     * Filled only by loadPptNotes, which clears it first. It is a plain list, so changes to it
     * notify no one.
     */
    val pptNoteList: MutableList<NoteTree> = ArrayList<NoteTree>()
    /**
     * Applied only to BIG_WHITE_BOARD entries by updateShowMask. Every other entry type always
     * gets false.
     */
    var showMask: Boolean = false
        private set

    /**
     * Recorded by scanFiles and compared by matchesFilter. It stays null until the first scan.
     */
    var filterNoteType: NoteFileType? = null
        private set
    var secondType: NoteSecondType? = null
        private set

    /**
     * Read with !! by scanFiles, loadPptNotes, addNewNoteItem and onBackPressed, so it must be set
     * before any of them is called.
     */
    var currentFolder: NoteTree? = null
        private set
    /**
     * Rebuilt only when a scan lists level 1. Deeper scans leave the earlier items in place.
     */
    private var dirDialogItems: ArrayList<NoteDirDialogItem> = ArrayList<NoteDirDialogItem>()
    private var rootFolder: NoteTree? = null
    /**
     * Checked and cleared inside the scan coroutine, so the repair of locked temporary data is
     * tried on the first scan only, whether or not anything needed repair.
     */
    private var needFixData = true

    /**
     * Records the filter, then lists the entries one level below currentFolder. For example, a
     * folder at level 0 yields entries of level 1. The method returns before the listing is ready.
     * The coroutine posts the finished, sorted list, which includes the placeholder.
     */
    fun scanFiles(
        directory: String,
        fileType: NoteFileType?,
        noteSecondType: NoteSecondType?
    ) {
        AppLog.logDebugTagged(TAG, "note_save,scanFile 1")
        filterNoteType = fileType
        secondType = noteSecondType
        var noteFileList: MutableList<NoteTree>? = noteListLiveData.value

        if (noteFileList == null) {
            noteFileList = ArrayList<NoteTree>()
        }
        // Computed before the coroutine starts. It throws if currentFolder has not been set.
        val newLevel = currentFolder!!.level + 1

        // The list is cleared and posted right away, so observers see an empty list while the scan
        // runs. The same instance is filled and posted again at the end.
        noteFileList.clear()
        noteListLiveData.postValue(noteFileList)

        viewModelScope.launch {
            GuideGenerator.genGuideIfNeed(SohuAssistantApplication.getInstance().applicationContext)
            // Each scanned entry gets the current folder as its parent context and newLevel as its
            // level. A null result is handled by the ?. filter and the isNotEmpty check below.
            var list: List<NoteTree>? = NoteFileUtils.scanNoteFiles(directory, newLevel, currentFolder!!)
            if (fileType != null || noteSecondType != null) {
                // keep only notes matching the file type and second type
                list = list?.filter {tree ->
                    val noteData = tree.noteData
                    if(fileType == null || tree.type == fileType) {
                        // Kept only when the entry has note data and its secondType equals the
                        // requested id, or UNKNOWN's id when no second type was given. Example:
                        // fileType WHITE_BOARD and noteSecondType null keep only whiteboard
                        // entries whose secondType is UNKNOWN.id.
                        noteData != null && noteData.secondType == (noteSecondType?.id ?: NoteSecondType.UNKNOWN.id)
                    } else {
                        false
                    }
                }
            }
            // The placeholder is added before sorting, so NoteTreeComparator decides where it ends
            // up.
            val newNoteTree = createNewNoteTree(newLevel)
            noteFileList.add(newNoteTree)

            if (ListUtils.isNotEmpty(list)) {
                noteFileList.addAll(list!!)
            }
            Collections.sort<NoteTree>(noteFileList, NoteTreeComparator())
            // Entries in the new listing get the mask flag currently stored in showMask.
            updateShowMask(noteFileList, this@NoteBrowserViewModel.showMask)
            AppLog.printList("c", noteFileList)

            // Built from noteListLiveData.value, which holds the list just sorted. It therefore
            // lists the root plus the folders directly under the root.
            if (newLevel == 1) {
                dirDialogItems = buildDirDialogItems()
            }

            if (needFixData) {
                AppLog.logDebugTagged(TAG, "note_save,查询需要修复的数据")
                val list = NoteTempSaveManager.getInstance().getAllNoteData()
                val needFix = ArrayList<NoteDataBean>()
                for (autoSaveData in list) {
                    // Only locked temporary entries are passed on for repair. The others are
                    // counted in the log and left alone.
                    if (autoSaveData.isLocked) {
                        needFix.add(autoSaveData)
                    }
                }
                AppLog.logDebugTagged(TAG, "note_save,临时数据个数 ${list.size} ,需要修改的数据个数 ${needFix.size}" )
                if(needFix.isNotEmpty()) {
                    fixNoteData(needFix)
                }
            }
            needFixData = false
            // This second post delivers the full listing after any repair work has finished.
            noteListLiveData.postValue(noteFileList)
        }
    }

    /**
     * Orders pages by ascending pageNum, and a null bean counts as Int.MAX_VALUE so it sorts last.
     * Example: page numbers [3, null, 1] sort to [1, 3, null].
     */
    class PageOrderComparator : Comparator<NotePageBean> {
        override fun compare(o1: NotePageBean?, o2: NotePageBean?): Int {
            return (o1?.pageNum ?: Int.MAX_VALUE).compareTo(
                o2?.pageNum ?: Int.MAX_VALUE
            )
        }
    }

    /**
     * Lists folderPath at one level below currentFolder and keeps only PPT entries. Nothing is
     * posted, so callers read pptNoteList after this returns. It throws if currentFolder has not
     * been set.
     */
    suspend fun loadPptNotes(folderPath: String) {
        pptNoteList.clear()

        val newLevel = currentFolder!!.level + 1
        var list = NoteFileUtils.scanNoteFiles(folderPath, newLevel, currentFolder!!)
        val pptList = list?.filter {tree ->
            tree.type == NoteFileType.PPT
        }
        if(ListUtils.isNotEmpty(pptList)) {
            pptNoteList.addAll(pptList!!)
        }
    }

    /**
     * The root is a level-0 folder with no parent. Making it current lets the first scan list
     * level 1, which also builds the folder dialog items.
     */
    fun initRootTree(path: String) {
        rootFolder = createRootTree(path)
        currentFolder = rootFolder
    }

    private fun updateShowMask(treeList: List<NoteTree>, isShowMask: Boolean) {
        for (tree in treeList) {
            // Non-whiteboard entries are always reset to false, even when isShowMask is true.
            tree.showMask = isShowMask && tree.type === NoteFileType.BIG_WHITE_BOARD
        }
    }

    /**
     * Returns true only when the flag changed and a list exists. The entries are changed in place
     * but the list is not posted, so a true result tells the caller to refresh the display.
     */
    fun setMaskVisible(isShowMask: Boolean): Boolean {
        var needNotify = false
        if (showMask != isShowMask) {
            showMask = isShowMask
            val oldData = noteListLiveData.value
            if (oldData != null) {
                updateShowMask(oldData, showMask)
                needNotify = true
            }
        }
        return needNotify
    }

    /**
     * Inserts the placeholder at index 0 and posts the list. It returns false when there is no
     * list or index 0 already holds a NEW_NOTE entry. Only index 0 is checked for an existing
     * placeholder.
     */
    fun addNewNoteItem(): Boolean {
        val noteFileList = noteListLiveData.value
        if (noteFileList == null) {
            return false
        }
        if (!noteFileList.isEmpty() && noteFileList[0].type === NoteFileType.NEW_NOTE) {
            return false
        }
        val newLevel = currentFolder!!.level + 1
        val newNoteTree = createNewNoteTree(newLevel)
        noteFileList.add(0, newNoteTree)
        noteListLiveData.postValue(noteFileList)
        return true
    }

    /**
     * Moves currentFolder one level up without rescanning, so a caller that gets true must scan
     * the new folder. It returns false at level 0, and also when a deeper folder has no parent,
     * which is logged.
     */
    fun onBackPressed(): Boolean {
        val needNotify: Boolean
        if (currentFolder!!.level > 0) {
            val parentNoteTree = currentFolder!!.parent
            if (parentNoteTree != null) {
                currentFolder = currentFolder!!.parent
                needNotify = true
            } else {
                needNotify = false
                AppLog.logErrorTagged(
                    TAG, "fyf-------onBackPressed() call with: parent == null!"
                )
            }
        } else {
            needNotify = false
        }
        return needNotify
    }

    /**
     * Replaces the entry at index with a WHITE_BOARD entry for wbNotePath that keeps the old
     * entry's title, parent, children, times, PPT checksum and creation state. It returns the new
     * entry, or null when index does not hold noteTree. The list is changed in place and not
     * posted.
     */
    fun convertPptToWhiteBoard(
        noteTree: NoteTree,
        index: Int,
        wbNotePath: String
    ): NoteTree? {
        // Rejects when the tree is not the item at index.
        if (noteTree != noteListLiveData.value?.getOrNull(index)) {
            AppLog.logDebugDetailed(
                TAG,
                "note_create",
                "convertPPtNoteToWhiteBoard",
                "数据错误,index = " + index + ", path=" + wbNotePath
            )
            return null
        }

        val whiteBoardTree = NoteTree(
            NoteFileType.WHITE_BOARD, wbNotePath
        )
        whiteBoardTree.title = noteTree.title
        whiteBoardTree.parent = noteTree.parent
        whiteBoardTree.childList = noteTree.childList
        // The note info as the conversion wrote it (a whiteboard), not the PPT note's.
        whiteBoardTree.noteData = NoteDataConverter.parseNoteFromFile(NoteFileUtils.getNotebookFilePath(wbNotePath))
        whiteBoardTree.lastModifiedTime = noteTree.lastModifiedTime
        whiteBoardTree.createTime = noteTree.createTime
        whiteBoardTree.pptFileMd5 = noteTree.pptFileMd5
        whiteBoardTree.nextAction = noteTree.nextAction
        whiteBoardTree.isCreating = noteTree.isCreating
        whiteBoardTree.isPause = noteTree.isPause
        whiteBoardTree.creatingProgress = noteTree.creatingProgress
        whiteBoardTree.level = noteTree.level

        // Removing and then inserting at the same index keeps the position of every other entry.
        val oldData = noteListLiveData.value
        if (oldData != null) {
            oldData.removeAt(index)
            oldData.add(index, whiteBoardTree)
        }

        return whiteBoardTree
    }

    /**
     * Only changes the folder. The caller must scan afterwards to list it.
     */
    fun setCurrentFolder(noteFolder: NoteTree) {
        this.currentFolder = noteFolder
    }

    /**
     * The root always comes first, followed by each folder entry of the current listing in list
     * order, every item with the value 1. It throws if initRootTree has not set rootFolder.
     */
    private fun buildDirDialogItems(): ArrayList<NoteDirDialogItem> {
        val noteTrees = if (this.noteListLiveData.value != null) (this.noteListLiveData.value)!! else ArrayList()
        val size = noteTrees.size
        val list = ArrayList<NoteDirDialogItem>(size)
        list.add(NoteDirDialogItem(this.rootFolder!!, 1))
        for (noteTree in noteTrees) {
            if (noteTree.type === NoteFileType.FOLDER) {
                list.add(NoteDirDialogItem(noteTree, 1))
            }
        }
        return list
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect later reads.
     */
    fun getDirDialogItems(): ArrayList<NoteDirDialogItem> {
        return dirDialogItems
    }

    /**
     * The placeholder has a null path and the current folder as its parent. addNewNoteItem and
     * removeNewNoteItem recognise it by its NEW_NOTE type.
     */
    private fun createNewNoteTree(level: Int): NoteTree {
        val titleName = "新建白板"
        var noteFile = NoteTree(NoteFileType.NEW_NOTE, null)
        noteFile.title = titleName
        noteFile.level = level
        noteFile.parent = currentFolder
        return noteFile
    }

    /**
     * Level 0 is what onBackPressed treats as the top, where going back stops.
     */
    private fun createRootTree(rootPath: String): NoteTree {
        val noteFile = NoteTree(NoteFileType.FOLDER, rootPath)
        noteFile.title = "全部白板"
        noteFile.level = 0
        noteFile.parent = null
        return noteFile
    }

    /**
     * Both values must equal those of the last scanFiles call, and null matches null. Before any
     * scan, matchesFilter(null, null) returns true.
     */
    fun matchesFilter(fileType: NoteFileType?, noteSecondType: NoteSecondType?): Boolean {
        return (filterNoteType == fileType) && (secondType == noteSecondType)
    }

    /**
     * Removes and posts only when index 0 holds a NEW_NOTE entry. A placeholder anywhere else is
     * left alone, and the method returns false.
     */
    fun removeNewNoteItem(): Boolean {
        val needNotify: Boolean
        val noteFileList = noteListLiveData.value
        if (noteFileList == null
            || noteFileList.isEmpty() || noteFileList.get(0).type !== NoteFileType.NEW_NOTE
        ) {
            needNotify = false
        } else {
            noteFileList.removeAt(0)
            needNotify = true
            noteListLiveData.postValue(noteFileList)
        }
        return needNotify
    }

    /**
     * Appends one EffectProto to renderTransforms for each temporary transform, in order. Callers
     * pass either an empty list or the effects already stored on the render being updated.
     */
    private fun fixRenderTransforms(
        tmpRenderData: NoteRenderBean,
        renderTransforms: MutableList<EffectProto>
    ) {
        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image tans ${tmpRenderData.renderTransform.size}" )
        for (tmpRenderTran in tmpRenderData.renderTransform) {
            val transformBuilder: EffectProto.Builder = EffectProto.newBuilder()
            // Each part is written only when it differs from its neutral value (translation 0, rotation
            // 0, scale 1), so an all-neutral transform still adds an empty EffectProto. Float
            // values are rounded to Int, except the scale factors.
            if (tmpRenderTran.translateX != 0.0f || tmpRenderTran.translateY != 0.0f) { //tran
                val offsetBuilder: OffsetProto.Builder = OffsetProto.newBuilder()
                // Math.round on a Float rounds half up, so 2.5f becomes 3 and -2.5f becomes -2.
                offsetBuilder.setX(Math.round(tmpRenderTran.translateX))
                offsetBuilder.setY(Math.round(tmpRenderTran.translateY))
                transformBuilder.setOffset(offsetBuilder.build())
                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image tran t" )
            }
            if (tmpRenderTran.rotation != 0.0f) { //rotation
                val shadow2Builder: ShadowProto.Builder = ShadowProto.newBuilder()
                shadow2Builder.setRotateCenterX(Math.round(tmpRenderTran.rotateCenterX))
                shadow2Builder.setRotateCenterY(Math.round(tmpRenderTran.rotateCenterY))
                shadow2Builder.setRotate(Math.round(tmpRenderTran.rotation))
                transformBuilder.setShadow(shadow2Builder.build())
                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image tran r" )
            }
            if (tmpRenderTran.scaleX != 1.0f || tmpRenderTran.scaleY != 1.0f) { //scale
                val builder: ImageProto.Builder = ImageProto.newBuilder()
                builder.setScaleCenterY(Math.round(tmpRenderTran.scaleCenterY))
                builder.setScaleCenterX(Math.round(tmpRenderTran.scaleCenterX))
                // The scale factors keep their Float values, so a scale of 1.5 stays 1.5.
                builder.setScaleX(tmpRenderTran.scaleX)
                builder.setScaleY(tmpRenderTran.scaleY)
                transformBuilder.setImage(builder.build())
                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image tran s" )
            }
            // A clear-top transform drops everything collected before it, including transforms
            // copied from an existing object. Example: [a, b(clearTop), c] yields [b, c].
            if (tmpRenderTran.isClearTop) {
                renderTransforms.clear()
            }
            renderTransforms.add(transformBuilder.build())
        }
    }

    // Merges the temporarily saved pages into the saved note data and writes it back.
    private fun fixNoteData(needFix: List<NoteDataBean>) {
        // Each locked temporary note is merged into the note data saved in its own folder. When
        // that data cannot be read, a fresh whiteboard NoteData is started instead.
        for (tmpNoteData in needFix) {
            var noteData = NoteDataConverter.parseNoteDataFromFile(
                NoteFileUtils.getNoteDataPath(tmpNoteData.fileFolderPath)
            )
            var noteDataBuilder: NoteData.Builder? = noteData?.toBuilder()
            if (noteData == null || noteDataBuilder == null) {
                noteDataBuilder = NoteData.newBuilder()
                noteDataBuilder.setFileType(NoteFileType.WHITE_BOARD.ordinal)
            }
            AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step1 fix note " + "noteData is null = ${noteData == null}" + " ,folderPath = ${tmpNoteData.fileFolderPath}"  )

            // Pages are edited on this builder and set back on noteDataBuilder once all temporary
            // pages are merged.
            val boardBuilder: BoardObj.Builder = noteDataBuilder.boardObj.toBuilder()
            // Ascending order matters because pages missing from the saved data are appended by
            // padding up to their number. Processing low numbers first keeps each later index
            // correct. The sort reorders tmpNoteData.pages itself.
            Collections.sort<NotePageBean>(tmpNoteData.pages, PageOrderComparator())

            AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step1 fix tempPageSize = ${tmpNoteData.pages.size}" + " ,savedPageSize = ${boardBuilder.pagesCount}" )

            for (tmpPageData in tmpNoteData.pages) {
                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step2 fix page num = ${tmpPageData.pageNum}" )
                val num = tmpPageData.pageNum
                // Negative page numbers have no page slot and are skipped.
                if (num < 0) {
                    continue
                }
                // Example: with 3 saved pages, page 2 is replaced in place, while page 5 is built
                // from an empty page and added below.
                var isReplace = num in 0..boardBuilder.pagesList.lastIndex
                var pageObj = if(isReplace)  boardBuilder.pagesList.get(num) else PageProto.getDefaultInstance()
                val pageBuilder = pageObj.toBuilder()
                // An empty temporary page id keeps the id already stored on the saved page.
                if (!TextUtils.isEmpty(tmpPageData.pageId)) {
                    pageBuilder.setPageId(tmpPageData.pageId)
                }

                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step2 tempRenderSize = ${tmpPageData.renderList.size}" + " ,savedRenderSize = ${pageObj.rendersList.size} ,isReplace = $isReplace"   )

                // Renders are applied in their temporary order. A later clear (type 101 or 102)
                // therefore also removes renders added earlier in this same loop.
                for (tmpRenderData in tmpPageData.renderList) {
                    AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step3 fix render type = ${tmpRenderData.renderType}" )
                    if (tmpRenderData.renderType == 1) { //point
                        val renderBuilder: RenderProto.Builder = RenderProto.newBuilder()
                        // The temporary render key is stored as the render's create time.
                        renderBuilder.setCreateTime(tmpRenderData.renderKey)
                        renderBuilder.setType(tmpRenderData.renderType)

                        val penStyleBuilder: PenStyleProto.Builder = PenStyleProto.newBuilder()
                        penStyleBuilder.setType(tmpRenderData.penType)
                        penStyleBuilder.setColor(tmpRenderData.penColor)
                        penStyleBuilder.setWidth(tmpRenderData.penWidth)
                        penStyleBuilder.setAlpha(tmpRenderData.penAlpha)
                        renderBuilder.setPenStyle(penStyleBuilder.build())

                        for (point in tmpRenderData.renderPointList) {
                            val pointBuilder: PointProto.Builder = PointProto.newBuilder()
                            pointBuilder.setX(point.x)
                            pointBuilder.setY(point.y)
                            renderBuilder.addPoints(pointBuilder.build())
                        }

                        pageBuilder.addRenders(renderBuilder.build())
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix point size = ${renderBuilder.pointsList.size}" )
                    } else if (tmpRenderData.renderType == 2) { //图片
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image  = ${tmpRenderData.filePath}" )
                        val imagePath = tmpRenderData.filePath
                        if (TextUtil.isNotBlank(imagePath)) {
                            val file = File(imagePath)
                            if (file.exists() && file.isFile) {
                                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image new" )
                                val renderBuilder: RenderProto.Builder = RenderProto.newBuilder()
                                renderBuilder.setCreateTime(tmpRenderData.renderKey)
                                renderBuilder.setType(tmpRenderData.renderType)

                                val fileInfoBuilder: FileInfoProto.Builder = FileInfoProto.newBuilder()
                                fileInfoBuilder.setPath(tmpRenderData.filePath)
                                fileInfoBuilder.setWidth(tmpRenderData.width.toInt())
                                fileInfoBuilder.setHeight(tmpRenderData.height.toInt())

                                renderBuilder.setFileInfo(fileInfoBuilder.build())
                                var renderTransforms: MutableList<EffectProto> = ArrayList<EffectProto>()
                                fixRenderTransforms(tmpRenderData, renderTransforms)
                                renderBuilder.addAllEffects(renderTransforms)

                                pageBuilder.addRenders(renderBuilder.build())
                            }
                        } else {
                            // A blank path means this entry only changes the transform of an image
                            // already on the page.
                            AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix image transform" )

                            var repIndex = -1
                            var oldRenderObj: RenderProto? = null
                            // The loop keeps the last match, so the last image render is the one
                            // updated. Example: render types [1, 2, 1, 2] give repIndex 3.
                            for((renderIndex, render) in pageBuilder.rendersList.withIndex()) {
                                AppLog.logDebugTagged(TAG, "note_save,for $renderIndex ${render.type}" )
                                if (render.type == 2) {
                                    repIndex = renderIndex
                                    oldRenderObj = render
                                }
                            }
                            if (oldRenderObj != null) {
                                // The stored effects are copied first, so new transforms are added
                                // after them unless a clear-top transform empties the list.
                                var renderTransforms: MutableList<EffectProto> = ArrayList<EffectProto>(oldRenderObj.effectsList)
                                val renderBuilder: RenderProto.Builder = oldRenderObj.toBuilder()
                                renderBuilder.clearEffects()
                                fixRenderTransforms(tmpRenderData, renderTransforms)
                                renderBuilder.addAllEffects(renderTransforms)
                                // Removing and then inserting at repIndex leaves the order of the
                                // other renders unchanged.
                                pageBuilder.removeRenders(repIndex)
                                pageBuilder.addRenders(repIndex, renderBuilder.build())
                            }
                        }
                    } else if (tmpRenderData.renderType == 3) { //底图
                        // Read from the saved page rather than the builder. It is only logged.
                        val hadBackground = noteData != null && pageObj.background.type != 0
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix background"
                                + ", hadBackground = " + hadBackground
                                + " ,path = " + tmpRenderData.filePath  )
                        val pagePath = tmpRenderData.filePath
                        if (TextUtil.isNotBlank(pagePath)) {
                            val file = File(pagePath)
                            // An existing file replaces the page background with a new render. A
                            // missing file leaves the background unchanged.
                            if (file.exists() && file.isFile) {
                                val renderBuilder: RenderProto.Builder = RenderProto.newBuilder()
                                renderBuilder.setCreateTime(tmpRenderData.renderKey)
                                renderBuilder.setType(tmpRenderData.renderType)
                                val fileInfoBuilder: FileInfoProto.Builder = FileInfoProto.newBuilder()
                                fileInfoBuilder.setPath(tmpRenderData.filePath)
                                fileInfoBuilder.setWidth(tmpRenderData.width.toInt())
                                fileInfoBuilder.setHeight(tmpRenderData.height.toInt())
                                renderBuilder.setFileInfo(fileInfoBuilder.build())
                                var renderTransforms: MutableList<EffectProto> = ArrayList<EffectProto>()
                                fixRenderTransforms(tmpRenderData, renderTransforms)
                                renderBuilder.addAllEffects(renderTransforms)
                                pageBuilder.setBackground(renderBuilder.build())
                            } else {
                                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix background" +
                                            " 图片文件不存在 " + " = " + tmpRenderData.filePath  )
                            }
                        } else {
                            AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix background transform" )
                            // A transform-only update needs a background with a stored file path.
                            // Otherwise the entry is only logged.
                            val hasOldBg = TextUtil.isNotBlank(pageBuilder.background.fileInfo.path)
                            if (hasOldBg) {
                                val oldBg = pageBuilder.background
                                if (oldBg != null) {
                                    var renderTransforms: MutableList<EffectProto> = ArrayList<EffectProto>(oldBg.effectsList)
                                    val renderBuilder: RenderProto.Builder = oldBg.toBuilder()
                                    renderBuilder.clearEffects()
                                    fixRenderTransforms(tmpRenderData, renderTransforms)
                                    renderBuilder.addAllEffects(renderTransforms)
                                    pageBuilder.setBackground(renderBuilder.build())
                                }
                            } else {
                                AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix background"
                                            + " 原数据不存在 "
                                            + " = " + tmpRenderData.filePath   )
                            }
                        }
                    } else if (tmpRenderData.renderType == 101) {
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix clear path before size = ${pageBuilder.rendersCount}" )
                        val clearList: MutableList<RenderProto> = ArrayList<RenderProto>()
                        for(render in pageBuilder.rendersList) {
                            if (render.type == 2) {
                                clearList.add(render)
                            }
                        }
                        pageBuilder.clearRenders()
                        for (render in clearList) {
                            pageBuilder.addRenders(render)
                        }
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix clear path after size = ${pageBuilder.rendersCount}" )
                    } else if (tmpRenderData.renderType == 102) {
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix clear image before size = ${pageBuilder.rendersCount}" )
                        if (pageBuilder.rendersCount > 0) {
                            // The loop walks from the end so that each removal does not shift the
                            // indexes still to be visited. Example: types [2, 1, 2] become [1].
                            for (index in pageBuilder.rendersCount - 1 downTo 0) {
                                val renderProto = pageBuilder.rendersList.get(index)
                                if (renderProto.type == 2) {
                                    pageBuilder.removeRenders(index)
                                }
                            }
                        }
                        AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData fix clear image after size = ${pageBuilder.rendersCount}" )
                    }
                }
                if (isReplace) {
                    boardBuilder.setPages(num, pageBuilder.build())
                } else {
                    // The method only reaches this branch with num at or beyond pagesCount.
                    // Example: with 2 saved pages and num 4, empty pages are added at indexes 2
                    // and 3, and the merged page lands at 4. When num equals pagesCount, nothing
                    // is padded.
                    val lastPageIndex = boardBuilder.pagesCount - 1
                    if (num > lastPageIndex) {
                        val current = boardBuilder.pagesCount
                        for (addIndex in current..<num) {
                            AppLog.logDebugTagged(TAG, "note_temp_fix,fixNoteData step5 补充页数据"
                                        + " current = " + current + " , add Index = " + addIndex  )
                            boardBuilder.addPages(PageProto.getDefaultInstance())
                        }
                    }
                    boardBuilder.addPages(num, pageBuilder.build())
                }
            }
            noteDataBuilder.setBoardObj(boardBuilder.build())
            // The rebuilt data is marked as fixed before it is handed to the saver.
            noteDataBuilder.setFixed(true)
            AppLog.logDebugTagged(TAG, "note_save,修复数据完成 ${tmpNoteData.fileFolderPath}" )
            // The saver gets the folder, the merged data and the temporary bean, with one save for
            // each repaired note.
            FixNoteSaver(SohuAssistantApplication.getInstance().applicationContext,
                tmpNoteData.fileFolderPath,
                noteDataBuilder.build(),
                tmpNoteData
            ).save()
            AppLog.logDebugTagged(TAG, "note_save,修复数据完成 ${tmpNoteData.fileFolderPath}" )
        }
    }
}
