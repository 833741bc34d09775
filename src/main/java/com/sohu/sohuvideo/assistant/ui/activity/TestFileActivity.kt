/*
 * Lets the user create a directory, write a protobuf NoteInfo to a new file, read the newest note
 * back as text, and pick an image to show and turn into bytes. Each file task runs on its own
 * Thread while the loading view is shown. The workers never touch views. They post to the handler
 * made in init(), which hides the loading view or sets the text on the main thread. fileName is
 * shared: createFile points it at the newly written file, and parseFromFileRunnable reads whatever
 * path it holds when it runs.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.log.AppLog
import app.util.ImageUtil
import app.util.LogDirProvider
import app.util.TimeGap
import proto.NoteInfo
import proto.RenderProto
import com.sohu.sohuvideo.assistant.databinding.ActTestfileBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * @Description : App进程读写文件操作
 */
class TestFileActivity: BaseActivity() {
    private val TAG = "TestFileActivity"

    lateinit var mViewBinding: ActTestfileBinding

    /**
     * Set once in init; new names are built by plain string concatenation onto it, so no separator
     * is inserted here.
     */
    private var dirPath: String? = null
    private var dirName: String? = null

    /**
     * Before any file is created this holds dirPath + "demo.note", so reading first looks for that
     * path.
     */
    private var fileName: String? = null

    /**
     * Codes are only compared inside this activity's handler; MSG_SHOW_LOADING is never sent, as
     * showLoading is called directly.
     */
    private val MSG_SHOW_LOADING = 100
    private val MSG_HIDE_LOADING = 101
    private val MSG_UPDATE_UI = 103
    private var handler: Handler? = null

    /**
     * Incremented by buildContent on worker threads and only logged.
     */
    private var seed: Int = 0

