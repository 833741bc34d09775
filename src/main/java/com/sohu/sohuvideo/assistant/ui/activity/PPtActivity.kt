/*
 * Shows a note as slides and mirrors the current slide to a linked device. onCreate reads the note
 * directory path from the intent into PPtViewModel and finishes if the path is null or empty;
 * otherwise it loads the note data, puts a PPtFragment in the paint container and adds a
 * LinkFragment under the tag "linkFrg". The current picture is decoded to a scaled bitmap and sent
 * through LinkFragment in three cases: a slide changes, a connection succeeds or switches to TCP,
 * or the preview button turns showing back on. The isWhiteBoardShow flag drives both the preview
 * icon and LinkFragment's show switch, so those two always change together.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityPptBinding
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.fragment.LinkFragment
import com.sohu.sohuvideo.assistant.ui.fragment.PPtFragment
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.assistant.viewmodel.PPtViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.AppLog
import app.toast.ToastUtils
import notemanager.BitmapUtil
import stats.StatsReporter

/**
 * ppt 展示
 */
@Deprecated("ppt功能已经取消")
class PPtActivity : BaseActivity(), PPtFragment.OnPPtChangedListener {

    private val TAG = "PaintActivity"

    lateinit var binding: ActivityPptBinding

    private lateinit var viewModel: PPtViewModel

    private var pptFragment: PPtFragment? = null

    /**
     * Whether the slide is mirrored to the linked end; it starts true, the preview button flips
     * it, and a successful connection sets it back to true.
     */
    private var isWhiteBoardShow = true
    /**
     * Reuses a LinkFragment already registered under "linkFrg", such as one the fragment manager
     * restored after the activity was recreated, so the listener lands on the live instance;
     * otherwise it creates a new one for addLinkFragment to add.
     */
    private val linkFragment by lazy {
        supportFragmentManager.findFragmentByTag("linkFrg") as? LinkFragment ?: LinkFragment()
    }


    companion object {
        const val EXTRA_NOTE_FILE_PATH = "note_dir_path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
//        关闭屏幕息屏

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityPptBinding.inflate(layoutInflater)
        viewModel =
            ViewModelProvider(this).get(PPtViewModel::class.java)
        setContentView(binding.root)
        // parserIntent writes into viewModel, so the viewModel must exist before this call, and
        // the path check must come before loadNoteData.
        parserIntent()
        if (!intentParamsIsCorrect()) {
            this.finish()
            return
        }
        viewModel.loadNoteData()

        hideTitleButton()
        addLinkFragment()
        initPPtFragment()
        initListener()
        UserInfoManager.setSourceType(3)
    }

    private fun initPPtFragment() {
        // The listener is set before the commit so that slide changes reach onPPtChanged from the
        // first slide on.
        pptFragment = PPtFragment()
        pptFragment!!.onPPtChangedListener = this
        supportFragmentManager.beginTransaction().replace(R.id.paint, this.pptFragment!!)
            .commit()
    }

    private fun hideTitleButton() {
        binding.title.ivPaintMenu.visibility = View.GONE
        binding.title.ivPaintDel.visibility = View.GONE
        binding.title.ivPaintImage.visibility = View.GONE
    }

    private fun addLinkFragment() {
        linkFragment.linkListener = object : LinkFragment.LinkListenerAdapter() {
            // On success, mirroring is forced on and the slide already on screen is pushed at
            // once, so the other end does not wait for the next page change.
            override fun onConnectionSuccess(isTCP: Boolean) {
                ToastUtils.show(this@PPtActivity, R.string.append_text_title_log1)
                UserInfoManager.setSourceType(3)
                setLinkState(true)

                linkFragment.switchShow(true)
                isWhiteBoardShow = true
                refreshPreviewIcon()

                val paint = findPaintFragment()
                if (paint != null) {
                    val filePath = paint.getCurPicFilepath()
                    if (filePath != null) {
                        sendImage(filePath)
                    }
                }
            }

            override fun onConnectionFailed(isTCP: Boolean, errorMessage: String) {
                setLinkState(false)
            }

            // Only a TCP connection with showing enabled resends the current slide; any other
            // change just updates the state label.
            override fun onConnectionChanged(isTCP: Boolean) {
                setLinkState(isTCP)
                if (isTCP && isWhiteBoardShow) {
                    linkFragment.switchShow(true)
                    val paint = findPaintFragment()
                    if (paint != null) {
                        val filePath = paint.getCurPicFilepath()
                        if (filePath != null) {
                            sendImage(filePath)
                        }
                    }
                }
            }

            override fun onSocketDisconnected() {
                setLinkState(false)
            }

            fun onMessage(message: String) {
            }

            fun onSyncStatus(isTCP: Boolean) {
            }

            fun onConnecting() {
            }
        }
        // The fragment is added only when it is not already present, which avoids a duplicate
        // fragment after recreation.
        if (supportFragmentManager.findFragmentByTag("linkFrg") == null) {
            supportFragmentManager.beginTransaction().add(linkFragment, "linkFrg").commit()
        }
    }

