/*
 * Drives PaintActivity through Robolectric the way a user would: each test opens a note with open,
 * sends taps and strokes as MotionEvents, picks pictures by answering the picker's activity
 * result, then leaves with back and reads the saved NoteData from disk. After each input the
 * helpers idle the main looper so posted work runs, and waitFor polls with real sleeps for work
 * that finishes later, such as saves, copies and conversions. Pixel checks read the board's
 * contentBitmap, which relies on native graphics and the fixed screen qualifiers. Several tests
 * reopen the same note to check that what was saved loads back.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import com.sohu.sohuvideo.assistant.util.Md5Util
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowStatFs
import java.io.RandomAccessFile
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.util.LauncherDisplayPolicy
import app.util.LogDirProvider
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.CreateNoteResult
import notemanager.NoteDataConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import proto.NoteData
import proto.NoteInfo
import androidx.core.content.FileProvider
import backend.LocalBackend
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher
import com.sohu.sohuvideo.assistant.model.NoteFileType
import host.HostManager
import notemanager.DrawBoardDataManager
import partupload.PPtConvertManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration

/** The whiteboard's jobs, through PaintActivity opened as the note browser opens a note. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PaintJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test starts with the privacy terms agreed; the PDF test turns this off to check that
     * nothing is created before consent.
     */
    @Before
    fun agreed() = LauncherDisplayPolicy.setPrivacyAgreed(app, true)

    @Test
    fun drawWithEachToolThenClearAPage() {
        val note = newNote()
        val a = open(note)
        // Each pick is three separate screen taps: the tool, then a colour if one is given, then a
        // size.
        pick(a, R.id.iv_brush_pencil, R.id.cvColor2, R.id.pencil_tool_icon_3)
        stroke(a, 100f, 300f, 700f, 300f)
        pick(a, R.id.iv_brush_marker, R.id.color_three, R.id.tool_two)
        stroke(a, 100f, 900f, 700f, 900f)
        pick(a, R.id.iv_brush_pencil, R.id.cvColor3, R.id.pencil_tool_icon_1)
        stroke(a, 100f, 1500f, 700f, 1500f)
        // The eraser takes no colour, so only its size is picked; its stroke runs down x = 400
        // from y = 1300 to 1700 and crosses the third line at y = 1500.
        pick(a, R.id.iv_brush_eraser, null, R.id.eraser_three)
        stroke(a, 400f, 1300f, 400f, 1700f)
        val shown = a.paintFragment!!.drawView!!.contentBitmap
        // (200, 1500) lies on the third line away from the eraser's path; -1 is 0xFFFFFFFF, opaque
        // white, where the eraser crossed.
        assertEquals("blue line kept", 0xFF007AFF.toInt(), shown.getPixel(200, 1500))
        assertEquals("erased where the eraser went", -1, shown.getPixel(400, 1500))

        val renders = leave(a, note).boardObj.getPages(0).rendersList
        // Types follow the order the tools were used in: pencil, marker, pencil, eraser, so both
        // pencil strokes share the value 1.
        assertEquals(listOf(1, 2, 1, 3), renders.map { it.penStyle.type })
        // the marker draws its colour translucent
        assertEquals(listOf(0xFFFF3B30.toInt(), 0x64007AFF, 0xFF007AFF.toInt()), renders.take(3).map { it.penStyle.color })
        // take(3) keeps the three drawing strokes and leaves out the eraser's render.
        assertEquals(listOf(12.5f, 48f, 2.5f), renders.take(3).map { it.penStyle.width })

        val again = open(note)
        // Reopening reads the saved note back, and the delete button asks for confirmation before
        // it clears the page.
        tap(again, again.viewBinding.title.ivPaintDel)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        idle()
        assertEquals(0, leave(again, note).boardObj.getPages(0).rendersCount)
    }

    @Test
    fun autosaveThenBackSavesPagesThumbnailsAndTheNoteReopensTheSame() {
        val note = newNote()
        // a note of three pages, as a converted file leaves it
        NoteFileUtils.saveNoteData(NoteFileUtils.buildWhiteBoardData(3), NoteFileUtils.getNoteDataPath(note.folderPath))
        val a = open(note)
        stroke(a, 100f, 300f, 700f, 300f)
        // Moves the looper's clock just past the autosave interval; dividing down to whole seconds
        // drops any remainder, and the extra second covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PaintActivity.AUTO_SAVE_TIME_INTERVAL / 1000 + 1))
        // The save is polled until page 0 holds the stroke and the other two pages hold none.
        waitFor { renderCounts(note) == listOf(1, 0, 0) }

        val pages = a.findViewById<RecyclerView>(R.id.rvBoards)
        assertEquals(3, pages.adapter!!.itemCount)
        // Tapping the second page's thumbnail switches the board to page index 1.
        tap(a, pages.findViewHolderForAdapterPosition(1)!!.itemView)
        assertEquals(1, a.paintFragment!!.drawView!!.pageIndex)
        stroke(a, 100f, 600f, 700f, 600f)
        stroke(a, 100f, 900f, 700f, 900f)

        val data = leave(a, note)
        // One stroke on page 0 from before the autosave, and two on page 1.
        assertEquals(listOf(1, 2, 0), data.boardObj.pagesList.map { it.rendersCount })
        assertTrue(File(NoteFileUtils.getCoverPath(note.folderPath)).isFile)
        // The cover is checked at once after leaving, while the first thumbnail is written later
        // and so is waited for.
        waitFor { File(NoteFileUtils.getThumbnailPath(note.folderPath, 0)).isFile }

        val again = open(note)
        val board = again.paintFragment!!.drawView!!
        assertEquals("reopens on the page last shown", 1, board.pageIndex)
        // (400, 900) lies on page 1's second stroke, drawn black; (400, 300) is where page 0's
        // stroke runs.
        assertEquals(0xFF000000.toInt(), board.contentBitmap.getPixel(400, 900))
        assertNotEquals("the first page's stroke is not on it", 0xFF000000.toInt(), board.contentBitmap.getPixel(400, 300))
    }

    @Test
    fun aPictureIsRefusedOverTheLimitThenAddedMovedReplacedAndDeleted() {
        // Picking from the gallery needs the storage permissions, which are granted on the shadow
        // app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val note = newNote()
        val a = open(note)
        val board = a.paintFragment!!.drawView!!
        val big = File(app.cacheDir, "big.jpg")
        // Only the length is set: 20 x 1024 x 1024 = 20,971,520 bytes, enough for the picture to
        // be refused.
        RandomAccessFile(big, "rw").use { it.setLength(20L * 1024 * 1024) }
        pickPicture(a, big)
        assertEquals(a.getString(R.string.image_not_conform_rule), ShadowToast.getTextOfLatestToast())
        assertFalse(board.hadImage())

        pickPicture(a, picture("one.jpg", 300, 200))
        waitFor { board.hadImage() }
        tap(a, a.viewBinding.title.ivPaintMenu) // menu hidden: the board edits pictures
        val (cx, cy) = board.width / 2f to board.height / 2f
        // The drag starts at the board's centre and ends 200 px right and 100 px down, the offset
        // checked below.
        stroke(a, cx, cy, cx + 200f, cy + 100f)
        // single() fails unless the page holds exactly one render, the picture.
        val moved = leave(a, note).boardObj.getPages(0).rendersList.single()
        assertTrue(moved.fileInfo.path.endsWith("one.jpg"))
        // the placement comes first, the move after it
        assertEquals(200 to 100, moved.effectsList.last().offset.let { it.x to it.y })

        val again = open(note)
        val shown = again.paintFragment!!.drawView!!
        assertTrue("reopened with its picture", shown.hadImage())
        // The replace entry starts the picker itself, so pickPicture finds a pending result and
        // does not tap the picture button.
        menuItem(again, R.string.replace_image)
        pickPicture(again, picture("two.jpg", 200, 300))
        idle()
        // The replacement ends up as a copy in the note folder, which is waited for.
        waitFor { File(note.folderPath, "two.jpg").isFile }
        menuItem(again, R.string.delete)
        assertFalse(shown.hadImage())
        assertEquals(0, leave(again, note).boardObj.getPages(0).rendersCount)
    }

    @Test
    fun aPictureDraggedThenPinchedKeepsTheDrag() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val note = newNote()
        val a = open(note)
        val board = a.paintFragment!!.drawView!!
        pickPicture(a, picture("one.jpg", 300, 200))
        waitFor { board.hadImage() }
        tap(a, a.viewBinding.title.ivPaintMenu) // menu hidden: the board edits pictures
        val (cx, cy) = board.width / 2f to board.height / 2f
        val t = SystemClock.uptimeMillis()
        // Builds one event with a pointer for each (x, y) pair in at, with pointer ids 0, 1, … in
        // that order; every event shares the down time t, so together they form one gesture.
        fun send(action: Int, vararg at: Float) = board.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
            at.size / 2, IntArray(at.size / 2) { it }, Array(at.size / 2) { i -> MotionEvent.PointerCoords().apply { x = at[2 * i]; y = at[2 * i + 1] } },
            0, 1f, 1f, 0, 0, 0, 0))
        send(MotionEvent.ACTION_DOWN, cx, cy)
        // Ten moves of (20, 10) each take the first finger to (cx + 200, cy + 100).
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, cx + 20f * i, cy + 10f * i)
        // a second finger goes down and both are lifted
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 200f, cy + 100f, cx + 300f, cy + 100f)
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second finger, as
        // the one going up; the first stays where the drag ended, so the offset must still be
        // (200, 100).
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 200f, cy + 100f, cx + 300f, cy + 100f)
        send(MotionEvent.ACTION_UP, cx + 200f, cy + 100f)
        idle()
        val moved = leave(a, note).boardObj.getPages(0).rendersList.single()
        assertEquals(200 to 100, moved.effectsList.last().offset.let { it.x to it.y })
    }

    @Test
    fun aPickedFileThatIsNotAPictureIsRefusedWithAToast() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open(newNote())
        // A text file with a picture's name must be refused with a toast and leave the activity
        // open.
        val text = File(app.cacheDir, "text.jpg").apply { writeText("not a picture") }
        pickPicture(a, text)
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.error_file_not_exists) }
        assertFalse(a.paintFragment!!.drawView!!.hadImage())
        assertFalse(a.isFinishing)
    }

    @Test
    fun aPictureFromDownloadsWithANonNumericIdIsCopiedUnderItsUrisMd5() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val downloads = "com.android.providers.downloads.documents"
        // Registers the provider under the Downloads documents authority, so the picked URI
        // resolves to it.
        Robolectric.setupContentProvider(Downloads::class.java, downloads)
        // listed as a documents provider, as the system's Downloads is
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = downloads; packageName = app.packageName; name = Downloads::class.java.name
        })
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app, Downloads::class.java),
            IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        // Writes the file the provider serves from cacheDir.
        picture("served.jpg", 300, 200)
        val note = newNote()
        val a = open(note)
        // The document id msf:12 is not numeric; the test expects the picture to be copied into
        // the note folder under the MD5 of the whole URI string.
        val uri = DocumentsContract.buildDocumentUri(downloads, "msf:12")
        pickPicture(a, uri)
        waitFor { a.paintFragment!!.drawView!!.hadImage() }
        assertTrue(File(note.folderPath, Md5Util.md5Text(uri.toString())).isFile)
    }

    /** Serves the picture the picker hands back; it tells no file path. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * Serves served.jpg read-only for any URI and mode.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "served.jpg"), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun aSmallBoardIsExtendedToABigOneThenANewNoteComesFromTheMoreMenu() {
        val note = newNote()
        val a = open(note)
        // The extend entry sits in the menu under the sixth title button and asks for
        // confirmation.
        menuItem(a, R.string.extend_note, a.viewBinding.title.sixthImage)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        idle()
        assertTrue(a.drawBoardViewModel.isBigWhiteBoard)

        menuItem(a, R.string.new_note, a.viewBinding.title.sixthImage)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.creat_info_record_tv).performClick()
        // The new note replaces the board's folder, and the extended note's notebook file is
        // waited on until it records a big whiteboard.
        waitFor { a.drawBoardViewModel.folderPath != note.folderPath }
        waitFor { noteInfo(note.folderPath)?.fileType == NoteFileType.BIG_WHITE_BOARD.ordinal }
        // Builds the shape that leave expects from the view model's current folder and note,
        // because the new note was not made through newNote.
        val created = CreateNoteResult(a.drawBoardViewModel.folderPath!!, a.drawBoardViewModel.note!!)
        assertEquals(NoteFileType.WHITE_BOARD.ordinal, noteInfo(created.folderPath)!!.fileType)
        stroke(a, 100f, 300f, 700f, 300f)
        assertEquals(1, leave(a, created).boardObj.getPages(0).rendersCount)
        assertEquals("the extended note kept its board", 0, saved(note).boardObj.getPages(0).rendersCount)
    }

    @Test
    fun aPdfSentFromAnotherAppOpensAsANewNoteOnceThePrivacyTermsAreAgreed() {
        LauncherDisplayPolicy.setPrivacyAgreed(app, false)
        val backend = LocalBackend.start(0)
        HostManager.instance.switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl())
        try {
            TestActivityTest.forgetProviderRoots()
            ShadowStatFs.registerStats(app.getExternalFilesDir(null), 25600, 25600, 25600) // 100 MB free
            val pdf = File(app.cacheDir, "sent.pdf").apply { writeBytes(OfficeImportTest.pdf(2, 0)) }
            val sent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(app, "com.sohu.sohuvideo.assistant.sohu.provider", pdf), "application/pdf")
            // the system finds the app's activity for a PDF through the manifest's filters
            sent.setClassName(app, app.packageManager.resolveActivity(sent, 0)!!.activityInfo.name)
            // The resolved activity must be PaintActivity, so the intent opens it as the system
            // would.
            assertEquals(PaintActivity::class.java.name, sent.component!!.className)
            val a = Robolectric.buildActivity(PaintActivity::class.java, sent).setup().get()
            idle()
            assertEquals("nothing is created before the consent", null, a.drawBoardViewModel.folderPath)
            click(a, R.id.okTv)
            waitFor { a.drawBoardViewModel.folderPath != null }
            val createTime = a.drawBoardViewModel.createTime!!
            // Conversion goes through the local backend and is given 60 seconds; createTime is the
            // key the data manager holds this board's data under.
            waitFor(60) { DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).convertFileData?.pages?.size == 2 }
            assertEquals(2, a.findViewById<RecyclerView>(R.id.rvBoards).adapter!!.itemCount)
        } finally {
            // Runs even when an assertion fails: the convert job is dropped, the host goes back to
            // normal and the backend stops, so later tests are not left on the test server.
            PPtConvertManager.deleteJob()
            HostManager.instance.switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null)
            backend.stop()
        }
    }

    @Test
    fun theEraserTakesStrokesOffButNotThePictureUnderThem() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open(newNote())
        val board = a.paintFragment!!.drawView!!
        pickPicture(a, picture("under.jpg", 300, 200))
        waitFor { board.hadImage() }
        // The centre is kept as Int so pixels can be read at it; floats are made from it for the
        // strokes.
        val (cx, cy) = board.width / 2 to board.height / 2
        pick(a, R.id.iv_brush_pencil, R.id.cvColor3, R.id.pencil_tool_icon_3)
        stroke(a, cx - 200f, cy.toFloat(), cx + 200f, cy.toFloat())
        pick(a, R.id.iv_brush_eraser, null, R.id.eraser_three)
        // The eraser stroke runs from 100 px above the centre to 100 px below it, across the blue
        // line.
        stroke(a, cx.toFloat(), cy - 100f, cx.toFloat(), cy + 100f)
        val shown = board.contentBitmap
        // 150 px left of the centre is on the stroke but outside the eraser's path.
        assertEquals("stroke kept beside the eraser", 0xFF007AFF.toInt(), shown.getPixel(cx - 150, cy))
        assertTrue("the picture shows where the stroke was erased", Color.red(shown.getPixel(cx, cy)) > 200 && Color.blue(shown.getPixel(cx, cy)) < 60)
    }

    @Test
    fun aPictureOnAPageWithABackgroundShowsOnTheBoardAndInTheCoverRenderedWhenTheBoardIsExtended() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val note = newNote()
        val first = open(note)
        pickPicture(first, picture("on.jpg", 300, 200))
        waitFor { first.paintFragment!!.drawView!!.hadImage() }
        // Leaving saves page 0 with the picture, and that page then becomes the first page of
        // fresh two-page note data.
        val page = leave(first, note).boardObj.getPages(0)
        // the note then holds a converted file's two pages, each a blue page picture, the first under that picture
        val file = NoteFileUtils.buildWhiteBoardData(2)
        NoteFileUtils.saveNoteData(file.toBuilder().setBoardObj(file.boardObj.toBuilder().setPages(0, page)).build(),
            NoteFileUtils.getNoteDataPath(note.folderPath))
        val bgDir = File(NoteFileUtils.getBgImgsDir(note.folderPath)).apply { mkdirs() }
        (0..1).forEach { picture(NoteFileUtils.getBgImageName(it), 600, 1200, Color.BLUE, bgDir) }
        DrawBoardDataManager.getInstance().boardDataMap.remove(first.drawBoardViewModel.createTime) // read afresh, as after a restart
        val a = open(note)
        val board = a.paintFragment!!.drawView!!
        // the picture, 300 x 200, is shown from the page's top left corner
        assertTrue("the picture shows over the background", isRed(board.contentBitmap.getPixel(150, 100)))

        // from the second page, extending renders the first off screen as the cover
        tap(a, a.findViewById<RecyclerView>(R.id.rvBoards).findViewHolderForAdapterPosition(1)!!.itemView)
        menuItem(a, R.string.extend_note, a.viewBinding.title.sixthImage)
        // The old cover is deleted first, so the wait below sees only the one rendered by
        // extending.
        val cover = File(NoteFileUtils.getCoverPath(note.folderPath)).apply { delete() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        // decodeFile returns null until a whole decodable image is there.
        waitFor { BitmapFactory.decodeFile(cover.path) != null }
        val rendered = BitmapFactory.decodeFile(cover.path)
        assertTrue("the picture shows in the cover", isRed(rendered.getPixel(150, 100)))
    }

    /**
     * The thresholds allow for JPEG drifting away from pure red; a blue background showing through
     * fails the blue check.
     */
    private fun isRed(pixel: Int) = Color.red(pixel) > 200 && Color.blue(pixel) < 60

    @Test
    fun deletingTheFileLeavesOnePlainPage() {
        val note = newNote()
        NoteFileUtils.saveNoteData(NoteFileUtils.buildWhiteBoardData(3), NoteFileUtils.getNoteDataPath(note.folderPath))
        val a = open(note)
        val pages = a.findViewById<RecyclerView>(R.id.rvBoards).adapter!!
        assertEquals(3, pages.itemCount)
        stroke(a, 100f, 300f, 700f, 300f)
        // The delete-all entry sits in the menu of the add-file button.
        menuItem(a, R.string.del_all_files, a.viewBinding.title.ivAddFile)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        idle()
        assertEquals("no file pages left to list", 0, pages.itemCount)
        val data = leave(a, note)
        assertEquals(0, data.boardObj.getPages(0).rendersCount)
        assertEquals(1, data.boardObj.pagesCount)
        assertEquals(0, data.convertFileInfo.pagesCount)
    }

    @Test
    fun aNoteSavedSinceItsLastChangeIsNotWrittenAgainAndADamagedOneOpensEmptyAndIsSavedAgain() {
        val note = newNote()
        val a = open(note)
        stroke(a, 100f, 300f, 700f, 300f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PaintActivity.AUTO_SAVE_TIME_INTERVAL / 1000 + 1))
        waitFor { renderCounts(note) == listOf(1) }
        val data = File(NoteFileUtils.getNoteDataPath(note.folderPath))
        // Back must leave the file byte for byte as the autosave wrote it.
        val autosaved = data.readBytes()
        a.onBackPressed()
        idle()
        assertTrue("leaves at once", a.isFinishing)
        assertTrue(autosaved.contentEquals(data.readBytes()))

        val damaged = newNote()
        // Writes bytes that are not valid note data over the note file; the activity must still
        // open, start empty and save the new stroke.
        File(NoteFileUtils.getNoteDataPath(damaged.folderPath)).writeBytes(byteArrayOf(0x0a, 0x7f, 1, 2, 3))
        val b = open(damaged)
        assertFalse(b.isFinishing)
        stroke(b, 100f, 300f, 700f, 300f)
        assertEquals(1, leave(b, damaged).boardObj.getPages(0).rendersCount)
    }

    private fun picture(name: String, w: Int, h: Int, colour: Int = Color.RED, dir: File = app.cacheDir): File {
        val f = File(dir, name)
        // Writes a w x h bitmap filled with one colour as a JPEG at quality 90.
        f.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return f
    }

    /** The picture button (or the menu's replace) opens the system picker, which returns the file. */
    private fun pickPicture(a: PaintActivity, file: File) = pickPicture(a, Uri.fromFile(file))

    private fun pickPicture(a: PaintActivity, picked: Uri) {
        // When the picker is already started, as it is by the menu's replace entry, the picture
        // button is not tapped again.
        if (shadowOf(a).peekNextStartedActivityForResult() == null) {
            tap(a, a.viewBinding.title.ivPaintImage)
        }
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the picker as a gallery would, with the chosen URI as the result data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        idle()
    }

    private fun menuItem(a: PaintActivity, title: Int, button: View = a.viewBinding.title.ivPaintImage) {
        tap(a, button)
        // The menu is the latest popup window, and its entry is found by its visible text.
        val menu = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        val items = ArrayList<View>()
        menu.findViewsWithText(items, a.getString(title), View.FIND_VIEWS_WITH_TEXT)
        // The matched text view may sit inside a clickable row, so its parent is clicked when it
        // has no listener of its own.
        items.first().let { if (it.hasOnClickListeners()) it else it.parent as View }.performClick()
        idle()
    }

    /**
     * The !! fails the test when the file cannot be parsed.
     */
    private fun saved(note: CreateNoteResult): NoteData =
        NoteDataConverter.parseNoteDataFromFile(NoteFileUtils.getNoteDataPath(note.folderPath))!!

    /** Null while the file is being written. */
    private fun renderCounts(note: CreateNoteResult): List<Int>? =
        NoteDataConverter.parseNoteDataFromFile(NoteFileUtils.getNoteDataPath(note.folderPath))?.boardObj?.pagesList?.map { it.rendersCount }

    /**
     * Null until the notebook file exists, so waitFor can poll it.
     */
    private fun noteInfo(folder: String): NoteInfo? =
        File(NoteFileUtils.getNotebookFilePath(folder)).takeIf { it.isFile }?.let { NoteInfo.parseFrom(it.readBytes()) }

    private fun waitFor(seconds: Int = 4, done: () -> Boolean) {
        // Each turn sleeps 20 ms of real time and also moves the looper's clock 20 ms, so work on
        // other threads and posted main-thread work both get to run; after the default 4 seconds
        // the final check fails the test.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(done())
    }

    private fun newNote(): CreateNoteResult =
        NoteFileUtils.createWhiteBoardFile(LogDirProvider.getRootDirPath(app), "note")!!

    /** Opens the note the way ActivityNavigator.openNote does. */
    private fun open(note: CreateNoteResult): PaintActivity {
        val intent = Intent(app, PaintActivity::class.java)
            .putExtra(PaintActivity.EXTRA_NOTE_FILE_PATH, note.folderPath)
            .putExtra(PaintActivity.EXTRA_NOTE_DATA, note.note.toByteArray())
        val a = Robolectric.buildActivity(PaintActivity::class.java, intent).setup().get()
        // Lets the load posted during setup finish before the caller touches the board.
        idle()
        return a
    }

    /** Back, waiting for the save; then the note as the app's loader reads it. */
    private fun leave(a: PaintActivity, note: CreateNoteResult): NoteData {
        a.onBackPressed()
        // The activity finishes only once back has done its work, so the file read next holds the
        // saved state.
        waitFor { a.isFinishing }
        return saved(note)
    }

    private fun pick(a: PaintActivity, tool: Int, colour: Int?, size: Int) {
        click(a, tool)
        colour?.let { click(a, it) }
        click(a, size)
    }

    private fun click(a: PaintActivity, id: Int) = tap(a, a.findViewById(id))

    /** A tap at the centre of the view as the screen shows it: it clicks only what no other view covers there. */
    private fun tap(a: PaintActivity, v: View) {
        // Window coordinates are what the decor view dispatches in; for example, a 100 x 40 view
        // at (20, 60) is tapped at (70, 80).
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val (x, y) = at[0] + v.width / 2f to at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down, well short of a long press.
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Sends events straight to the board view, past any views above it; the ten moves split the
     * line evenly and 16 ms apart, so from x 100 to 700 the fifth move is at 400.
     */
    private fun stroke(a: PaintActivity, x0: Float, y0: Float, x1: Float, y1: Float) {
        val board = a.paintFragment!!.drawView!!
        val t = SystemClock.uptimeMillis()
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (i in 1..10) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0))
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0))
        idle()
    }

    /**
     * Runs posted main-thread work due within the next 500 ms of looper time; work that ends later
     * is waited for with waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