    private var pd: ProgressDialog ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActTestfileBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        // init must come first, because the click handlers start workers that dereference handler
        // with !! and build paths from dirPath.
        init()
        initView()
        initListener()
    }

    private fun init(){
        dirPath = LogDirProvider.getDirPath(this)
        fileName = dirPath + "demo" + ".note"
        // A Handler made without a Looper binds to the calling thread, here the main thread from
        // onCreate, so handleMessage can update views.
        handler = object: Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what == MSG_SHOW_LOADING){
                    showLoading()
                }else if(msg.what == MSG_HIDE_LOADING){
                    hideLoading()
                }else if(msg.what == MSG_UPDATE_UI){
                    // The cast relies on parseFromFileRunnable always putting a String in obj.
                    val content = msg.obj as String
                    updateTextUI(content)
                }
            }
        }
    }

    private fun initView(){
        // loadingView is inherited, not declared here, and the loading calls in this class
        // presumably show or hide this bound view.
        loadingView = mViewBinding.loadingView
    }

    private fun initListener(){
        mViewBinding.firstButton.setOnClickListener {
            createDir()
        }

        mViewBinding.startButton.setOnClickListener{
            createFile()
        }

        mViewBinding.stopButton.setOnClickListener {
            readData()
        }

        // The pick result comes back through onActivityResult, matched by REQUEST_CODE_PICK.
        mViewBinding.secondButton.setOnClickListener {
            val choiceIntent = Intent(Intent.ACTION_PICK)
            choiceIntent.type = "image/*"
            startActivityForResult(choiceIntent, REQUEST_CODE_PICK)
        }
    }

    private fun createDir(){
        // Only the last three digits of the clock are used: at a time ending in 4567 the name is
        // dirPath + "dir567/". Repeats are possible and then hit the "exists" branch of
        // CreateDirRunnable.
        dirName = dirPath + "dir" + System.currentTimeMillis() % 1000 + File.separator
        dirName?.let {
            showLoading()
            val runnable = CreateDirRunnable(it)
            Thread(runnable).start()
        }
    }

    private fun createFile(){
        // The full millisecond time makes each tap a new path, and later reads follow this file.
        fileName = dirPath + "demo" + System.currentTimeMillis() + ".note"
        fileName?.let {
            showLoading()
            val runnable = CreateFileRunnable(it)
            Thread(runnable).start()
        }
    }

    /**
     * Sets end to now and start 60 000 ms earlier (now 500000 gives start 440000), and a title
     * ending in now % 1000. The clock is read separately for each, so the values may differ by a
     * few ms.
     */
    private fun buildContent(a_: NoteInfo.Builder): Unit {
        val build = RenderProto.newBuilder()
        val tracer = TimeGap.tracer
        tracer.mark(5)
        val paths = ArrayList<Int>(POINT_COUNT)
        for (i in 0 until POINT_COUNT) {
        }
        build.addAllPaths(paths)
        tracer.mark(6)
        tracer.printGap(5, 6, "addAllPath路径耗时")

        a_.setStartTime(System.currentTimeMillis() - 1000 * 60)
            .setEndTime(System.currentTimeMillis())
            .setTitle("笔记标题" + System.currentTimeMillis() % 1000)

        seed++
    }

    /**
     * The worker sends MSG_HIDE_LOADING on every path, so the dialog opened here is always closed.
     */
    private fun readData(){
        showLoading()
        Thread(parseFromFileRunnable).start()
    }

    /**
     * Merges whatever the file already holds into a fresh builder, applies buildContent, then
     * overwrites the file with the result; a new, empty file merges nothing.
     */
    inner class CreateFileRunnable(val createFileName: String): Runnable {
        override fun run() {
            AppLog.logDebugTagged(TAG,
                "demo-------writeProtoBuf() call with: seed = ${seed}, createFileName = $createFileName"
            )
            val a_: NoteInfo.Builder = NoteInfo.newBuilder()
            val file = File(createFileName)
            // If creation fails, the IOException is only logged; the exists() check below then
            // decides whether to write.
            if(!file.exists()){
                try {
                    val res = file.createNewFile()
                    AppLog.logDebugTagged(TAG, "demo-------writeProtoBuf() call with: $res")
                } catch (e: IOException) {
                    AppLog.logDebugWithTrace(TAG, "demo-------writeProtoBuf() call with: ", e)
                }
            }
            if(file.exists() ){
                val tracer = TimeGap.tracer
                tracer.mark(1)
                var stream: FileOutputStream? = null
                try {
                    val ins: InputStream = FileInputStream(file)
                    // use closes the input before FileOutputStream truncates the same file, so
                    // existing content is fully read first.
                    ins.use { a_.mergeFrom(it) }
                    //生成数据
                    buildContent(a_)
                    //写入数据
                    stream = FileOutputStream(file)
                    a_.build().writeTo(stream)
                } catch (e: IOException) {
                    AppLog.logDebugWithTrace(TAG, "demo-------writeProtoBuf() call with: ", e)
                } finally {
                    try {
                        // stream stays null if an exception came before it was opened; close
                        // errors are only logged.
                        stream?.close()
                    } catch (e: IOException) {
                        AppLog.logDebugWithTrace(TAG, "demo-------writeProtoBuf() call with: ", e)
                    }
                }
                tracer.mark(2)
                tracer.printGap(1, 2, "写入耗时")
            }else{
                AppLog.logDebugTagged(TAG, "demo-------writeProtoBuf() call with: 文件不存在")
            }
            // Sent after both branches, so loading is hidden whether or not the write happened.
            handler!!.sendEmptyMessage(MSG_HIDE_LOADING)
        }
    }

    inner class CreateDirRunnable(val createDirName: String): Runnable {
        override fun run() {
            val dirFile = File(createDirName)
            if(dirFile.exists()){
                AppLog.logDebugTagged(TAG, "demo-------CreateDir run() call with: 目录已存在!")
            }else{
                // mkdirs also creates missing parents; res is false if nothing was created.
                val res = dirFile.mkdirs()
                AppLog.logDebugTagged(TAG, "demo-------CreateDir run() call with: res=$res")
            }
            handler!!.sendEmptyMessage(MSG_HIDE_LOADING)
        }
    }

    /**
     * POINT_COUNT is both the list capacity and the loop bound in buildContent. REQUEST_CODE_PICK
     * shares the value 100 with MSG_SHOW_LOADING, but the two are never compared against each
     * other.
     */
    val POINT_COUNT = 100
    val REQUEST_CODE_PICK = 100

    /**
     * Assigned only after a successful image pick; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bytes: ByteArray

    private fun updateImageUI(bitmap: Bitmap?) {
        if(bitmap != null){
            mViewBinding.imageView.setImageBitmap(bitmap)
        }
    }

    private fun updateTextUI(content: String) {
        mViewBinding.textView.text = content
    }

    /**
     * Runs on a worker thread and reads fileName at run time, not when readData was tapped.
     */
    var parseFromFileRunnable = Runnable {

        if(File(fileName).exists()) {
            val tracer = TimeGap.tracer
            tracer.mark(3)
            var ins: InputStream? = null
            try {
                ins = FileInputStream(fileName)

                // Protobuf parse errors are IOException subclasses, so a corrupt file lands in the
                // catch below; an empty file parses as a default message.
                val notes = NoteInfo.parseFrom(ins)

                tracer.mark(9)

                val strBuilder = StringBuilder()
                strBuilder.append(notes.toString())

                val msg_update_ui = Message()
                msg_update_ui.what = MSG_UPDATE_UI
                msg_update_ui.obj = strBuilder.toString()
                handler!!.sendMessage(msg_update_ui)

                tracer.mark(10)
                tracer.printGap(9, 10, "msg耗时")
            } catch (e: IOException) {
                AppLog.logDebugWithTrace(TAG, "demo-------parseFromFile() call with: ", e)
            } finally {
                try {
                    ins?.close()
                } catch (e: IOException) {
                    AppLog.logDebugWithTrace(TAG, "demo-------parseFromFile() call with: ", e)
                }

                // Hiding is in finally so a failed parse still closes the loading view.
                handler!!.sendEmptyMessage(MSG_HIDE_LOADING)
            }
            tracer.mark(4)
            tracer.printGap(3, 4, "读出耗时")
        }else{
            // A missing file shows no text but still hides the loading view.
            handler!!.sendEmptyMessage(MSG_HIDE_LOADING)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK){
            if(data != null && data.data != null){
                val localUri = data.data!!
                var ins: InputStream ?= null
                try {
                    ins = contentResolver.openInputStream(localUri)
                    // decodeStream returns null for data it cannot decode, and updateImageUI then
                    // leaves the image unchanged.
                    val bitmap = BitmapFactory.decodeStream(ins)
                    updateImageUI(bitmap)
                    bytes = ImageUtil.bitmapToByte(bitmap)
                } catch (e: FileNotFoundException) {
                    AppLog.logErrorWithThrowable(TAG, "demo-------onActivityResult() call with: ", e)
                } finally {
                    try {
                        ins?.close()
                    } catch (e: IOException) {
                        AppLog.logDebugWithTrace(TAG, "demo-------onActivityResult() call with: ", e)
                    }
                }
            }
        }
    }

}
