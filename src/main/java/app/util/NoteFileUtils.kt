package app.util

import android.util.Size
import app.convert.PPtConvertTask
import com.google.protobuf.MessageLite
import com.sohu.sohuvideo.assistant.model.ConvertFileType
import com.sohu.sohuvideo.assistant.model.CreateNoteResult
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.util.FileOpStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import proto.BoardObj
import proto.ConvertFileInfo
import proto.ConvertPageInfo
import proto.NoteData
import proto.NoteInfo
import proto.PageProto
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * The notes on disk. A note is a directory holding its note info (notebook), its board data
 * (notedata), the pictures of a converted file (ppt data, bgimgs/, ppimgs/), its cover (cover.jpg)
 * and one thumbnail per page (thumbnails/), and while an office file converts, the copy of that
 * file (original.<suffix>). A note directory is named NOTE_PREFIX + its title; a folder is a
 * directory without a notebook file, named by its title.
 */
object NoteFileUtils {

    @JvmField
    val instance: NoteFileUtils = this

    private const val NOTEBOOK_FILE = "notebook"
    private const val NOTE_DATA_FILE = "notedata"
    private const val PPT_NOTE_DATA_FILE = "pptnotedata"
    private const val BG_IMGS_DIR = "bgimgs"
    private const val BG_IMGS_TMP_DIR = "bgimgs_tmp"
    private const val PP_IMGS_DIR = "ppimgs"
    private const val THUMBNAILS_DIR = "thumbnails"
    private const val COVER_FILE = "cover.jpg"
    private const val ORIGINAL_FILE = "original"
    private const val NOTE_PREFIX = "SH_NOTE_"

    /** Board size of a big white board when no screen size is known (the guide's size). */
    private const val BIG_BOARD_WIDTH = 2048
    private const val BIG_BOARD_HEIGHT = 3511

    private val noteNames = setOf(
        NOTEBOOK_FILE, NOTE_DATA_FILE, PPT_NOTE_DATA_FILE, BG_IMGS_DIR, BG_IMGS_TMP_DIR, PP_IMGS_DIR,
        THUMBNAILS_DIR, COVER_FILE
    )

    @JvmStatic
    fun getNotebookFilePath(noteDirPath: String): String = noteDirPath + File.separator + NOTEBOOK_FILE

    @JvmStatic
    fun getNoteDataPath(noteDirPath: String): String = noteDirPath + File.separator + NOTE_DATA_FILE

    @JvmStatic
    fun getPptNoteDataPath(noteDirPath: String): String = noteDirPath + File.separator + PPT_NOTE_DATA_FILE

    @JvmStatic
    fun getBgImgsDir(noteDirPath: String): String = noteDirPath + File.separator + BG_IMGS_DIR

    @JvmStatic
    fun getBgImgsTmpDir(noteDirPath: String): String = noteDirPath + File.separator + BG_IMGS_TMP_DIR

    @JvmStatic
    fun getPpImgsDir(noteDirPath: String): String = noteDirPath + File.separator + PP_IMGS_DIR

    @JvmStatic
    fun getBgImageName(index: Int): String = "bg_$index.jpg"

    @JvmStatic
    fun getPpImageName(index: Int): String = "pp_$index.jpg"

    @JvmStatic
    fun getBgImagePath(bgImgsDir: String, index: Int): String = bgImgsDir + File.separator + getBgImageName(index)

    @JvmStatic
    fun getCoverPath(noteDirPath: String): String = noteDirPath + File.separator + COVER_FILE

    @JvmStatic
    fun getThumbnailPath(noteDirPath: String, page: Int): String =
        noteDirPath + File.separator + THUMBNAILS_DIR + File.separator + "$page.jpg"

    /** True for a name the note directory itself uses, which a user's file must not take. */
    @JvmStatic
    fun isNoteName(name: String?): Boolean = name != null && noteNames.contains(name.trim())

    @JvmStatic
    fun composeFileName(prefix: String, name: String): String = prefix + name

