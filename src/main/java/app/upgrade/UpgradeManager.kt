/*
 * Keeps the latest version record, decides whether an upgrade applies, downloads the package and
 * installs it after checking it. The version record is read from UpgradeStore at construction and
 * replaced through setVersion, which also starts a background cleanup of any package stored for a
 * different version. checkUpgradeManually posts the record to the "upgrade_dialog" channel. When
 * an upgrade is available on Wi-Fi, it calls downloadUpgradeApk, which uses an atomic flag so only
 * one download runs and reports progress, completion and failure through the
 * "upgrade_download_event" channel. downloadState, notification and latestVersion are shared
 * between callers and the download callbacks.
 */
package app.upgrade

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.livebus.LiveEventBus as LiveEventBusHub
import app.log.AppLog
import app.prefs.UpgradeStore
import app.util.ApkInstaller
import app.util.DeviceConstants
import app.util.NetworkUtil
import app.util.TextUtil
import app.util.showToast
import app.util.showToastMessage
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.control.update.Version
import com.sohu.sohuvideo.assistant.control.update.VersionDownloadInfo
import com.sohu.sohuvideo.assistant.control.update.VersionPromptInfo
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.util.FileUtils
import download.DownloadHelper
import download.DownloadListener
import download.ResourceMessage
import notification.ProgressNotification
import notification.ProgressNotificationInfo
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so the companion's holder builds the only instance, and callers
 * reach it through getInstance.
 */
class UpgradeManager private constructor() {
    /**
     * Holds 0 when no mode is set, or MODE_SILENT or MODE_VISIBLE; the completion and failure
     * callbacks reset it to 0 so the next download picks its mode afresh.
     */
    private var downloadState = 0
    /**
     * Exists only while a silent-mode download runs; createNotification builds it and the
     * completion or failure callbacks cancel it and set it back to null.
     */
    private var notification: ProgressNotification? = null
    val MODE_SILENT = 1
    val MODE_VISIBLE = 2
    /**
     * Set by compareAndSet when a download starts and cleared only in the completion or failure
     * callbacks, so a second call while one is in flight does not start another transfer.
     */
    private val downloading = AtomicBoolean(false)
    /**
     * Formats megabyte sizes with two decimals and at least one integer digit, e.g. 1.5 becomes
     * "1.50" and 0.25 stays "0.25".
     */
    private val sizeFormat = DecimalFormat("##0.00")
    private val timeSimpleFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Stays null when the store has no saved record, and every reader below checks for null before
     * using it.
     */
    private var latestVersion: Version?
    private var lastProgressTime : Long = 0

    /**
     * Reading the persisted record here lets upgrade checks work right after a process restart,
     * before any new version arrives.
     */
    init {
        //读新版本信息
        latestVersion = UpgradeStore.getInstance().getVersion()
    }

    /**
     * 判断APK的版本号是否高于当前运行中的版本
     */
    fun isNewerApk(file: File?, context: Context): Boolean {
        // Stays false for a null or missing file, for an archive the package manager cannot parse,
        // or for one whose package name or signatures differ from the running app.
        var isNewer = false
        if (file == null || !file.exists()) {
            return isNewer
        }
        // Signatures are requested so isSignedLikeRunningApp can compare them with the installed
        // app's.
        val packageInfo = context.packageManager.getPackageArchiveInfo(
            file.toString(),
            PackageManager.GET_ACTIVITIES or PackageManager.GET_SIGNATURES
        )
        if (null != packageInfo && isSignedLikeRunningApp(packageInfo, context)) {
            val versionCode = packageInfo.versionCode
            val appVersionCode = DeviceConstants.getAppVersionCode(context)
            AppLog.logDebugTagged(TAG, "isNewerSouhuApk version=$versionCode")
            AppLog.logDebugTagged(TAG, "getAppVersionCode version=$appVersionCode")
            // The comparison is strict: an archive with the same version code as the running app
            // does not count as newer.
            if (versionCode > appVersionCode) {
                isNewer = true
            }
        }
        return isNewer
    }

