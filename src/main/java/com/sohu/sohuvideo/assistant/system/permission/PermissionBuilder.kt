/*
 * Sorts runtime permission models into those that can still be asked and those refused for good,
 * builds single-permission request parameters, and picks message resources. State is shared
 * through PermissionStore flags: markPermissionsRequested sets a flag per permission string, and
 * isPermissionEnabled reads the flag for a model's type. classifyPermissions depends on that
 * order, because a model lands in the never-ask list only after an earlier
 * markPermissionsRequested call has set its flag. getAllPermissions flattens a model list into the
 * flat string array that a request call takes.
 */
package com.sohu.sohuvideo.assistant.system.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.sdk.android.tools.SohuPermissionManager
import permission.PermissionRequestHelper
import app.prefs.PermissionStore
import app.toast.ListUtils

/**
 * 权限请求构造器
 */
object PermissionBuilder {

    /**
     * Each array is one shared instance with no copy made, so a caller that writes into it changes
     * the value every later caller sees.
     */
    @JvmField
    val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    @JvmField
    val RECORD_AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Used by both the storage and the all-files builders, so both request the same two manifest
     * strings and differ only in their real type.
     */
    @JvmField
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    @JvmField
    val BACKGROUND_LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )
    @JvmField
    val ACTIVITY_RECOGNITION_PERMISSIONS = arrayOf(
        Manifest.permission.ACTIVITY_RECOGNITION
    )

    /**
     * 将list所有的权限进行分类，有一些是“拒绝后不可再问的”（仍需询问 AskList/ 拒绝后不可询问 NeverAskList）权限
     */
    fun classifyPermissions(
        activity: Activity?,
        frag: Fragment?,
        list: List<PermissionModel>
    ): TwoPermissionModeList {
        // The activity wins when both are given. If both are null, the context is null and the
        // grant check gets null.
        val context: Context? = activity ?: frag?.context
        val twoList = TwoPermissionModeList()
        val size: Int = list.size
        // Models are checked in list order and each lands in exactly one of the two lists unless
        // it is already granted. An empty input gives two empty lists.
        for (i in 0 until size) {
            val model = list[i]
            // 已通过则跳过
            if (SohuPermissionManager.getInstance().hasSelfPermissions(context, *model.permission)) {
                continue
            }
            // classifyFragmentPermissions passes a null activity, so it always takes the fragment
            // branch.
            val isShouldShowRationale = if (activity != null) {
                PermissionRequestHelper.shouldShowRationale(activity, *model.permission)
            } else {
                PermissionRequestHelper.shouldShowRationale(frag, *model.permission)
            }
            // On Android a false rationale answer cannot by itself tell a never-requested
            // permission from one refused with "don't ask again". The stored requested flag
            // settles it. Example: camera not granted, no rationale, camera flag set, so it goes
            // to the never-ask list. Camera not granted, no rationale, flag unset, so it stays in
            // the still-ask list.
            val isPermissionEnabled = isPermissionEnabled(model)
            // A model whose type has no stored flag gets true from isPermissionEnabled, so without
            // a rationale it is always classed as never-ask.
            if (!isShouldShowRationale && isPermissionEnabled) {
                // 拒绝后不可再询问
                twoList.neverAskAgainList.add(model)
            } else {
                // 仍需询问
                twoList.stillAskList.add(model)
            }
        }
        return twoList
    }

    fun classifyFragmentPermissions(
        frag: Fragment?,
        list: List<PermissionModel>
    ): TwoPermissionModeList {
        // Same result as classifyPermissions with a null activity, so the rationale check goes
        // through the fragment.
        return classifyPermissions(null, frag, list)
    }

    /**
     * 获取location权限参数
     */
    fun buildLocationPermissionParams(context: Context): PermissionParams {
        // Every build function returns a list with exactly one model and leaves the other two
        // PermissionParams arguments null.
        val models = arrayListOf<PermissionModel>()
        //地址
        val location = PermissionModel(
            PermissionRealType.PERMISSION_LOCATION, LOCATION_PERMISSIONS,
            "示例应用访问您的位置信息，用于记录您的距离、配速、轨迹等运动数据",
            "位置权限使用说明",
            context.resources.getString(R.string.default_permission_setting_location_title),
            context.resources.getString(R.string.default_permission_setting_location_msg)
        )
        // The six constructor arguments are the real type, the manifest strings, two inline texts
        // and a title and message read from resources.
        models.add(location)
        return PermissionParams(models, null, null)
    }

    /**
     * 获取麦克风参数
     */
    fun buildRecordAudioPermissionParams(context: Context): PermissionParams {
        val models = arrayListOf<PermissionModel>()
        //麦克风权限
        val microphone = PermissionModel(
            PermissionRealType.PERMISSION_RECORD_AUDIO, RECORD_AUDIO_PERMISSIONS,
            "帮助您进行语音交互，展示屏幕内容",
            "麦克风权限使用说明",
            context.resources.getString(R.string.default_permission_setting_microphone_title),
            context.resources.getString(R.string.default_permission_setting_microphone_msg)
        )
        models.add(microphone)
        return PermissionParams(models, null, null)
    }

    /**
     * 获取相机权限参数
     */
    fun buildCameraPermissionParams(context: Context): PermissionParams {
        val models = arrayListOf<PermissionModel>()
        //摄像头权限
        val camera = PermissionModel(
            PermissionRealType.PERMISSION_CAMERA,
            CAMERA_PERMISSIONS,
            "用于帮助您使用本地扫描二维码连接直播间",
            "摄像头权限使用说明",
            context.resources.getString(R.string.default_permission_setting_camera_title),
            context.resources.getString(R.string.default_permission_setting_camera_msg)
        )
        models.add(camera)
        return PermissionParams(models, null, null)
    }

    /**
     * 获取所有文件访问权限参数
     */
    fun buildAllFilesPermissionParams(context: Context): PermissionParams {
        val models = arrayListOf<PermissionModel>()
        // Uses the all-files real type, which isPermissionEnabled and the toast lookup map to the
        // same storage flag and text as the plain storage type.
        val storage = PermissionModel(
            PermissionRealType.PERMISSION_MANAGER_ALL_FILE,
            STORAGE_PERMISSIONS,
            "用于帮助您使用白板功能时添加图片或演示文稿", "相册/存储权限使用说明",
            context.resources.getString(R.string.default_permission_setting_storage_title),
            context.resources.getString(R.string.default_permission_setting_storage_msg)
        )
        models.add(storage)
        return PermissionParams(models, null, null)
    }

    /**
     * 获取存储权限参数
     */
    fun buildStoragePermissionParams(context: Context): PermissionParams {
        val models = arrayListOf<PermissionModel>()
        // Same arrays and texts as the all-files builder, but with the plain storage type.
        val storage = PermissionModel(
            PermissionRealType.PERMISSION_STORAGE,
            STORAGE_PERMISSIONS,
            "用于帮助您使用白板功能时添加图片或演示文稿",
            "相册/存储权限使用说明",
            context.resources.getString(R.string.default_permission_setting_storage_title),
            context.resources.getString(R.string.default_permission_setting_storage_msg)
        )
        models.add(storage)
        return PermissionParams(models, null, null)
    }

    /**
     * 判断具体的权限是否已申请过
     */
    fun isPermissionEnabled(model: PermissionModel?): Boolean {
        // A null model skips the let block and falls through to the final true.
        model?.let {
            return when (it.realType) {
                PermissionRealType.PERMISSION_CAMERA -> {
                    // 相机权限
                    PermissionStore.getInstance().isCameraChecked()
                }
                PermissionRealType.PERMISSION_RECORD_AUDIO -> {
                    // 麦克风权限
                    PermissionStore.getInstance().isMicChecked()
                }
                PermissionRealType.PERMISSION_WRITE_CALENDAR -> {
                    // 日历权限
                    PermissionStore.getInstance().isCalendarChecked()
                }
                PermissionRealType.PERMISSION_STORAGE -> {
                    // 存储权限
                    PermissionStore.getInstance().isStorageChecked()
                }
                PermissionRealType.PERMISSION_LOCATION -> {
                    // 位置权限
                    PermissionStore.getInstance().isLocationChecked()
                }
                PermissionRealType.PERMISSION_CONTACTS -> {
                    // 读取联系人权限
                    PermissionStore.getInstance().isContactsChecked()
                }
                // Shares the storage flag, so requesting either storage variant marks both as
                // asked.
                PermissionRealType.PERMISSION_MANAGER_ALL_FILE -> {
                    // 文件内容管理权限
                    PermissionStore.getInstance().isStorageChecked()
                }
                // Background location keeps its own flag apart from the foreground location flag,
                // so asking for fine or coarse location does not mark it.
                PermissionRealType.PERMISSION_BACKGROUND_LOCATION -> {
                    // 背景位置权限
                    PermissionStore.getInstance().isLocationAltChecked()
                }
                else -> true
            }
        }
        // Reached only for a null model. Non-null models return from inside the when.
        return true
    }

    /**
     * 获取权限弹框文本
     */
    fun loadPermissionTypeText(context: Context, permissionEnum: PermissionRealType) {
        val permission = when (permissionEnum) {
            PermissionRealType.PERMISSION_STORAGE -> {
                // 存储权限
                context.resources.getString(R.string.permission_storage)
            }
            PermissionRealType.PERMISSION_MANAGER_ALL_FILE -> {
                // 文件内容管理权限
                context.resources.getString(R.string.permission_storage)
            }
            PermissionRealType.PERMISSION_WRITE_CALENDAR -> {
                // 日历权限
                context.resources.getString(R.string.permission_calendar)
            }
            PermissionRealType.PERMISSION_LOCATION -> {
                // 位置权限
                context.resources.getString(R.string.permission_location)
            }
            PermissionRealType.PERMISSION_RECORD_AUDIO -> {
                // 麦克风权限
                context.resources.getString(R.string.permission_microphone)
            }
            PermissionRealType.PERMISSION_CAMERA -> {
                // 相机权限
                context.resources.getString(R.string.permission_camera)
            }
            PermissionRealType.PERMISSION_CONTACTS -> {
                // 读取联系人权限
                context.resources.getString(R.string.permission_contact)
            }
            else -> {}
        }
    }

    /**
     * 标识已申请的权限
     */
    fun markPermissionsRequested(permissions: Array<out String>) {
        // Each `continue` moves on to the next entry, so every recognized permission in the array
        // gets marked. Example: for [CAMERA, RECORD_AUDIO] both the camera and microphone flags
        // are set. Unrecognized entries are passed over, and the loop goes on after background
        // location as well.
        for (permission in permissions) {
            // Matching is on exact manifest strings. Either storage string or either foreground
            // location string sets the same shared flag, and flags are only ever set to true here,
            // never cleared.
            when (permission) {
                Manifest.permission.CAMERA -> {
                    // 相机权限
                    PermissionStore.getInstance().setCameraChecked(true)
                    continue
                }
                Manifest.permission.RECORD_AUDIO -> {
                    // 麦克风权限
                    PermissionStore.getInstance().setMicChecked(true)
                    continue
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    // 存储权限
                    PermissionStore.getInstance().setStorageChecked(true)
                    continue
                }
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    // 位置权限
                    PermissionStore.getInstance().setLocationChecked(true)
                    continue
                }
                Manifest.permission.WRITE_CALENDAR -> {
                    // 日历权限
                    PermissionStore.getInstance().setCalendarChecked(true)
                    continue
                }
                Manifest.permission.READ_CONTACTS -> {
                    // 读取联系人权限
                    PermissionStore.getInstance().setContactsChecked(true)
                    continue
                }
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                    // 后台位置权限
                    PermissionStore.getInstance().setLocationAltChecked(true)
                }
            }
        }
    }

    /**
     * “拒绝并且不再询问“的提示文案
     */
    fun getNeverAskToastTextRes(params: PermissionParams?): Int {
        // A caller-supplied resource id overrides every lookup below.
        val textNeverAskToast = params?.textNeverAskToast
        if (textNeverAskToast != null) {
            return textNeverAskToast
        }
        val models = params?.permissionModels
        // A specific message is picked only for exactly one model. Example: a single camera model
        // gives the camera denied title, while camera plus microphone, an empty list, or null
        // params all give the default title.
        val isSingle = params != null && models != null && models.size == 1
        var text = R.string.default_permission_denied_default_title
        if (isSingle) {
            // Types not listed here, such as background location, keep the default title even when
            // they are the only model.
            when (params?.permissionModels?.get(0)?.realType) {
                PermissionRealType.PERMISSION_RECORD_AUDIO -> {
                    text = R.string.default_permission_denied_audio_title
                }
                PermissionRealType.PERMISSION_CAMERA -> {
                    text = R.string.default_permission_denied_camera_title
                }
                PermissionRealType.PERMISSION_CONTACTS -> {
                    text = R.string.default_permission_denied_contact_title
                }
                PermissionRealType.PERMISSION_WRITE_CALENDAR -> {
                    text = R.string.default_permission_denied_calendar_title
                }
                PermissionRealType.PERMISSION_LOCATION -> {
                    text = R.string.default_permission_denied_location_title
                }
                PermissionRealType.PERMISSION_STORAGE,
                PermissionRealType.PERMISSION_MANAGER_ALL_FILE -> {
                    text = R.string.default_permission_denied_storage_title
                }
                else -> {}
            }
        }
        return text
    }

    /**
     * 获取所有权限
     */
    fun getAllPermissions(list: List<PermissionModel>): Array<String> {
        val info = arrayListOf<String>()
        // Models are flattened in order and duplicates are kept. Example: a location model then a
        // camera model give FINE, COARSE, CAMERA.
        if (ListUtils.isNotEmpty(list)) {
            for (model in list) {
                for (permission in model.permission) {
                    info.add(permission)
                }
            }
        } else {
            // An empty list is logged as an error, but the method still returns an empty array
            // rather than failing.
            LogUtils.e(
                "PermissionBuilder", "getAllPermission(): list isEmpty"
            )
        }
        return info.toTypedArray()
    }

    /**
     * Returns the shared constant array itself.
     */
    fun getActivityRecognitionPermissions(): Array<String> {
        return ACTIVITY_RECOGNITION_PERMISSIONS
    }

    /**
     * Returns the shared constant array itself. It holds the single background location string.
     */
    fun getBackgroundLocationPermissions(): Array<String> {
        return BACKGROUND_LOCATION_PERMISSIONS
    }

}
