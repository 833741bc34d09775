package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Intent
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
import java.time.Duration

/** The whiteboard's jobs, through PaintActivity opened as the note browser opens a note. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PaintJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun agreed() = LauncherDisplayPolicy.setPrivacyAgreed(app, true)

    @Test
    fun drawWithEachToolThenClearAPage() {
        val note = newNote()
        val a = open(note)
        pick(a, R.id.iv_brush_pencil, R.id.cvColor2, R.id.pencil_tool_icon_3)
        stroke(a, 100f, 300f, 700f, 300f)
        pick(a, R.id.iv_brush_marker, R.id.color_three, R.id.tool_two)
        stroke(a, 100f, 900f, 700f, 900f)
        pick(a, R.id.iv_brush_pencil, R.id.cvColor3, R.id.pencil_tool_icon_1)
        stroke(a, 100f, 1500f, 700f, 1500f)
        pick(a, R.id.iv_brush_eraser, null, R.id.eraser_three)
        stroke(a, 400f, 1300f, 400f, 1700f)
        val shown = a.paintFragment!!.drawView!!.contentBitmap
        assertEquals("blue line kept", 0xFF007AFF.toInt(), shown.getPixel(200, 1500))
        assertEquals("erased where the eraser went", -1, shown.getPixel(400, 1500))

        val renders = leave(a, note).boardObj.getPages(0).rendersList
        assertEquals(listOf(1, 2, 1, 3), renders.map { it.penStyle.type })
        // the marker draws its colour translucent
        assertEquals(listOf(0xFFFF3B30.toInt(), 0x64007AFF, 0xFF007AFF.toInt()), renders.take(3).map { it.penStyle.color })
        assertEquals(listOf(12.5f, 48f, 2.5f), renders.take(3).map { it.penStyle.width })

        val again = open(note)
        again.viewBinding.title.ivPaintDel.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm_cc).performClick()
        idle()
        assertEquals(0, leave(again, note).boardObj.getPages(0).rendersCount)
    }

    private fun newNote(): CreateNoteResult =
        NoteFileUtils.createWhiteBoardFile(LogDirProvider.getRootDirPath(app), "note")!!

    /** Opens the note the way ActivityNavigator.openNote does. */
    private fun open(note: CreateNoteResult): PaintActivity {
        val intent = Intent(app, PaintActivity::class.java)
            .putExtra(PaintActivity.EXTRA_NOTE_FILE_PATH, note.folderPath)
            .putExtra(PaintActivity.EXTRA_NOTE_DATA, note.note.toByteArray())
        val a = Robolectric.buildActivity(PaintActivity::class.java, intent).setup().get()
        idle()
        return a
    }

    /** Back, waiting for the save; then the note as the app's loader reads it. */
    private fun leave(a: PaintActivity, note: CreateNoteResult): NoteData {
        a.onBackPressed()
        val end = System.currentTimeMillis() + 4000
        while (!a.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("finished after its save", a.isFinishing)
        return NoteDataConverter.parseNoteDataFromFile(NoteFileUtils.getNoteDataPath(note.folderPath))!!
    }

    private fun pick(a: PaintActivity, tool: Int, colour: Int?, size: Int) {
        click(a, tool)
        colour?.let { click(a, it) }
        click(a, size)
    }

    private fun click(a: PaintActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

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

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