    /**
     * Accepts the archive only if its package name equals the running app's and its signature set
     * equals the installed one; a null signature array on either side gives false.
     */
    private fun isSignedLikeRunningApp(archiveInfo: PackageInfo, context: Context): Boolean {
        if (archiveInfo.packageName != context.packageName) {
            return false
        }
        val archiveSignatures = archiveInfo.signatures ?: return false
        val installedSignatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures ?: return false
        // Comparing as sets ignores order and duplicates; an empty archive array is rejected even
        // if the installed array is also empty.
        return archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
    }

    /**
     * 当前是否有安装权限，以wifi信号作为判断条件
     */
    fun hasInstallPermission(): Boolean {
        return NetworkUtil.isWifi(SohuAssistantApplication.getInstance())
    }

    /**
     * 取消所有网络访问
     */
    fun cancelRequests() {
        ApiRequests.checkVersion()
    }

    /**
     * 记录展示过弹窗升级策略的时刻
     */
    fun recordUpgradePrompt() {
        if (null != latestVersion) {
            // Stores the record's latestver with the current wall-clock time in milliseconds; with
            // no record, nothing is saved.
            val versionPromptInfo = VersionPromptInfo(latestVersion!!.latestver, System.currentTimeMillis())
            UpgradeStore.getInstance().saveVersionPromptInfo(versionPromptInfo)
        }
    }

    /**
     * 切换升级提示下载方式，已是静默下载时不再更换
     */
    fun applyDownloadMode(manual: Boolean) {
        // As the branches are written, a manual call gives MODE_VISIBLE and a non-manual call
        // gives MODE_SILENT, except that once silent the state stays silent until a callback
        // resets it to 0; e.g. visible followed by a non-manual call becomes silent, but silent
        // followed by a manual call stays silent.
        if (downloadState == MODE_SILENT) {
            // 下载中已经是静默下载则不处理
        } else if (downloadState == MODE_VISIBLE) {
            // 下载中已经是手动下载，只有在是手动下载的时候才更新为手动下载
            if (manual) {
                downloadState = MODE_VISIBLE
            } else {
                downloadState = MODE_SILENT
            }
        } else {
            // 下载中并非手动OR静默，只有在手动模式的时候才标记手动模式
            if (manual) {
                downloadState = MODE_VISIBLE
            } else {
                downloadState = MODE_SILENT
            }
        }
    }

    /**
     * 设置新的版本信息，并删除老的APK包
     */
    fun setVersion(version: Version?) {
        // Passing null clears both the field and the stored record; the cleanup below then deletes
        // nothing because it needs a non-null latestVersion.
        latestVersion = version
        //保存最新版本信息
        UpgradeStore.getInstance().saveVersion(version)
        // Called after the assignment so the cleanup compares the stored package against the new
        // version.
        cleanLowerVersionApk()
    }

    /**
     * 手动检查升级
     */
    fun checkUpgradeManually() {

        // The loading indicator is told to hide first, whatever the record holds, even when it is
        // null.
        LiveEventBusHub.getInstance().getChannel("hide_upgrade_loading").postValue(null)

        if (null != latestVersion) {
            val upgradeProp = latestVersion!!.upgrade
            AppLog.logDebugTagged(TAG, "checkUpgradeManual: $latestVersion")
            // 0：无更新；1、2：有更新
            when (upgradeProp) {
                0 -> {
                    AppLog.logDebugTagged(TAG, "checkUpgradeManual: NO_UPDATE")
                    LiveEventBusHub.getInstance()
                        .getChannelTyped("upgrade_dialog", Version::class.java)
                        .postValue(latestVersion)
                }

                1, 2 -> {
                    LiveEventBusHub.getInstance()
                        .getChannelTyped("upgrade_dialog", Version::class.java)
                        .postValue(latestVersion)
                    // A download starts only when isUpgradeAvailable holds and Wi-Fi is connected;
                    // manual=true puts it in visible mode, so no notification is created.
                    if (isUpgradeAvailable) {
                        //下载更新
                        if (hasInstallPermission()) {
                            downloadUpgradeApk(true)
                        }
                    } else {
                        AppLog.logDebugTagged(TAG, "checkUpgradeManual: 新版本信息不完整或者低于当前运行版本")
                    }
                }
                else -> {}
            }
        } else {
            AppLog.logDebugTagged(TAG, "checkUpgradeManual: 升级信息为空，不展示升级弹窗")
        }
    }

