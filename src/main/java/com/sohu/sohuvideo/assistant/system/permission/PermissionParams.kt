/*
 * Parcelable bundle for one permission request: the permission models to ask for, the entrance
 * that triggered it, an optional intent to start next, and resource ids for the toast and dialog
 * shown after permanent denial.
 */
package com.sohu.sohuvideo.assistant.system.permission

import android.content.Intent
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * @param hasRequestPermissions 已经请求过系统权限了
 */
@Keep
@Parcelize
data class PermissionParams (
    var permissionModels: MutableList<PermissionModel>?,
    var hashcode: String? = null,
    var entrance: PermissionEntrance? = null,
    var nextIntent: Intent? = null,
    var textNeverAskToast: Int? = null, // 永久拒绝权限，第一次发生toast的文字
    var textNeverAskDialog: Int? = null, // 永久拒绝权限，第二次发生dialog的文字
    var hasRequestPermissions: Boolean? = null
) : Parcelable {

    /**
     * Starts with null, then swaps in a one-element ArrayList, so permissionModels is never null
     * here.
     */
    constructor(model: PermissionModel, hashcode: String?, entrance: PermissionEntrance?) : this(null, hashcode, entrance) {
        this.permissionModels = ArrayList()
        this.permissionModels!!.add(model)
    }

    /**
     * Same single-model wrapping, but leaves hashcode null and keeps nextIntent.
     */
    constructor(model: PermissionModel, entrance: PermissionEntrance?, nextIntent: Intent?) : this(null, null, entrance, nextIntent) {
        this.permissionModels = ArrayList()
        this.permissionModels!!.add(model)
    }
}
