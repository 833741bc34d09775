/*
 * Exercises the note browser under Robolectric on real files under the log root directory. Tests
 * lay out note folders and plain folders there, open the browser from the home hub, and act
 * through its tiles, menus and dialogs. They then check both the files on disk and the titles the
 * adapter shows. Renames, copies and moves finish off the main thread, so each step is followed by
 * settle, which idles the main looper until a condition holds. Tiles and folder lists exist only
 * after a measure and layout, which tile and pickFolder force before they look up views.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.Manifest
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.convert.PPtConvertDbManager
import app.monitor.InspectLooper
import app.upload.AppConfig
import app.util.LauncherDisplayPolicy
import app.util.LogDirProvider
import com.sohu.sohuvideo.assistant.util.Md5Util
import app.util.NoteFileUtils
import backend.LocalBackend
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.system.SdkInitTask
import cronet.monitor.db.MonitorDbManager
import com.sohu.sohuvideo.assistant.ui.common.IOSDialogFragment
import com.sohu.sohuvideo.assistant.ui.notebrowser.FileOpDialogFragment
import com.sohu.sohuvideo.assistant.ui.notebrowser.NoteBrowserViewAdapter
import host.HostManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import proto.NoteInfo
import java.io.File
import java.io.FileInputStream
import java.time.Duration

/**
 * The note browser's jobs, started from the home hub's notes tile (browse, create, manage), then the
 * rules they rest on: names, moves, deleting a folder, the filter.
 */
@RunWith(RobolectricTestRunner::class)
class NoteBrowserTest {

    /**
     * Getters rather than stored values, so each access reads the running test's application; note
     * folders under root are named SH_NOTE_ plus the title, plain folders take the title alone.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val root get() = File(LogDirProvider.getRootDirPath(app))

    private lateinit var screen: ActivityController<NoteBrowserActivity>

    private fun open(): NoteBrowserActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The notes tile only starts the activity; the started intent is checked, then used to
        // build the real browser.
        home.findViewById<View>(R.id.textView1).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(NoteBrowserActivity::class.java.name, intent.component!!.className)
        screen = Robolectric.buildActivity(NoteBrowserActivity::class.java, intent).setup()
        val browser = screen.get()
        settle()
        return browser
    }

    /** Runs the main looper until background work (moves, copies, renames) has posted back. */
    private fun settle(until: () -> Boolean = { true }) {
        // Up to 200 rounds of idle followed by a 10 ms sleep give background threads about 2 s of
        // real time to post back; with the default condition it returns after one idle.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
        // Reaching the cap fails the test instead of letting a later assert see a half-finished
        // state.
        throw AssertionError("condition not reached")
    }

    private fun NoteBrowserActivity.items(): List<NoteTree> =
        (viewBinding.recyclerView.adapter as NoteBrowserViewAdapter).items.orEmpty()

    private fun NoteBrowserActivity.titles(): List<String> =
        items().filter { it.type != NoteFileType.NEW_NOTE }.map { it.title.orEmpty() }.sorted()

    /** The grid's tile for the item, laid out as the screen shows it. */
    private fun NoteBrowserActivity.tile(item: NoteTree): RecyclerView.ViewHolder {
        val list = viewBinding.recyclerView
        // Holders exist only for tiles laid out within the 1080 by 4000 px box; a missing one
        // makes the lookup return null and !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(items().indexOf(item))!!
    }