    /**
     * 删除已经下载的旧版本APK包
     */
    fun cleanLowerVersionApk() {
        // Runs on a new thread; it deletes the stored package and clears its record only when the
        // record's latestver differs from the current version's, and does nothing when either is
        // null.
        Thread {
            AppLog.logDebugTagged(TAG, "deleteLowerVersionSohuApk")
            val store = UpgradeStore.getInstance()
            val versionDownloadInfo = store.getVersionDownloadInfo()
            if (versionDownloadInfo != null) {
                if (latestVersion != null && versionDownloadInfo.latestver != latestVersion!!.latestver) {
                    AppLog.logDebugTagged(TAG, "latestver: " + versionDownloadInfo.latestver + ", apkPath: " + versionDownloadInfo.apkPath)
                    if (TextUtil.isNotBlank(versionDownloadInfo.apkPath)) {
                        val apkFile = File(versionDownloadInfo.apkPath)
                        if (apkFile.exists()) {
                            AppLog.logDebugTagged(TAG, "run: deleteLowerVersionSohuApk，删除旧版本apk")
                            apkFile.delete()
                        }
                    }
                    // The record is cleared even when the path is blank or the file is already
                    // gone, so latestApkPath cannot return a stale path.
                    store.saveVersionDownloadInfo(null)
                }
            }
        }.start()
    }