    /** Writes the message to the file at path (parent directories made as needed). */
    @JvmStatic
    fun saveNoteData(message: MessageLite, path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { message.writeTo(it) }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun writeNoteData(message: MessageLite, path: String): Boolean = saveNoteData(message, path)

    /** The note info of a new note of the given type, created now. */
    @JvmStatic
    fun buildNoteData(type: NoteFileType): NoteInfo {
        val now = System.currentTimeMillis()
        return NoteInfo.newBuilder()
            .setCreateTime(now)
            .setModifyTime(now)
            .setFileType(type.ordinal)
            .build()
    }

    /** A copy of the note info marked as made from the office file with this MD5. */
    @JvmStatic
    fun copyNoteWithMd5(note: NoteInfo, fileMd5: String, secondType: NoteSecondType): NoteInfo =
        note.toBuilder().setPptFileMd5(fileMd5).setSecondType(secondType.id).build()

    @JvmStatic
    fun clearSecondType(note: NoteInfo): NoteInfo =
        note.toBuilder().setSecondType(NoteSecondType.UNKNOWN.id).build()

    /**
     * Deletes the note's older page-picture folder (ppimgs), which the board falls back to when bgimgs is missing;
     * the note and its current backgrounds (bgimgs, just written by a conversion) stay.
     */
    @JvmStatic
    fun deleteNoteFolder(noteDirPath: String): Boolean = File(getPpImgsDir(noteDirPath)).deleteRecursively()

    /** A white board of pageCount empty pages, whose size the drawing view decides. */
    @JvmStatic
    fun buildWhiteBoardData(pageCount: Int): NoteData =
        buildBoardData(NoteFileType.WHITE_BOARD, pageCount, 0, 0)

    /** A big white board of pageCount empty pages on a board of width x height. */
    @JvmStatic
    fun buildBigWhiteBoardData(pageCount: Int, width: Int, height: Int): NoteData =
        buildBoardData(NoteFileType.BIG_WHITE_BOARD, pageCount, width, height)

    private fun buildBoardData(type: NoteFileType, pageCount: Int, width: Int, height: Int): NoteData {
        val board = BoardObj.newBuilder().setPageCount(pageCount).setWidth(width).setHeight(height)
        val convertInfo = ConvertFileInfo.newBuilder()
            .setNoteType(type.ordinal)
            .setFileType(ConvertFileType.PPT.index)
        for (i in 0 until pageCount) {
            board.addPages(PageProto.newBuilder().setPageNum(i))
            convertInfo.addPages(
                ConvertPageInfo.newBuilder().setPageNum(i).setRemoteUrl("").setLocalFileName(getBgImageName(i))
            )
        }
        return NoteData.newBuilder()
            .setFileType(type.ordinal)
            .setBoardObj(board)
            .setConvertFileInfo(convertInfo)
            .build()
    }

    /** The note's copy of the office file being converted: original.<suffix> in the note directory. */
    @JvmStatic
    fun getOriginalFilePath(task: PPtConvertTask): String =
        task.noteDirPath + File.separator + ORIGINAL_FILE + "." + task.noteFileName

    @JvmStatic
    fun deletePptCopyFile(task: PPtConvertTask): Boolean = File(getOriginalFilePath(task)).delete()

    /**
     * The notes and folders directly in directory, as children of parent at the given level. Null
     * when directory is not a directory.
     */
    @JvmStatic
    fun scanNoteFiles(directory: String, level: Int, parent: NoteTree): List<NoteTree>? {
        val children = File(directory).listFiles() ?: return null
        val result = ArrayList<NoteTree>()
        for (child in children) {
            if (!child.isDirectory) {
                continue
            }
            val tree = readNoteTree(child, level, parent) ?: continue
            result.add(tree)
        }
        return result
    }

    private fun readNoteTree(dir: File, level: Int, parent: NoteTree): NoteTree? {
        val notebook = File(getNotebookFilePath(dir.absolutePath))
        val tree: NoteTree
        if (notebook.isFile) {
            val note = readNoteInfo(notebook) ?: return null
            tree = NoteTree(NoteFileType.getInstance(note.fileType), dir.absolutePath)
            tree.noteData = note
            tree.title = dir.name.removePrefix(NOTE_PREFIX)
            tree.createTime = note.createTime
            tree.lastModifiedTime = note.modifyTime
            tree.pptFileMd5 = note.pptFileMd5
        } else {
            tree = NoteTree(NoteFileType.FOLDER, dir.absolutePath)
            tree.title = dir.name
            tree.createTime = dir.lastModified()
            tree.lastModifiedTime = dir.lastModified()
        }
        tree.level = level
        tree.parent = parent
        return tree
    }

    private fun readNoteInfo(file: File): NoteInfo? = try {
        FileInputStream(file).use { NoteInfo.parseFrom(it) }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    /**
     * Creates a note directory (notebook and note data) under parentDir, named from name with a
     * counter when taken. Null when the directory or a file cannot be written.
     */
    private fun createNote(parentDir: String, note: NoteInfo, data: NoteData, name: String): CreateNoteResult? {
        val dir = UniqueFileNamer2(NOTE_PREFIX).createFile(parentDir, name)
        if (!dir.mkdirs()) {
            return null
        }
        val path = dir.absolutePath
        if (!saveNoteData(note, getNotebookFilePath(path)) || !saveNoteData(data, getNoteDataPath(path))) {
            dir.deleteRecursively()
            return null
        }
        return CreateNoteResult(path, note)
    }

    @JvmStatic
    fun createWhiteBoardFile(baseDir: String, name: String): CreateNoteResult? =
        createNote(baseDir, buildNoteData(NoteFileType.WHITE_BOARD), blankBoard(buildWhiteBoardData(1)), name)

    /** A big white board sized to the screen it is shown on, or to the default size without one. */
    @JvmStatic
    fun createBigWhiteBoardFile(baseDir: String, name: String, size: Size?): CreateNoteResult? =
        createNote(
            baseDir, buildNoteData(NoteFileType.BIG_WHITE_BOARD),
            blankBoard(buildBigWhiteBoardData(1, size?.width ?: BIG_BOARD_WIDTH, size?.height ?: BIG_BOARD_HEIGHT)), name
        )

    /** A new note has no pages of a converted file: with them the board takes it for a file script note. */
    private fun blankBoard(data: NoteData): NoteData = data.toBuilder().clearConvertFileInfo().build()

    private fun toTree(result: CreateNoteResult?, type: NoteFileType, folder: NoteTree): NoteTree? {
        result ?: return null
        val tree = NoteTree(type, result.folderPath)
        tree.noteData = result.note
        tree.title = File(result.folderPath).name.removePrefix(NOTE_PREFIX)
        tree.createTime = result.note.createTime
        tree.lastModifiedTime = result.note.modifyTime
        tree.pptFileMd5 = result.note.pptFileMd5
        tree.level = folder.level + 1
        tree.parent = folder
        return tree
    }

    /** A new white board (small or big) in the folder. */
    @JvmStatic
    fun createNoteTree(currentFolder: NoteTree, type: NoteFileType, name: String, size: Size?): NoteTree? {
        val dir = currentFolder.filePath ?: return null
        val result = if (type == NoteFileType.BIG_WHITE_BOARD) {
            createBigWhiteBoardFile(dir, name, size)
        } else {
            createWhiteBoardFile(dir, name)
        }
        return toTree(result, type, currentFolder)
    }

    /** A new PPT note in the folder for the office file with this MD5; its pages come from the conversion. */
    @JvmStatic
    fun createPptNoteTree(currentFolder: NoteTree, name: String, fileMd5: String): NoteTree? {
        val dir = currentFolder.filePath ?: return null
        val note = copyNoteWithMd5(buildNoteData(NoteFileType.PPT), fileMd5, NoteSecondType.FILE_SCRIPT)
        val data = NoteData.newBuilder().setFileType(NoteFileType.PPT.ordinal).build()
        return toTree(createNote(dir, note, data, name), NoteFileType.PPT, currentFolder)
    }

    /** A new folder in the folder, named from name with a counter when taken. */
    @JvmStatic
    fun createNoteDir(currentFolder: NoteTree, name: String): NoteTree? {
        val dir = currentFolder.filePath ?: return null
        val folder = UniqueFileNamer2("").createFile(dir, name)
        if (!folder.mkdirs()) {
            return null
        }
        return readNoteTree(folder, currentFolder.level + 1, currentFolder)
    }

    /** Renames the note or folder to newName (with a counter when taken). True when done or unchanged. */
    @JvmStatic
    fun processNoteTree(data: NoteTree, newName: String): Boolean {
        val path = data.filePath ?: return false
        val source = File(path)
        val parentDir = source.parent ?: return false
        val prefix = if (data.type == NoteFileType.FOLDER) "" else NOTE_PREFIX
        if (source.name == prefix + newName) {
            return true
        }
        val target = UniqueFileNamer2(prefix).createFile(parentDir, newName)
        if (!source.renameTo(target)) {
            return false
        }
        data.filePath = target.absolutePath
        data.updateTitle(target.name.removePrefix(prefix))
        return true
    }

    /**
     * Moves the note or folder into the target folder under the same name (with a counter when
     * taken). PASS when it is already there; FAIL when the target lies inside it or the move fails.
     */
    private fun move(data: NoteTree, moveTo: NoteTree): FileOpStatus {
        val source = File(data.filePath ?: return FileOpStatus.FAIL)
        val targetDir = File(moveTo.filePath ?: return FileOpStatus.FAIL)
        if (source.parentFile == targetDir) {
            return FileOpStatus.PASS
        }
        if (targetDir.absolutePath.startsWith(source.absolutePath + File.separator) || targetDir == source) {
            return FileOpStatus.FAIL
        }
        val target = UniqueFileNamer2("").createFile(targetDir.absolutePath, source.name)
        if (!source.renameTo(target)) {
            return FileOpStatus.FAIL
        }
        data.updateInfoWhenMove(moveTo, target.absolutePath)
        return FileOpStatus.SUCCESS
    }

    /**
     * Copies the note or folder into the target folder under the same name (with a counter when
     * taken). FAIL when the target lies inside it or the copy fails.
     */
    @JvmStatic
    suspend fun copyToFolderSuspend(data: NoteTree, folder: NoteTree): FileOpStatus = withContext(Dispatchers.IO) {
        val source = File(data.filePath ?: return@withContext FileOpStatus.FAIL)
        val targetDir = File(folder.filePath ?: return@withContext FileOpStatus.FAIL)
        if (targetDir.absolutePath.startsWith(source.absolutePath + File.separator) || targetDir == source) {
            return@withContext FileOpStatus.FAIL
        }
        val target = UniqueFileNamer2("").createFile(targetDir.absolutePath, source.name)
        if (source.copyRecursively(target)) FileOpStatus.SUCCESS else FileOpStatus.FAIL
    }

    /** Appends the pages of the white board data to the white board target, numbered after its own. */
    @JvmStatic
    suspend fun copyPagesSuspend(data: NoteTree, target: NoteTree): FileOpStatus = withContext(Dispatchers.IO) {
        val fromPath = data.filePath ?: return@withContext FileOpStatus.FAIL
        val toPath = target.filePath ?: return@withContext FileOpStatus.FAIL
        val from = readNoteData(getNoteDataPath(fromPath)) ?: return@withContext FileOpStatus.FAIL
        val to = readNoteData(getNoteDataPath(toPath)) ?: return@withContext FileOpStatus.FAIL
        val board = to.boardObj.toBuilder()
        for (page in from.boardObj.pagesList) {
            board.addPages(page.toBuilder().setPageNum(board.pagesCount))
        }
        board.pageCount = board.pagesCount
        if (saveNoteData(to.toBuilder().setBoardObj(board).build(), getNoteDataPath(toPath))) FileOpStatus.SUCCESS else FileOpStatus.FAIL
    }

    private fun readNoteData(path: String): NoteData? = try {
        FileInputStream(path).use { NoteData.parseFrom(it) }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    @JvmStatic
    suspend fun moveDirSuspend(data: NoteTree, moveToData: NoteTree): FileOpStatus =
        withContext(Dispatchers.IO) { move(data, moveToData) }

    @JvmStatic
    suspend fun moveFileSuspend(data: NoteTree, moveToData: NoteTree): FileOpStatus =
        withContext(Dispatchers.IO) { move(data, moveToData) }

    @JvmStatic
    suspend fun moveTreeSuspend(data: NoteTree, moveToData: NoteTree): FileOpStatus =
        withContext(Dispatchers.IO) { move(data, moveToData) }

    @JvmStatic
    suspend fun moveEntrySuspend(data: NoteTree, moveToData: NoteTree): FileOpStatus =
        withContext(Dispatchers.IO) { move(data, moveToData) }

    /**
     * Moves each selected note into the target folder. FAIL when any move fails, SUCCESS when at
     * least one moved and none failed, PASS when all were already there.
     */
    @JvmStatic
    suspend fun moveSelectedNotes(selected: List<NoteTree>, moveToData: NoteTree): FileOpStatus =
        withContext(Dispatchers.IO) {
            var status = FileOpStatus.PASS
            for (data in ArrayList(selected)) {
                when (move(data, moveToData)) {
                    FileOpStatus.FAIL -> status = FileOpStatus.FAIL
                    FileOpStatus.SUCCESS -> if (status == FileOpStatus.PASS) status = FileOpStatus.SUCCESS
                    FileOpStatus.PASS -> {}
                }
            }
            status
        }
}
