/*
 * Downloads the converted page images of a PPT task into a temporary folder. Once every image is
 * on disk, it swaps that folder in as the note's background-image folder and writes the note data.
 * process reads the saved download info from NoteDownloadStore, and fillNoFoundList builds the
 * list of images still missing. downloadPictures then fetches them in parallel through Retrofit
 * callbacks, blocking on a latch until each has finished. Each callback streams its body through
 * savePicture, which feeds the shared downloadedBytes counter via the synchronized updateProgress
 * and discardProgress and records success through markPictureSuccess. One retry pass for images
 * still unmarked follows before the result is judged.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertTask
import app.log.AppLog
import app.prefs.NoteDownloadStore
import app.util.NoteFileUtils
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo
import com.sohu.sohuvideo.assistant.model.PPtPictureDownloadData
import com.sohu.sohuvideo.assistant.model.UploadFileStatusModel
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.net.AuthHeaderInterceptor
import com.sohu.sohuvideo.assistant.net.PptTestApi
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.util.FileUtils
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import factory.RetrofitFactoryProvider
import notemanager.NoteDataConverter
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 图片下载任务
 */
class PictureDownloadJob : BaseConvertJob() {
    private val logTag = "PictureDownloadJob"

    /**
     * Assigned in the init block below, so it is set before any method runs.
     */
    private var api: PptTestApi
    /**
     * Bytes counted toward progress. fillNoFoundList resets it to the size of images already on
     * disk, then it is raised per chunk from several callback threads and lowered again for an
     * image that fails; after the reset, writes go through synchronized methods.
     */
    private var downloadedBytes: Long = 0


