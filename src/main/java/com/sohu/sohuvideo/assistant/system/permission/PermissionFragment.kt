/*
 * Runs a runtime-permission flow from a fragment and reports a single outcome to a
 * PermissionListener. requestPermission sorts the requested models with PermissionBuilder and
 * keeps that request's state in a ProcessVariables stored in curProcessVar. It then either passes
 * at once, shows a dialog pointing to app settings, or asks for the pending models one system
 * request at a time. Each onRequestPermissionsResult records the results and asks for the next
 * model; after the last one it decides from the collected results. A manage-all-files model adds a
 * final step through a system settings page, whose return arrives in onActivityResult.
 */
package com.sohu.sohuvideo.assistant.system.permission

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.filepicker.FileChooserUtils
import app.log.AppLog
import app.toast.ToastUtils
import permission.PermissionRequestHelper
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog

class PermissionFragment : Fragment() {
    private val TAG = "PermissionFragment"
    /**
     * onActivityResult routes on REQUEST_CODE_SETTINGS and REQUEST_CODE_APP_FILE_MANAGE;
     * onRequestPermissionsResult reacts only to REQUEST_CODE_PERMISSION.
     */
    private val REQUEST_CODE_SETTINGS = 1001
    private val REQUEST_CODE_APP_FILE_MANAGE = 1003
    private val REQUEST_CODE_PERMISSION = 1101

    /**
     * Replaced on every requestPermission call, so results that arrive later are judged against
     * the newest request's state.
     */
    private var curProcessVar: ProcessVariables? = null

    /**
     * Holds one request's state: its inputs, its listener, the cursor over pending models and the
     * grant results collected so far. modeList must be non-null, because stillAskList is read
     * through !! during construction.
     */
    inner class ProcessVariables(
        permissionParams: PermissionParams?,
        permissionModels: List<PermissionModel>?,
        modeList: TwoPermissionModeList?
    ) {
        //当前权限组数据
        private val permissionParams: PermissionParams? = permissionParams
        private var listener: PermissionListener? = null
        private val permissionModels: List<PermissionModel>? = permissionModels
        private val modeList: TwoPermissionModeList? = modeList
        /*当前要申请的权限组 参数中的所有权限*/
        private var permissionStrings: MutableList<String> = permissionParams?.permissionModels?.flatMap { model ->
            model.permission?.toList() ?: emptyList()
        }?.toMutableList() ?: mutableListOf()

        /*剩余要申请的权限组*/
        private var pendingModels: List<PermissionModel>? = modeList!!.stillAskList

        /**
         * Runs after permissionStrings is built, so the warning sees the flattened list. That list
         * is empty when the params have no models or every model has a null permission array.
         */
        init {
            if (permissionStrings.isEmpty()) {
                AppLog.logWarnDetailed(TAG, "assistant_permission", "ProcessVariables", "init input permission is empty")
            }
        }

        /*当前正在申请权限索引*/
        private var currentIndex = 0

        /*授权结果*/
        private val grantResults: MutableList<Int> = ArrayList()
        /**
         * Appends in arrival order across every model's callback, so the list accumulates results
         * for all models asked so far. Example: a model with two permissions, then one with a
         * single permission, gives three entries; an empty array adds nothing.
         */
        fun recordGrantResults(grantResults: IntArray) {
            for (grantResult in grantResults) {
                this.grantResults.add(grantResult)
            }
        }

        /**
         * Covers every permission of every model in the params, not only the pending ones, so
         * later re-checks verify the whole request.
         */
        fun getPermissionStrings(): List<String> {
            return permissionStrings
        }

        fun getGrantResults(): List<Int> {
            return grantResults
        }

        fun getPermissionParams(): PermissionParams? {
            return permissionParams
        }

        fun getListener(): PermissionListener? {
            return listener
        }

        fun getPendingModels(): List<PermissionModel>? {
            return pendingModels
        }

        fun getModeList(): TwoPermissionModeList? {
            return modeList
        }


        /*是否存在管理所有文件权限*/
        fun hasManageAllFilePermission(): Boolean {
            // The first model whose realType is the manage-all-files type returns true; a null
            // list or no match returns false.
            permissionModels?.forEach {
                if (it.realType == PermissionRealType.PERMISSION_MANAGER_ALL_FILE) {
                    AppLog.logDebugDetailed(TAG, "assistant_permission", "hadManagerAllFilePermission", "true")
                    return true
                }
            }
            AppLog.logDebugDetailed(TAG, "assistant_permission", "hadManagerAllFilePermission", "false")
            return false
        }

        /*是否还有申请权限模块*/
        fun hasNextModel(): Boolean {
            // Example: with two pending models, indexes 0 and 1 give true and 2 gives false; null
            // pendingModels gives false.
            return currentIndex < (pendingModels?.size ?: 0)
        }

        /*申请下一个权限模块*/
        fun nextModel(): PermissionModel? {
            // Callers must check hasNextModel first, because get past the end throws. The index
            // advances even if the caller then fails to launch a request for this item.
            val item = pendingModels?.get(currentIndex)
            currentIndex++;
            return item
        }

        fun setListener(listener: PermissionListener?) {
            this.listener = listener
        }

    }