    private fun initListener() {
        binding.title.checkedText.setOnClickListener {
            val linkFragment = this@PPtActivity.linkFragment
            // Taps are ignored while a connection attempt is still running, so no second attempt
            // starts.
            if (linkFragment.isConnecting()) {
                ToastUtils.show(this@PPtActivity, R.string.tip_connecting_and_no_repeat)
                return@setOnClickListener
            }
            linkFragment.onStateButtonClick()
        }

        binding.title.ivPaintPreview.setOnClickListener(ClickProxy {
            // After the toggle, the slide is sent only if LinkFragment reports that it is showing;
            // switching off sends nothing.
            isWhiteBoardShow = !isWhiteBoardShow
            val isChecked = isWhiteBoardShow
            linkFragment.switchShow(isChecked)
            refreshPreviewIcon()

            if (linkFragment.isShowing()) {
                val paint = findPaintFragment()
                if (paint != null) {
                    val filePath = paint.getCurPicFilepath()
                    if (filePath != null) {
                        sendImage(filePath)
                    }
                }
            }
            StatsReporter.report(10006)
        })

        binding.title.secondImage.setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * Returns null when the paint container is empty or holds another fragment type, and callers
     * then skip sending.
     */
    private fun findPaintFragment(): PPtFragment? = supportFragmentManager
            .findFragmentById(R.id.paint) as? PPtFragment

    private fun sendImage(bitmapPath: String) {
        // Nothing is decoded unless the link is both connected and showing. The bitmap is decoded
        // on the calling thread; the coroutine then waits 60 ms, sends the bitmap and recycles it
        // once sendImage returns.
        if (linkFragment.isConnected() && linkFragment.isShowing()) {
            val scaledBitmap = createPPtBitmap(bitmapPath)
            if (scaledBitmap != null) {
                lifecycleScope.launch {
                    delay(60L)
                    linkFragment.sendImage(scaledBitmap, false, null)
                    if (!scaledBitmap.isRecycled) {
                        scaledBitmap.recycle()
                    }
                }
            }
        }
    }

    private fun setLinkState(connected: Boolean) {
        binding.title.checkedText.isChecked = connected
        binding.title.checkedText.text =
            getString(if (connected) R.string.link_state_connected else R.string.link_state_disconnected)
    }

    override fun onPPtChanged(filePath: String) {
        sendImage(filePath)
    }

    private fun createPPtBitmap(imagePath: String?): Bitmap? {
        if (imagePath == null) return null
        // Asks BitmapUtil for a bitmap scaled to 1500 by 1125, a 4:3 size. A null path returns
        // null without decoding, and sendImage skips a null result.
        return BitmapUtil.decodeScaledBitmap(imagePath, 1500, 1125)
    }


    private fun refreshPreviewIcon() {
        binding.title.ivPaintPreview.setImageResource(if (isWhiteBoardShow) R.mipmap.ppt_preview_on else R.mipmap.ppt_preview_off)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Asks for the link status again each time the activity returns to the foreground, so the
        // title state stays current.
        linkFragment.requestSyncStatus()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun intentParamsIsCorrect(): Boolean {
        // Both a missing extra (null) and an empty string fail this check, and onCreate then
        // finishes.
        return !viewModel.notePath.isNullOrEmpty()
    }

    /**
     * 从 intent 中读取手记目录路径并保存到 viewModel
     */
    private fun parserIntent() {
        if (intent != null) {
            // An absent extra leaves notePath null, which makes intentParamsIsCorrect return
            // false.
            var noteDirPath = intent.getStringExtra(EXTRA_NOTE_FILE_PATH)
            viewModel.notePath = noteDirPath
            AppLog.logDebugTagged(TAG, "note_load-------parserIntent , noteDirPath = $noteDirPath}")
        }
    }
}