    /**
     * Starts one asynchronous request per entry and blocks the calling thread until the latch
     * reaches zero. The latch is sized to the whole list, so entries with a blank URL count down
     * at once and never hold it. Saving runs inside onResponse before countDown, so when await
     * returns every written file is closed and its mark recorded.
     */
    fun downloadPictures(downloadInfo: PPtDownloadInfo, waitToDownloadList: List<PPtPictureDownloadData>, bgImgsForderPath: String, task: PPtConvertTask) {
        // With no total size, no bytes are counted for progress, which also keeps updateProgress
        // from dividing by zero.
        val hasSize = downloadInfo.imagesFileSize > 0
        val latch = CountDownLatch(waitToDownloadList.size)
        for (data in waitToDownloadList) {
            if (data.remoteUrl.isNotBlank()) {
                AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 开始下载图片," + data.pageNum)
                api.downloadFile(data.remoteUrl)
                        .enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                // A missing body gives 0 and is handled like an HTTP error:
                                // nothing is saved, the image stays unmarked and the retry pass in
                                // process picks it up. OkHttp reports an unknown length as -1,
                                // which passes this check and is saved.
                                val responseContentLength = response.body()?.contentLength() ?: 0.toLong()
                                if (response.isSuccessful && responseContentLength != 0L) {
                                    // 保存文件
                                    savePicture(data, bgImgsForderPath, response, hasSize, task, downloadInfo)
                                } else {
                                    AppLog.logErrorTagged("pictureDownloadJob", "note_file_convert_progress 图片下载异常,${data.pageNum},code = ${response.code()},errorBody = ${response.errorBody()?.string()}")
                                }
                                latch.countDown()
                            }

                            // Network failures also count down so await can return; the image
                            // stays unmarked for the retry pass.
                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                latch.countDown()
                                AppLog.logErrorWithThrowable("pictureDownloadJob", "note_file_convert_progress 图片下载异常," + data.pageNum, t)
                            }
                        })
            } else {
                latch.countDown()
            }
        }
        latch.await()
    }

    /**
     * 图片下载从这里开始
     */
    override fun process(context: Context, data: PPtConvertTask): PPtConvertTask {
        val pptDirPath = data.noteDirPath
        val bgImgsTmpDirPath = NoteFileUtils.getBgImgsTmpDir(pptDirPath)

        val bgImgsTmpDir = File(bgImgsTmpDirPath)
        // Images are written to a temporary folder so the existing background folder stays intact
        // until every image has arrived.
        if (!bgImgsTmpDir.exists() || !bgImgsTmpDir.isDirectory) {
            bgImgsTmpDir.mkdirs()
        }

        // 读取下载的文件信息
        val downloadInfo = NoteDownloadStore.instance.getDownloadInfo(data.noteCreateTime)
        if (downloadInfo == null) {
            // 无本地下载信息记录，笔记被删除
            data.errorStatus = -7
            updateTask(context, data)
            return data
        }

        val pictureDataList = downloadInfo.pics
        // 待下载的图片
        val waitToDownloadList = arrayListOf<PPtPictureDownloadData>()
        // Besides filling the list, this resets downloadedBytes to the bytes already on disk, so
        // progress resumes from there.
        fillNoFoundList(pictureDataList, waitToDownloadList, bgImgsTmpDirPath)
        // Everything is already on disk; nothing is fetched and the temp folder is moved into place below.
        if (waitToDownloadList.isEmpty()) {
            // 无需下载了
            AppLog.logDebugTagged(logTag, "note_file_convert_progress 没有未下载的图片，直接返回")
        } else {
            // 查询一下远端是否被删除了
            if (data.status == 9) {
                // The server is asked only when an earlier run already reached status 9; an
                // unreadable or non-200 answer counts as not deleted and downloading continues.
                if (isRemoteDeleted(data)) {
                    data.errorStatus = -7
                    updateTask(context, data)
                    return data
                }
            }
        }

        val sizeTotal = downloadInfo.imagesFileSize
        AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 开始下载,总大小:$sizeTotal,已下载大小:$downloadedBytes")

        // Set before downloading, and it is the value the check above looks for on a later run.
        data.status = 9
        updateTask(context, data)

        // The wait list holds copies, so success reaches downloadInfo.pics only through
        // markPictureSuccess.
        downloadPictures(downloadInfo, waitToDownloadList, bgImgsTmpDirPath, data)

        // 校验是否全部下载完毕,将未下载完毕的再次下载
        val pictures = downloadInfo.pics
        // Read from downloadInfo.pics rather than the wait list because only the originals carry
        // the marks; these entries are the originals themselves.
        val newWaitToDownloadList = pictures.filter { !it.isSuccess }

        if (newWaitToDownloadList.isNotEmpty()) {
            AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 从新下载,总大小:$sizeTotal,已下载大小:$downloadedBytes,从新下载文件数量:${newWaitToDownloadList.size}")
            // Exactly one retry pass; anything still unmarked afterwards ends the job with -14.
            downloadPictures(downloadInfo, newWaitToDownloadList, bgImgsTmpDirPath, data)
        }

        if (allPicturesDownloaded(downloadInfo)) {
            AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 全部图片下载完成")

            // The old folder is deleted before the rename so the temporary folder can take over
            // its path.
            val bgImagesDirPath = NoteFileUtils.getBgImgsDir(data.noteDirPath)

            // 删除原有文件
            FileUtils.deleteFolder(bgImagesDirPath)

            AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 删除原文件夹")

            val tmpDir = bgImgsTmpDir

            // 原有文件夹已经被删除，将临时文件夹更名为格式文件夹
            tmpDir.renameTo(File(bgImagesDirPath))

            AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 临时文件夹更名为正式文件夹")

            // 全部下载完毕
            data.status = 10
            // Builds the note's PPT data from the download info and the task's file name; the next
            // line writes it as proto into the note's directory.
            data.note = NoteDataConverter.createPPtDataFromDownload(downloadInfo, data.noteFileName)
            // Kept in the note as its PPT data, which PPtViewModel and the conversion into a whiteboard read.
            NoteFileUtils.saveNoteData(NoteDataConverter.convertPPtNoteDataToProto(data.note), NoteFileUtils.getPptNoteDataPath(data.noteDirPath))

            reportProgress(data)
        } else {
            // At least one image failed both passes. The temporary folder and the marks saved so
            // far stay, so a later run fetches only what is missing.
            data.errorStatus = -14
            updateTask(context, data)
            AppLog.logDebugTagged(logTag, "note_file_convert_progress 有未下载成功的图片")
        }

        return data
    }

    /**
     * 模拟断点续传，检查哪些图片已经下载完毕，把未下载完毕的填充到待下载列表
     */
    private fun fillNoFoundList(allPicturesFromServer: List<PPtPictureDownloadData>, waitToDownloadList: ArrayList<PPtPictureDownloadData>, targetDirPath: String) {
        AppLog.logDebugTagged(logTag, "note_file_convert_progress fillNoFoundList start")
        waitToDownloadList.clear()
        downloadedBytes = 0
        // A marked image is trusted only if its file exists in the target folder; otherwise its
        // mark is cleared and a copy is queued, and unmarked images are always queued. Example:
        // three images with the first two marked and only the first file present give a wait list
        // of images two and three, and downloadedBytes equal to the first file's size.
        allPicturesFromServer.forEachIndexed { index, data ->
            // 已经标记下载成功
            if (data.isSuccess) {
                val fileName = NoteFileUtils.getBgImageName(index)
                val targetPath = targetDirPath + File.separator + fileName
                AppLog.logDebugTagged(logTag, "note_file_convert_progress fillNoFoundList $targetPath isSuccess")
                if (!FileUtils.isExistingFilePath(targetPath)) {
                    data.isSuccess = false // 防止误标注为下载成功
                    AppLog.logDebugTagged(logTag, "note_file_convert_progress fillNoFoundList $targetPath file no found")
                    // 如果图片在本地未找到,就重新下载
                    waitToDownloadList += PPtPictureDownloadData.copy(data)
                } else {
                    val file = File(targetPath)
                    downloadedBytes += file.length()
                }
            } else {
                AppLog.logDebugTagged(logTag, "note_file_convert_progress fillNoFoundList 需要下载 ${data.remoteUrl}")
                waitToDownloadList += PPtPictureDownloadData.copy(data)
            }
        }
    }

    /**
     * Takes tasks from status 8 upward, the status QueryConvertStatusJob sets when its poll stores
     * the download info.
     */
    override fun accepts(data: PPtConvertTask): Boolean {
        return data.status >= 8
    }

    private fun allPicturesDownloaded(downloadInfo: PPtDownloadInfo): Boolean {
        val pics = downloadInfo.pics
        // Also true for an empty list.
        return pics.none { !it.isSuccess }
    }

    /**
     * Builds a separate client with AuthHeaderInterceptor and 30 second connect, read and write
     * timeouts, and converts responses with the factory from RetrofitFactoryProvider.
     */
    init {
        val okBuilder = OkHttpClient.Builder().addInterceptor(AuthHeaderInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        api = Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .client(okBuilder)
                .addConverterFactory(RetrofitFactoryProvider.create())
                .build()
                .create((PptTestApi::class.java))
    }

    /**
     * Blocking request on the calling thread, parsed with DefaultResultParserNoCheckStatus;
     * isRemoteDeleted checks the result's type before using it.
     */
    private fun queryConvertStatus(remoteId: Long, deviceId: String) =
            ApiRequests.buildOfficeStatusRequest(remoteId, deviceId).let {
                OkhttpManager().execute(it, DefaultResultParserNoCheckStatus(UploadFileStatusModel::class.java))
            }

    private fun isRemoteDeleted(task: PPtConvertTask): Boolean {
        // 查看文件状态
        val deviceId = AppInfo.getDeviceIdOrCreate()
        val remoteId = task.remoteId
        // 查询文件状态
        val result = queryConvertStatus(remoteId, deviceId)

        AppLog.logDebugTagged(logTag, "note_file_convert_progress QueryConvert , remoteId = ${task.remoteId} = $result")

        if (result !is UploadFileStatusModel) {
            AppLog.logDebugTagged(logTag, "note_file_convert_progress convert ppt , 接口数据转换错误")
            return false
        }
        // True only for a parsed model with status 200 whose data status is 5; every other
        // outcome, including null data, gives false.
        return if (result.status == 200) { // 根据状态码判断 status 值
            val coverStatus = result.data?.status
            if (coverStatus == 5) {// 文件以删除
                AppLog.logDebugTagged(logTag, "note_file_convert_progress convert ppt , 文件删除")
                true
            } else {
                AppLog.logDebugTagged(logTag, "note_file_convert_progress convert ppt , 接口返回错误")
                false
            }
        } else {
            AppLog.logDebugTagged(logTag, "note_file_convert_progress convert ppt , 接口返回错误")
            false
        }
    }

    /**
     * Synchronized because callbacks for different images finish on different threads and each
     * saves the whole downloadInfo. The pic passed in is a copy from the wait list, so the
     * originals are found by pageNum and updated before saving.
     */
    @Synchronized
    private fun markPictureSuccess(task: PPtConvertTask, downloadInfo: PPtDownloadInfo, pic: PPtPictureDownloadData) {
        val pics = downloadInfo.pics
        pics.filter { it.pageNum == pic.pageNum }.forEach {
            it.localFileName = pic.localFileName
            it.isSuccess = true
        }
        NoteDownloadStore.instance.saveDownloadInfo(task.noteCreateTime, downloadInfo)
    }

    /**
     * Streams the body in 1024 byte chunks into the file named for pic.pageNum, adding each chunk
     * to progress only when a total size is known. A cancel stops the copy and leaves the image
     * unmarked, while an exception is logged and swallowed. In both cases the bytes counted here
     * are subtracted again in finally, so the percentage covers only images that finished.
     */
    private fun savePicture(pic: PPtPictureDownloadData, bgImgsTmpDirPath: String, response: Response<ResponseBody>, hasTotalSize: Boolean, task: PPtConvertTask, downloadInfo: PPtDownloadInfo) {
        var fos: FileOutputStream? = null

        var inputStream: InputStream? = null
        var bis: BufferedInputStream? = null
        var countedBytes = 0L

        try {
            val fileName = NoteFileUtils.getBgImageName(pic.pageNum)
            val localPath = bgImgsTmpDirPath + File.separator + fileName
            inputStream = response.body()?.byteStream()
            // 存为本地文件
            val tmpFile = File(localPath)
            // An old or partial file is replaced rather than appended to.
            if (tmpFile.exists()) {
                tmpFile.delete()
                // 删除文件后再创建一下
                tmpFile.createNewFile()
            }
            fos = FileOutputStream(tmpFile)
            bis = BufferedInputStream(inputStream)

            val byteArray = ByteArray(1024)
            var bytes: Int
            while (bis.read(byteArray).also { bytes = it } != -1) {
                if (isCancelled()) {
                    break
                }
                fos.write(byteArray, 0, bytes)
                if (hasTotalSize) {
                    countedBytes += bytes
                    updateProgress(bytes, task, downloadInfo.imagesFileSize)
                }
            }

            if (!isCancelled()) {
                pic.localFileName = fileName
                pic.isSuccess = true
                markPictureSuccess(task, downloadInfo, pic)
            }
            AppLog.logDebugTagged("pictureDownloadJob", "note_file_convert_progress 图片保存完成,${pic.pageNum}")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppLog.logErrorWithThrowable("pictureDownloadJob", "note_file_convert_progress 图片下载异常 ${pic.pageNum} ,catch :", e)
        } finally {
            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                bis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The copy's flag is set only after the full body was written without a cancel.
            if (!pic.isSuccess) {
                discardProgress(countedBytes)
            }
        }
    }

    @Synchronized
    private fun discardProgress(read: Long) {
        downloadedBytes -= read
    }

    @Synchronized
    private fun updateProgress(read: Int, task: PPtConvertTask, sizeTotal: Long) {
        downloadedBytes += read.toLong()
        // Example: imagesFileSize 2,000,000 and downloadedBytes 500,000 give 25. reportProgress
        // fires only when the whole percent changes, not once per chunk.
        val progress = (downloadedBytes * 100f / sizeTotal).toInt()
        if (task.progress != progress) {
            task.progress = progress
            AppLog.logDebugTagged(logTag, "note_file_convert_progress 图片下载进度 ${task.progress}")
            reportProgress(task)
        }
    }
}
