package app.util

import com.google.protobuf.MessageLite
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import proto.NoteData
import proto.NoteInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The notes on disk. A note is a directory holding its note info (notebook), its board data
 * (notedata), the pictures of a converted file (ppt data, bgimgs/, ppimgs/), its cover (cover.jpg)
 * and one thumbnail per page (thumbnails/).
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
    fun writeNoteData2(message: MessageLite, path: String): Boolean = saveNoteData(message, path)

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

    /** Deletes the note directory and everything in it. */
    @JvmStatic
    fun deleteNoteFolder(noteDirPath: String): Boolean = File(noteDirPath).deleteRecursively()
}