    /*分类（一个权限组对应一个权限模块）*/
    private fun getPermissionGroup(permissions: Array<String>): Set<String> {
        // Maps each permission to its permission group and ignores permissions not listed. The set
        // removes duplicates, so READ_ and WRITE_EXTERNAL_STORAGE together give one STORAGE entry.
        val groupPermissions: MutableSet<String> = HashSet()
        for (perm in permissions) {
            when (perm) {
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR -> {
                    groupPermissions.add(android.Manifest.permission_group.CALENDAR)
                }
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION -> {
                    groupPermissions.add(android.Manifest.permission_group.LOCATION)
                }
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    groupPermissions.add(android.Manifest.permission_group.STORAGE)
                }
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.USE_SIP, android.Manifest.permission.PROCESS_OUTGOING_CALLS, android.Manifest.permission.ADD_VOICEMAIL -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        groupPermissions.add(android.Manifest.permission_group.PHONE)
                    } else {
                        groupPermissions.add(android.Manifest.permission_group.PHONE)
                    }
                }
                android.Manifest.permission.READ_SMS, android.Manifest.permission.SEND_SMS, android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.RECEIVE_WAP_PUSH,
                android.Manifest.permission.RECEIVE_MMS, "android.permission.READ_CELL_BROADCASTS" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        groupPermissions.add(android.Manifest.permission_group.SMS)
                    } else {
                        groupPermissions.add("Manifest.permission_group.SMS")
                    }
                }
                android.Manifest.permission.RECORD_AUDIO -> {
                    groupPermissions.add(android.Manifest.permission_group.MICROPHONE)
                }
                android.Manifest.permission.CAMERA -> {
                    groupPermissions.add(android.Manifest.permission_group.CAMERA)
                }
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        groupPermissions.add(android.Manifest.permission_group.CONTACTS)
                    } else {
                        groupPermissions.add(android.Manifest.permission_group.CONTACTS)
                    }
                }
                else -> {}
            }
        }
        return groupPermissions
    }

    /*锁定屏幕*/
    private fun lockOrientation() {
        // Acts only when the host is a BaseActivity; otherwise orientation is left unchanged. It
        // is paired with resetOrientation.
        activity?.let {
            if (it is BaseActivity) {
                it.lockOrientation()
            }
        }
    }

    /*查询通过了*/
    private fun passPermissionsToNext(fromUser: Boolean) {
        //判断是否包含“管理所有文件权限” （是否需要跳转到系统页申请）
        if (curProcessVar?.hasManageAllFilePermission() == true) {
            //如果有权限
            if (checkFileManagePermission()) {
                // This is the last gate after the normal permissions. Below Android R,
                // checkFileManagePermission returns true, so the all-files step passes straight
                // through. fromUser is forwarded unchanged: false when everything was already
                // granted, true after the user took part.
                AppLog.logDebugDetailed(TAG, "assistant_permission", "passPermissionsToNext", "manager all file is GRANTED")
                //那么就通过
                curProcessVar?.getListener()?.onGranted(fromUser)
            } else {
                //若没权限，则跳转申请
                AppLog.logDebugDetailed(TAG, "assistant_permission", "passPermissionsToNext", "manager all file is DENIED")
                // No listener call here; the outcome arrives later in onActivityResult under
                // REQUEST_CODE_APP_FILE_MANAGE, or through the dialog's cancel.
                showReadAllFilePermissionDialog()
            }
        } else {
            //不包含该权限则直接通过
            curProcessVar?.getListener()?.onGranted(fromUser)
        }
    }

    /*申请权限*/
    private fun requestPermissions(): Boolean {
        // Returns true only when a system request was launched. False means nothing is left or the
        // launch failed, and the caller must finish the flow itself.
        if (curProcessVar?.hasNextModel() != true) {
            return false
        }
        // A null item returns false, but the cursor has already moved past it.
        val model = curProcessVar?.nextModel()
        if (model != null) {
            //弹出指引弹窗
            PermissionWindowHelper.getInstance().showHint(activity, model.title, model.hint)
            try {
                //调用申请弹窗
                requestPermissions(
                    model.permission,
                    REQUEST_CODE_PERMISSION
                )
                return true
            } catch (e: ActivityNotFoundException) {
                LogUtils.e(TAG, "requestPermissions() exception : $e")
            }
        }
        return false
    }

    /*恢复屏幕*/
    private fun resetOrientation() {
        activity?.let {
            if (it is BaseActivity) {
                it.resetOrientation()
            }
        }
    }

    /*提示手动开启*/
    private fun showNeverAsk(process: ProcessVariables?) {
        LogUtils.d(TAG, "showNeverAsk() called with")
        // Only a toast is shown, with text chosen by PermissionBuilder from the current params;
        // the listener is not called here.
        ToastUtils.showToast(context, PermissionBuilder.getNeverAskToastTextRes(curProcessVar?.getPermissionParams()))
    }

    /*权限设置引导弹窗*/
    private fun showPermissionDialog(models: List<PermissionModel?>) {
        // The title comes from the model only when exactly one model is given. The content depends
        // on the count: 0 gives a fixed tip, 1 gives that model's tip, and more joins each type
        // name with "、" into a format string. Example: camera and microphone become
        // "Camera、Microphone". Null entries count toward the size but are skipped in the join.
        var title: String?
        var content: String?
        if (models.size == 1) {
            title = models.getOrNull(0)?.neverAskAgainTitle
        } else {
            title = getResources().getString(R.string.assistant_lack_permissions_config_title)
        }
        when (models.size) {
            0 -> {
                content = getResources().getString(R.string.assistant_nothing_dialog_tip)
            }
            1 -> {
                content = models.getOrNull(0)?.neverAskAgainTip
            }
            else -> {
                val ss = StringBuilder()
                for (model in models) {
                    if (model != null) {
                        if (ss.isNotEmpty()) {
                            ss.append("、")
                        }
                        ss.append(PermissionBuilder.loadPermissionTypeText(requireContext(), model.realType))
                    }
                }
                content = getResources().getString(R.string.assistant_more_permission_dialog_tip_txt, ss.toString())
            }
        }
        val dialog = CommonConfirmDialog(requireContext(), title)
        dialog.setSubMessage(content)
        dialog.setCancelText(R.string.cancel)
        dialog.setConfirmText(R.string.setting)
        // Cancel ends the flow through onCancel. Confirm opens app settings, whose return comes
        // back to onActivityResult as REQUEST_CODE_SETTINGS, where permissions are checked again.
        dialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {
            override fun onCancelClick(): Boolean {
                AppLog.logDebugDetailed(TAG, "assistant_permission", "onCancelClick", "PermissionDialog click cancel")
                curProcessVar?.getListener()?.onCancel()
                return false;
            }

            override fun onConfirmClick(): Boolean {
                FileChooserUtils.openAppSettings(this@PermissionFragment, REQUEST_CODE_SETTINGS)
                return false;
            }
        })
        dialog.show()
    }

    /*管理所有文件权限弹窗*/
    private fun showReadAllFilePermissionDialog() {
        AppLog.logDebugTagged(TAG, "showReadAllFilePermissionDialog")
        // When the fragment has no context, no dialog appears and no listener callback is made.
        // Inside apply, getString resolves on that context.
        context?.apply {
            val dialog = CommonConfirmDialog(this, getString(R.string.read_all_file_permission_title))
            dialog.setSubMessage(R.string.read_all_file_permission_tip)
            dialog.setCancelText(R.string.assistant_rewind_view_tip_un_request_permission_btn)
            dialog.setConfirmText(R.string.assistant_rewind_view_tip_request_permission_btn)

            // 1）弹出“权限申请”弹窗
            dialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {
                override fun onCancelClick(): Boolean {
                    AppLog.logDebugTagged(TAG, "showReadAllFilePermissionDialog click cancel")
                    curProcessVar?.getListener()?.onCancel()
                    return false
                }

                override fun onConfirmClick(): Boolean {
                    AppLog.logDebugTagged(TAG, "showReadAllFilePermissionDialog start system activity")
                    startManageFilePermissionPage()
                    return false
                }
            })
            dialog.show()
        }
    }

    /*管理所有文件权限 系统页跳转申请*/
    private fun startManageFilePermissionPage() {
        // The result returns through onActivityResult with REQUEST_CODE_APP_FILE_MANAGE.
        FileChooserUtils.openAllFilesAccessSettings(this, REQUEST_CODE_APP_FILE_MANAGE)
    }

    /*当前是否有管理所有文件权限*/
    fun checkFileManagePermission(): Boolean {
        // Environment.isExternalStorageManager exists from API 30 (R); older devices are treated
        // as already granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            true
        }
    }

    /*权限通过判断*/
    fun checkPermissionIsGranted(permission: String): Boolean {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
    }

    /*方法重载*/
    fun checkPermissionIsGranted(permissions: Array<String>): Boolean {
        // Stops at the first permission that is not granted; an empty array returns true.
        permissions.forEach {
            if (!checkPermissionIsGranted(it)) {
                return false
            }
        }
        return true
    }

    /*方法重载*/
    fun checkPermissionIsGranted(permissions: List<String>): Boolean {
        // An empty list returns true, so onActivityResult with no current request (an empty list)
        // takes the granted branch.
        permissions.forEach {
            if (!checkPermissionIsGranted(it)) {
                return false
            }
        }
        return true
    }

    /*权限请求监听*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.logDebugTagged(TAG, "onActivityResult requestCode = $requestCode ,resuleCode = $resultCode")
        // when takes the first matching branch, so both settings and all-files returns are handled
        // by the first branch.
        when (requestCode) {
            REQUEST_CODE_SETTINGS, REQUEST_CODE_APP_FILE_MANAGE -> {
                // Permissions are checked again in full because they may have changed in settings.
                // A settings return goes through passPermissionsToNext, which may still open the
                // all-files dialog. An all-files return checks storage-manager access directly and
                // reports the result without showing the dialog again.
                val permissions = curProcessVar?.getPermissionStrings() ?: emptyList()
                //校验一个权限组
                if (checkPermissionIsGranted(permissions)) {
                    AppLog.logDebugTagged(TAG, "onActivityResult permission is GRANTED")
                    if (requestCode == REQUEST_CODE_APP_FILE_MANAGE) {
                        //管理所有文件权限页返回，校验文件管理权限
                        if (checkFileManagePermission()) {
                            AppLog.logDebugTagged(TAG, "onActivityResult read all file is GRANTED")
                            curProcessVar?.getListener()?.onGranted(true)
                        } else {
                            AppLog.logDebugTagged(TAG, "onActivityResult read all file is DENIED")
                            //否则就回调失败
                            curProcessVar?.getListener()?.onDenied()
                        }
                    } else {
                        passPermissionsToNext(true)
                    }
                } else {
                    AppLog.logDebugDetailed(TAG, "assistant_permission", "onActivityResult", "permission is DENIED")
                    //若此时还不通过 那么就回调失败
                    curProcessVar?.getListener()?.onDenied()
                }
            }
            REQUEST_CODE_APP_FILE_MANAGE -> {
                if (checkFileManagePermission()) {
                    AppLog.logDebugTagged(TAG, "onActivityResult read all file is GRANTED")
                    curProcessVar?.getListener()?.onGranted(true)
                } else {
                    AppLog.logDebugTagged(TAG, "onActivityResult read all file is DENIED")
                    curProcessVar?.getListener()?.onDenied()
                }
            }
        }
    }

    /**
     * This is reached once per launched model. Results are collected until no model is pending,
     * then a single outcome is reported.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLog.logDebugTagged(TAG, "onRequestPermissionsResult requestCode = $requestCode,permissions = ${permissions.joinToString()}")
        if (requestCode == REQUEST_CODE_PERMISSION) {
            //隐藏指引弹窗
            PermissionWindowHelper.getInstance().dismissHint(activity)
            //标记已申请过的权限
            PermissionBuilder.markPermissionsRequested(permissions)
            // Results are recorded before chaining, so the final check sees every model's results.
            // Orientation stays locked while more requests follow.
            curProcessVar?.recordGrantResults(grantResults)
            //如果还有权限还需要申请的继续向后申请
            if (requestPermissions()) {
                return;
            }
            //全部申请完毕，检查授权结果
            val allGrant = PermissionRequestHelper.isAllGranted(*curProcessVar!!.getGrantResults().toIntArray())
            if (allGrant) {
                //是否没有被拒绝且不再询问的权限
                val isNeverShow = curProcessVar?.getModeList()?.neverAskAgainList?.isEmpty() == true
                if (isNeverShow) {
                    //如果没有特殊处理的权限，校验结果后通过
                    if (checkPermissionIsGranted(curProcessVar?.getPermissionStrings() ?: emptyList())) {
                        passPermissionsToNext(true)
                    } else {
                        curProcessVar?.getListener()?.onDenied()
                    }
                } else {
                    //如果有特殊处理的权限，那么提示具体哪个权限要手动打开
                    showNeverAsk(curProcessVar);
                }
            } else {
                //有权限被拒绝，若不能再弹出系统申请框则提示手动开启
                val stillList: List<PermissionModel> = curProcessVar?.getPendingModels() ?: mutableListOf()
                val ss: Array<String> = PermissionBuilder.getAllPermissions(stillList)
                val shouldAsk = PermissionRequestHelper.shouldShowRequestPermissions(this, *ss)
                if (!shouldAsk) {
                    showNeverAsk(curProcessVar);
                }
                curProcessVar?.getListener()?.onDenied()
            }
            //恢复屏幕
            resetOrientation()
        }
    }

    /*权限申请初始入口*/
    fun requestPermission(permissionParams: PermissionParams, listener: PermissionListener) {
        // permissionModels must be non-null, since classification reads it through !! and throws
        // otherwise.
        AppLog.logDebugTagged(TAG, "requestPermission permission = ${permissionParams.permissionModels?.map { it.toString() }?.joinToString()}")
        //申请的请求参数
        val permissionModels = permissionParams.permissionModels
        //将输入的权限分类为三种状态（stillAskList，neverAskAgainList，全部通过），stillAskList由下方申请
        val modeList = PermissionBuilder.classifyFragmentPermissions(this, permissionParams.permissionModels!!)
        // The listener is attached inside apply before dispatch, so callbacks made at once by
        // passPermissionsToNext reach it.
        curProcessVar = ProcessVariables(permissionParams, permissionModels, modeList).apply { setListener(listener) }
        //判断三者情况进行具体操作
        when (curProcessVar?.getModeList()?.resolveType()) {
            TwoPermissionModeList.Type.Pass_All_Permissions -> {
                // fromUser is false because no system dialog was shown.
                passPermissionsToNext(false)
            }
            TwoPermissionModeList.Type.Never_Ask_Again_Permission -> {
                //提示前往设置开启被拒绝且不再询问的权限
                showPermissionDialog(curProcessVar?.getModeList()?.neverAskAgainList ?: emptyList())
            }
            TwoPermissionModeList.Type.Still_Permission_To_Ask -> {
                // Orientation is locked before the first system dialog. If no request is launched
                // it is reset at once; otherwise onRequestPermissionsResult resets it after the
                // last result.
                lockOrientation()
                if (!requestPermissions()) {
                    // 没有需要申请的权限时恢复屏幕
                    resetOrientation()
                }
            }
            else -> {}
        }
    }

    /*权限申请结果回调*/
    interface PermissionListener {
        /**
         * Called when the user dismisses either the settings dialog or the all-files dialog.
         */
        fun onCancel()

        /**
         * Called when the final checks fail, or after any denial in a request pass.
         */
        fun onDenied()

        /**
         * fromUser is false only when everything was already granted before any dialog; otherwise
         * it is true.
         */
        fun onGranted(fromUser: Boolean)
    }
}