    /**
     * 下载升级包
     */
    fun downloadUpgradeApk(manual: Boolean) {
        // A valid package already stored for the current version ends the call before any mode
        // change or notification.
        if (isApkValid(latestApkPath)) {
            AppLog.logDebugTagged(TAG, "downloadUpgradeApk: 对应版本apk已成功下载，不再重复下载")
            return
        }
        // A null record or null URL becomes an empty string, which sends control to the final else
        // branch.
        val downloadUrl = latestVersion?.updateurl ?: ""
        if (TextUtil.isNotBlank(downloadUrl)) {
            if (downloading.compareAndSet(false, true)) {
                /**开始下载*/
                applyDownloadMode(manual)
                createNotification()
                val downloadHelper = DownloadHelper()
                downloadHelper.downloadAsync(downloadUrl, object : DownloadListener {
                    override fun onProgress(DownloadedBytes: Long, totalBytes: Long) {
                        // The percentage uses integer division after multiplying by 100, e.g. 50
                        // of 200 bytes gives 5000 / 200 = 25.
                        val progress = (100 * DownloadedBytes / totalBytes).toInt()
                        AppLog.logDebugTagged(
                            TAG,
                            "downloadUpgradeApk DownloadedBytes: " + DownloadedBytes + " totalBytes: " + totalBytes + " progress: " + progress
                        )
                        // Each progress callback posts code 1001 with the current mode and
                        // percentage on the download event channel.
                        LiveEventBusHub.getInstance()
                            .getChannelTyped("upgrade_download_event", ResourceMessage::class.java)
                            .postValue(ResourceMessage(1001, downloadState, progress))
                        handleProgress(DownloadedBytes.toFloat(), totalBytes.toFloat(), progress)
                    }

                    override fun onComplete(downloadPath: String?) {
                        AppLog.logDebugTagged(TAG, "downloadUpgradeApk downloadPath: $downloadPath")
                        // The path is checked again on completion; an invalid or blank path is
                        // treated as a failure and goes to handleFailure.
                        if (isApkValid(downloadPath)) {
                            /**下载完成，缓存当前版本信息*/
                            if (latestVersion != null && TextUtil.isNotEmpty(downloadPath)) {
                                // Saving this record is what lets latestApkPath return this path,
                                // and what lets a later setVersion cleanup find and delete it.
                                val downloadInfo = VersionDownloadInfo(latestVersion!!.latestver, downloadPath!!)
                                UpgradeStore.getInstance().saveVersionDownloadInfo(downloadInfo)
                            }
                            val newMsg = ResourceMessage(1002, downloadState)
                            LiveEventBusHub.getInstance()
                                .getChannelTyped("upgrade_download_event", ResourceMessage::class.java)
                                .postValue(newMsg)
                            // The flag is cleared only after the completion event is posted, so a
                            // new download can start from then on.
                            downloading.set(false)
                            /**关闭通知*/
                            if (notification != null) {
                                //更新notification通知状态
                                val progressInfo = notification!!.progressInfo
                                progressInfo?.title = SohuAssistantApplication.getInstance().getString(R.string.update_over)
                                if (notification != null) {
                                    notification!!.cancel()
                                }
                                notification = null
                            }
                            /**触发弹窗安装*/
                            if (downloadState == MODE_SILENT) {
                                //下载完成即安装应用
                                val latestPath: String? = latestApkPath
                                // Only silent mode installs from here, through installUpgradeApk;
                                // in visible mode the completion event is all this code does.
                                if (isApkValid(latestPath)) {
                                    AppLog.logDebugTagged(TAG, "开始安装")
                                    installUpgradeApk(latestPath, SohuAssistantApplication.getInstance())
                                }
                                showToast(R.string.str_upgrade_download_succ)
                            }
                        } else {
                            AppLog.logDebugTagged(TAG, "downloadUpgradeApk: 对应版本apk下载失败")
                            handleFailure()
                        }
                        // Reset after both branches; handleFailure has already set it to 0 on the
                        // failure path.
                        downloadState = 0
                    }

                    /**
                     * 进度回调的公共操作
                     */
                    fun handleProgress(downloadSoFarBytes: Float, totalBytes: Float, progress: Int) {
                        // In visible mode there is no notification, so progress goes out only
                        // through the event channel.
                        if (notification == null) {
                            return
                        }
                        // Bytes are divided by 1024 twice to get megabytes, e.g. 3145728 bytes
                        // gives "3.00".
                        val downloadSoFar = sizeFormat.format(downloadSoFarBytes / 1024 / 1024)
                        val total = sizeFormat.format(totalBytes / 1024 / 1024)
                        // 更新notification通知状态
                        val progressInfo = notification!!.progressInfo
                        progressInfo?.title = SohuAssistantApplication.getInstance().getString(R.string.update_text)
                        //限制notification更新频率
                        if (System.currentTimeMillis() - lastProgressTime > 1000) {
                            if (notification != null) {
                                notification!!.showProgress(progress, downloadSoFar + "M/" + total + "M")
                            }
                            // The timestamp is stored on the manager, not the listener, so
                            // notification updates are limited to one per second across downloads
                            // as well as within one.
                            lastProgressTime = System.currentTimeMillis()
                        }
                    }

                    // Posts code 1003 with the current mode, clears the in-flight flag, cancels
                    // any notification, shows a toast only in silent mode, then resets the mode.
                    fun handleFailure() {
                        val newMsg = ResourceMessage(1003, downloadState)
                        LiveEventBusHub.getInstance()
                            .getChannelTyped("upgrade_download_event", ResourceMessage::class.java)
                            .postValue(newMsg)
                        downloading.set(false)
                        //关闭通知
                        if (notification != null) {
                            notification!!.cancel()
                            notification = null
                        }

                        //提示下载失败
                        if (downloadState == MODE_SILENT) {
                            showToast(R.string.str_upgrade_download_failed)
                        }
                        downloadState = 0
                    }
                })
                //下载Toast
                if (downloadState == MODE_SILENT) {
                    // This toast runs right after downloadAsync returns, so in silent mode it
                    // follows the start of the transfer.
                    showToast(R.string.str_version_downloading_alert)
                }
            } else {
                // When a download is already running, this call can still switch the mode from
                // visible to silent and create a notification mid-download, which the next
                // progress callback then fills in.
                applyDownloadMode(manual)
                createNotification()
                if (downloadState == MODE_SILENT) {
                    showToast(R.string.str_version_downloading_already)
                }
            }
        } else {
            // With no download URL, a toast appears only if an earlier call left the mode silent.
            if (downloadState == MODE_SILENT) {

                showToast(R.string.str_version_downloading_during)
            }
        }
    }

    val latestApkPath: String?
        /**
         * 获取最新版本安装包路径
         */
        get() {
            var apkPath: String? = null
            val downloadInfo = UpgradeStore.getInstance().getVersionDownloadInfo()
            // The path is returned only when the stored download record belongs to the same
            // latestver as the current record; otherwise the result is null.
            if (downloadInfo?.latestver == latestVersion?.latestver) {
                if (downloadInfo != null) {
                    apkPath = downloadInfo.apkPath
                }
            }
            AppLog.logDebugTagged(TAG, "getLatestApkPath: $apkPath")
            return apkPath
        }