    /** A tap at the centre of the view as its window shows it: it clicks only what no other view covers there. */
    private fun tap(v: View) {
        settle()
        // Window coordinates of the view's centre; dispatching from the root view lets hit testing
        // pick whatever is on top there, unlike performClick.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val (x, y) = at[0] + v.width / 2f to at[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down at the same point, well inside a tap.
        v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /**
     * Throws NoSuchElementException when no item has exactly that title.
     */
    private fun NoteBrowserActivity.item(title: String) = items().first { it.title == title }

    /**
     * A note folder keeps its metadata as a protobuf NoteInfo in the file "notebook"; use closes
     * the stream.
     */
    private fun noteInfo(dir: File): NoteInfo = FileInputStream(File(dir, "notebook")).use { NoteInfo.parseFrom(it) }

    private fun NoteBrowserActivity.fileOp(): FileOpDialogFragment =
        supportFragmentManager.findFragmentByTag("popMenu") as FileOpDialogFragment

    /** Picks the folder in the folder list that copy / move opens. */
    private fun NoteBrowserActivity.pickFolder(title: String) {
        settle()
        // The folder chooser that copy and move open is tagged dirList.
        val dialog = supportFragmentManager.findFragmentByTag("dirList") as IOSDialogFragment<*>
        val list = dialog.viewBinding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Only children laid out in the 1080 by 2000 box are searched; first throws if no label
        // has the title.
        val labels = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.label) }
        labels.first { it.text.toString() == title }.performClick()
    }

    @Test
    fun browseShowsTheGuideNotesEntersAFolderFiltersAndShowsTheEmptyState() {
        val trip = File(root, "Trip").apply { mkdirs() }
        NoteFileUtils.createWhiteBoardFile(trip.path, "inner")
        val browser = open()
        // Opening writes the two guide notes into the root, each with its data file and images.
        assertTrue(File(root, "SH_NOTE_swbguide/notedata").isFile)
        assertTrue(File(root, "SH_NOTE_bwbguide/notedata").isFile)
        assertTrue(File(root, "SH_NOTE_swbguide/cover.jpg").isFile)
        assertTrue(File(root, "SH_NOTE_bwbguide/bgimgs/bg_1.jpg").isFile)
        assertEquals(listOf("Trip", "bwbguide", "swbguide"), browser.titles())
        assertEquals(NoteFileType.NEW_NOTE, browser.items()[0].type)
        // a folder's tile shows its name, whose tap opens the folder's menu
        val name = browser.tile(browser.item("Trip")).itemView.findViewById<TextView>(R.id.name_text)
        assertEquals("Trip", name.text.toString())
        name.performClick()
        settle()
        assertEquals("Trip", browser.fileOp().viewBinding.inputText.text.toString())
        browser.fileOp().dismiss()

        browser.tile(browser.item("Trip")).itemView.findViewById<View>(R.id.arrow_view).performClick()
        settle()
        assertEquals(listOf("inner"), browser.titles())
        // Back leaves the folder rather than closing the screen.
        browser.onBackPressed()
        settle()
        assertEquals(listOf("Trip", "bwbguide", "swbguide"), browser.titles())

        // The filter label opens a popup; its entry is hit through tap, so a real touch has to
        // reach it.
        browser.viewBinding.textView3.performClick()
        val menu = shadowOf(app).latestPopupWindow as PopupWindow
        val entries = ArrayList<View>()
        menu.contentView.findViewsWithText(entries, app.getString(R.string.big_white_board), View.FIND_VIEWS_WITH_TEXT)
        tap(entries[0])
        settle()
        assertEquals(listOf("bwbguide"), browser.titles())
        assertEquals(app.getString(R.string.big_white_board), browser.viewBinding.textView3.text.toString())

        // No note here is a PPT, so that filter empties the list and shows the empty-state tip.
        browser.handleClickAction(NoteBrowserActivity.ACTION_FILTER_PPT, null)
        settle()
        assertEquals(emptyList<String>(), browser.titles())
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.tvTipEmptyNote).visibility)
    }

    @Test
    fun createMakesSmallAndBigWhiteBoardsAndAFolderWithTheDefaultNames() {
        val browser = open()
        val name = app.getString(R.string.new_note_default_name)
        // The create tile opens a dialog: by the types asserted below, the record entry makes a
        // small white board and the audio entry a big one.
        browser.tile(browser.items()[0]).itemView.performClick()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.creat_info_record_tv))
        settle()
        browser.tile(browser.items()[0]).itemView.performClick()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.creat_info_audio_tv))
        settle()
        // The folder is created straight through the action, with no dialog.
        browser.handleClickAction(NoteBrowserActivity.ACTION_CREATE_DIR, null)
        settle()

        assertEquals(NoteFileType.WHITE_BOARD.ordinal, noteInfo(File(root, "SH_NOTE_$name")).fileType)
        // The second note takes the same default name, so it gets the counter (1).
        assertEquals(NoteFileType.BIG_WHITE_BOARD.ordinal, noteInfo(File(root, "SH_NOTE_$name(1)")).fileType)
        val dirName = app.getString(R.string.new_dir_default_name)
        assertTrue(File(root, dirName).isDirectory)
        assertTrue(browser.titles().containsAll(listOf(name, "$name(1)", dirName)))

        // Tapping a note's tile starts the paint screen with the note's folder path as an extra.
        browser.tile(browser.item(name)).itemView.performClick()
        val paint = shadowOf(browser).nextStartedActivity
        assertEquals(PaintActivity::class.java.name, paint.component!!.className)
        assertEquals(File(root, "SH_NOTE_$name").path, paint.getStringExtra("note_dir_path"))
    }

    @Test
    fun aNewNoteIsReportedToTheMonitorWhoseUploadReachesTheBackend() {
        // The finally block restores the host and stops this backend even when the wait fails.
        val backend = LocalBackend.start(0)
        HostManager.instance.switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl())
        try {
            // a monitor started by an earlier test is bound to that test's app, and its upload loop ended with it
            AppConfig.initialized = false
            MonitorDbManager.instance = null
            InspectLooper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            SdkInitTask().run() // what the start runs once the privacy terms are agreed
            val browser = open()
            browser.tile(browser.items()[0]).itemView.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.creat_info_audio_tv).performClick()
            settle()
            // Five minutes of looper time lets the monitor's upload round fire; settle then waits
            // in real time for the post to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)) // the monitor's upload round
            // Passes once any monitor post carries "logEvent":9 in its body.
            settle { backend.received("/cronet/monitor").any { it["body"].orEmpty().contains("\"logEvent\":9") } }
        } finally {
            HostManager.instance.switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null)
            backend.stop()
        }
    }

    @Test
    fun manageRenamesCopiesMovesAndDeletes() {
        File(root, "Trip").mkdirs()
        NoteFileUtils.createWhiteBoardFile(root.path, "plan")
        val browser = open()

        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("plan"))
        settle()
        browser.fileOp().viewBinding.inputText.setText("draft")
        // Done on the keyboard commits the rename; on disk the folder takes the new name and the
        // old one is gone.
        browser.fileOp().viewBinding.inputText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle { File(root, "SH_NOTE_draft").isDirectory }
        assertFalse(File(root, "SH_NOTE_plan").exists())
        settle { browser.titles().contains("draft") }

        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("draft"))
        settle()
        // The first menu entry copies: the chosen folder gets the note and the source stays.
        tap(browser.fileOp().viewBinding.firstText)
        browser.pickFolder("Trip")
        settle { File(root, "Trip/SH_NOTE_draft/notedata").isFile }
        assertTrue(File(root, "SH_NOTE_draft").isDirectory)

        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("draft"))
        settle()
        // The third entry moves; Trip already holds SH_NOTE_draft from the copy, so the moved note
        // becomes SH_NOTE_draft(1) and leaves the root.
        tap(browser.fileOp().viewBinding.thirdText)
        browser.pickFolder("Trip")
        settle { File(root, "Trip/SH_NOTE_draft(1)").isDirectory && !File(root, "SH_NOTE_draft").exists() }
        settle { !browser.titles().contains("draft") }

        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("Trip"))
        settle()
        // The second entry deletes, once the confirmation's positive button is pressed.
        tap(browser.fileOp().viewBinding.secondText)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        settle { !File(root, "Trip").exists() }
    }

    @Test
    fun multiSelectDeletesThePickedNotesAndSelectAllPicksEveryOne() {
        NoteFileUtils.createWhiteBoardFile(root.path, "a")
        NoteFileUtils.createWhiteBoardFile(root.path, "b")
        val browser = open()
        // textView4 turns on multi-select and shows the action bar; textView1 picks all, textView2
        // deletes after confirmation.
        browser.viewBinding.textView4.performClick()
        settle()
        assertEquals(View.VISIBLE, browser.viewBinding.linearLayout.visibility)
        browser.tile(browser.item("a")).itemView.performClick()
        browser.viewBinding.textView2.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        settle()
        assertFalse(File(root, "SH_NOTE_a").exists())
        assertTrue(File(root, "SH_NOTE_b").exists())
        // Only the picked note is deleted; b and both guides stay.
        assertEquals(listOf("b", "bwbguide", "swbguide"), browser.titles())

        browser.viewBinding.textView4.performClick()
        settle()
        browser.viewBinding.textView1.performClick()
        // After picking all, the same control offers to unpick all.
        assertEquals(app.getString(R.string.unpick_all), browser.viewBinding.textView1.text.toString())
        browser.viewBinding.textView2.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        settle()
        assertEquals(emptyList<String>(), browser.titles())
        // Select all covers the guide notes too, so the root ends with no entries.
        assertEquals(0, root.listFiles()!!.size)
    }

    /**
     * Opens the item's menu and commits newName without settling; callers settle or read the toast
     * themselves.
     */
    private fun NoteBrowserActivity.rename(title: String, newName: String) {
        handleClickAction(NoteBrowserActivity.ACTION_POP_OP, item(title))
        settle()
        fileOp().viewBinding.inputText.setText(newName)
        fileOp().viewBinding.inputText.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun namesMustBeNonEmptyAndNotTheNoteFilesNamesAndADuplicateGetsACounter() {
        NoteFileUtils.createWhiteBoardFile(root.path, "a")
        NoteFileUtils.createWhiteBoardFile(root.path, "b")
        val browser = open()
        browser.rename("a", "")
        // An empty name is refused with a toast.
        assertEquals("文件名不能为空!", ShadowToast.getTextOfLatestToast())
        // "notebook" is refused as well; it is the name of the metadata file inside a note folder,
        // as noteInfo shows, and the folder keeps its name.
        browser.rename("a", "notebook")
        assertEquals("命名非法", ShadowToast.getTextOfLatestToast())
        assertTrue(File(root, "SH_NOTE_a").isDirectory)

        // A taken name gets the next counter, so a becomes b(1), the same rule a new note's
        // default name follows.
        browser.rename("a", "b")
        settle { File(root, "SH_NOTE_b(1)").isDirectory }
        assertFalse(File(root, "SH_NOTE_a").exists())
        settle { browser.titles() == listOf("b", "b(1)", "bwbguide", "swbguide") }
    }

    @Test
    fun aFolderIsNotOfferedAsItsOwnTargetAndMovingItIntoItselfLeavesIt() {
        File(root, "Trip").mkdirs()
        File(root, "Home").mkdirs()
        val browser = open()
        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("Trip"))
        settle()
        tap(browser.fileOp().viewBinding.thirdText)
        settle()
        val dialog = browser.supportFragmentManager.findFragmentByTag("dirList") as IOSDialogFragment<*>
        // Trip is left out of its own move list; only the root and Home are offered.
        assertEquals("the root and Home", 2, dialog.viewBinding.recyclerView.adapter!!.itemCount)

        val trip = browser.item("Trip")
        // Moving Trip into Trip, forced straight through the action, must still leave the folder
        // where it is.
        browser.handleClickAction(NoteBrowserActivity.ACTION_OP_MOVE_TO, trip, trip)
        // Real time for any background move to finish before settle checks the result.
        Thread.sleep(200)
        settle()
        assertTrue(File(root, "Trip").isDirectory)
        assertEquals(listOf("Home", "Trip", "bwbguide", "swbguide"), browser.titles())
    }

    @Test
    fun aMenuOrFolderListOpenWhenTheScreenTurnsClosesInsteadOfCrashing() {
        File(root, "Trip").mkdirs()
        File(root, "Home").mkdirs()
        var browser = open()
        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("Trip"))
        settle()
        // Recreating with the menu open must not bring it back; the new activity has no popMenu
        // fragment.
        browser = screen.recreate().get()
        settle()
        assertEquals(null, browser.supportFragmentManager.findFragmentByTag("popMenu"))

        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("Trip"))
        settle()
        // The folder list opened by the third entry must also be gone after recreation, with the
        // files untouched.
        tap(browser.fileOp().viewBinding.thirdText)
        browser = screen.recreate().get()
        settle()
        assertEquals(null, browser.supportFragmentManager.findFragmentByTag("dirList"))
        assertEquals(listOf("Home", "Trip", "bwbguide", "swbguide"), browser.titles())
    }

    @Test
    fun deletingAFolderWithNotesAsksFirstAndCancelKeepsIt() {
        val trip = File(root, "Trip").apply { mkdirs() }
        NoteFileUtils.createWhiteBoardFile(trip.path, "inner")
        val browser = open()
        browser.handleClickAction(NoteBrowserActivity.ACTION_POP_OP, browser.item("Trip"))
        settle()
        // A folder holding notes asks first with a warning dialog; the negative button keeps the
        // folder and its note.
        tap(browser.fileOp().viewBinding.secondText)
        assertEquals("警告", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        settle()
        assertTrue(File(trip, "SH_NOTE_inner/notedata").isFile)

        // The menu is still open after cancelling, so delete is tapped again; the positive button
        // removes the folder with its contents.
        tap(browser.fileOp().viewBinding.secondText)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        settle()
        assertFalse(trip.exists())
        assertEquals(listOf("bwbguide", "swbguide"), browser.titles())
    }

    @Test
    fun theFilterKeepsOneTypeAndANewNoteOfAnotherTypeShowsAllNotes() {
        val browser = open()
        // Filtering to small white boards leaves only the small guide and relabels the filter.
        browser.handleClickAction(NoteBrowserActivity.ACTION_FILTER_SMALL_WHITE_BOARD, null)
        settle()
        assertEquals(listOf("swbguide"), browser.titles())
        assertEquals(app.getString(R.string.small_white_board), browser.viewBinding.textView3.text.toString())

        browser.tile(browser.items()[0]).itemView.performClick()
        // The audio entry makes a big white board that doesn't match the filter, so the browser
        // drops back to showing all notes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.creat_info_audio_tv))
        settle()
        val name = app.getString(R.string.new_note_default_name)
        assertEquals(listOf(name, "bwbguide", "swbguide"), browser.titles())
        assertEquals(app.getString(R.string.all_note), browser.viewBinding.textView3.text.toString())
    }

    @Test
    fun aPptSentFromAnotherAppBecomesAPptNoteInTheBrowser() {
        // The conversion store is shared by the whole run, so up to five unfinished tasks left by
        // earlier tests are deleted first.
        val tasks = PPtConvertDbManager.getInstance(app) // one store for the whole run: no conversion left from other tests
        repeat(5) { tasks.unfinishedTaskBean?.let { tasks.deletePPtConvertTaskBean(it.noteCreateTime) } }
        // The privacy flag, storage permissions, an external storage directory and the
        // manage-external-storage app op are all set before the view intent arrives.
        LauncherDisplayPolicy.setPrivacyAgreed(app, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        // 2048 bytes counting up and wrapping past 127, so the MD5 is taken over known, non-empty
        // content.
        val ppt = File(app.cacheDir, "talk.pptx").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // A view intent with a file URI aimed at the browser, the way another app hands a file
        // over.
        val view = Intent(Intent.ACTION_VIEW, Uri.fromFile(ppt)).setClass(app, NoteBrowserActivity::class.java)
        val browser = Robolectric.buildActivity(NoteBrowserActivity::class.java, view).setup().get()
        val note = File(root, "SH_NOTE_" + app.getString(R.string.new_ppt_default_name))
        // The note appears under the default PPT name; its NoteInfo records the PPT type and the
        // MD5 of the source file.
        settle { note.isDirectory }
        assertEquals(NoteFileType.PPT.ordinal, noteInfo(note).fileType)
        assertEquals(Md5Util.md5OfFile(ppt), noteInfo(note).pptFileMd5)
        settle { browser.items().any { it.type == NoteFileType.PPT } }
    }
}