    fun getLatestVersion(): Version? = latestVersion

    /**
     * 判断升级信息是否有效，并且当前应用版本低于升级版本
     */
    val isUpgradeAvailable: Boolean
        get() {
            // True only when the record exists, isDataCorrect holds, it is higher than the running
            // version and its upgrade value is not 0.
            var isAvaliable = false
            if (null != latestVersion && latestVersion!!.isDataCorrect) {
                val context: Context = SohuAssistantApplication.getInstance().applicationContext
                if (latestVersion!!.isHigherVersionThanRunning(context) && latestVersion!!.upgrade != 0) {
                    isAvaliable = true
                }
            }
            return isAvaliable
        }

    /**
     * 创建状态栏对象
     */
    fun createNotification() {
        // The notification is built at most once per download and only in silent mode, with start
        // and update strings as its text and an empty Intent.
        if (notification == null && downloadState == MODE_SILENT) {
            val application = SohuAssistantApplication.getInstance()
            val progressInfo = ProgressNotificationInfo(
                SohuAssistantApplication.getInstance().getString(R.string.start_update),
                SohuAssistantApplication.getInstance().getString(R.string.update_text), Intent()
            )
            notification = ProgressNotification(application, progressInfo, 1000)
        }
    }

    /**
     * 安装下载好的APK包
     */
    fun installUpgradeApk(downloadPath: String?, context: Context) {
        AppLog.logDebugTagged(TAG, "installUpgradeApk")
        val file = File(downloadPath!!)
        // Installation goes ahead only when isNewerApk accepts the file; otherwise the file is
        // deleted and the download record cleared on a background thread, so latestApkPath cannot
        // offer it again.
        if (isNewerApk(file, context)) {
            ApkInstaller.installApk(file, context)
        } else {
            AppLog.logDebugTagged(TAG, "程序文件校验失败，取消安装")
            showToastMessage("程序文件校验失败，取消安装")
            // 取消安装，程序包认证失败，删除当前文件
            Thread {
                AppLog.logDebugTagged(TAG, "installUpgradeApk file delete")
                file.delete()
                UpgradeStore.getInstance().saveVersionDownloadInfo(null)
            }.start()
        }
        AppLog.logDebugTagged(TAG, "installUpgradeApk end")
    }

    /**
     * 判断路径对应的安装包是否有效
     */
    fun isApkValid(apkPath: String?): Boolean {
        // A blank path fails at once; ApkInstaller gets the first check, and on API 21 or higher
        // an existing file that parses as an archive with a non-blank package name is also
        // accepted. Version and signature are not checked here, only in installUpgradeApk.
        if (TextUtil.isBlank(apkPath)) {
            return false
        }
        val context: Context = SohuAssistantApplication.getInstance().applicationContext
        if (ApkInstaller.isValidApk(apkPath, context)) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && TextUtil.isNotBlank(apkPath)) {
            val pm = context.packageManager
            if (FileUtils.isExistingFilePath(apkPath)) {
                val info = pm.getPackageArchiveInfo(apkPath!!, PackageManager.GET_ACTIVITIES)
                return info != null && TextUtil.isNotBlank(info.packageName)
            }
        }
        return false
    }

    /**
     * Same checks as isUpgradeAvailable except that only upgrade value 2 counts, so 1 is available
     * but not forced.
     */
    val isForceUpgrade: Boolean
        /**
         * 判断升级信息是否有效、当前应用版本低于升级版本，并且为强制升级
         */
        get() {
            if (null != latestVersion && latestVersion!!.isDataCorrect) {
                val context: Context = SohuAssistantApplication.getInstance().applicationContext
                if (latestVersion!!.isHigherVersionThanRunning(context)) {
                    if (latestVersion!!.upgrade == 2) {
                        return true
                    }
                }
            }
            return false
        }

    companion object {

        private const val TAG = "UpgradeManager"

        /**
         * Holds the one instance created in the nested holder, so getInstance always returns the
         * same object.
         */
        private val INSTANCE = InstanceHolder.manager

        private class InstanceHolder {
            companion object {
                val manager: UpgradeManager
                    get() = UPGRADE_MANAGER
                private val UPGRADE_MANAGER = UpgradeManager()
            }
        }

        fun getInstance(): UpgradeManager {
            return INSTANCE
        }
    }
}
