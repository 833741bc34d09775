package com.sohu.sohuvideo.assistant.control.update

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import app.util.DeviceConstants
import app.util.TextUtil

/**
 * Update info; latestver is a dotted version string compared against the installed app version
 * code.
 */
class Version : Parcelable {
    /**更新版本号*/
    var latestver = ""

    /**apk下载地址*/
    var updateurl = ""

    /**更新版本说明信息*/
    var updatetip = ""

    var upgrade = NO_UPDATE

    // 通过给定的字符串版本号来获取版本整型值
    private fun parseStringVersion(stringVersion: String): Int {
        var mainVersion: Int = 0
        var subVersion: Int = 0
        var patchVersion: Int = 0

        if (TextUtil.isBlank(stringVersion)) {
            return 0
        }

        if (stringVersion.contains(".")) {
            val split = stringVersion.split("\\.".toRegex()).toTypedArray()
            if (split.size == 2) {// 例如: 1.5
                mainVersion = Integer.parseInt(split[0])
                subVersion = Integer.parseInt(split[1])
            } else if (split.size == 3) {// 例如: 1.5.1
                mainVersion = Integer.parseInt(split[0])
                subVersion = Integer.parseInt(split[1])
                patchVersion = Integer.parseInt(split[2])
            }
        }

        // Sub and patch must stay below 1000 to keep their digits apart; main versions from 2148
        // exceed Int and toInt throws.
        return String.format("%d%03d%03d", mainVersion, subVersion, patchVersion).toInt()
    }

    /**
     * 检测数据是否正确
     */
    val isDataCorrect: Boolean
        get() {
            // NO_UPDATE fails this check even when all strings are present.
            if (!TextUtils.isEmpty(latestver)
                && !TextUtils.isEmpty(updateurl) && !TextUtils.isEmpty(updatetip)
                && (upgrade == UPDATE_FORCE || upgrade == UPDATE_OPTIONAL)
            ) {
                return true
            }
            return false
        }

    /**
     * 与本地版本对比获取更新状态
     */
    fun isHigherVersionThanRunning(context: Context): Boolean {
        if (TextUtil.isBlank(latestver)) {
            return false
        }

        val serverVersion = parseStringVersion(latestver)
        val curVersion = DeviceConstants.instance.getAppVersionCode(context)
        // A non-positive installed version code never reports an update.
        return curVersion > 0 && curVersion < serverVersion
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [    [.writeToParcel]], the return value of this method
     * must include the [    ][android.os.Parcelable.CONTENTS_FILE_DESCRIPTOR] bit
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a marker int and the fields; createFromParcel must read exactly the same.
        dest.writeInt(IS_PARCELABLE)
        dest.writeString(latestver)
        dest.writeString(updateurl)
        dest.writeString(updatetip)
        dest.writeInt(upgrade)
    }

    companion object {
        /** 无需更新 */
        const val NO_UPDATE = 0
        /** 可选更新 */
        const val UPDATE_OPTIONAL = 1
        /** 强制更新 */
        const val UPDATE_FORCE = 2

        /** 手动升级 */
        const val UPGRADE_MANUAL = 0
        /** 自动升级 */
        const val UPGRADE_AUTO = 1

        private const val IS_PARCELABLE = 1

        @JvmField
        val CREATOR: Parcelable.Creator<Version> = VersionCreator()
    }

    class VersionCreator : Parcelable.Creator<Version> {
        override fun createFromParcel(source: Parcel): Version {
            source.readInt()
            val version = Version()
            version.latestver = source.readString() ?: ""
            version.updateurl = source.readString() ?: ""
            version.updatetip = source.readString() ?: ""
            version.upgrade = source.readInt()
            return version
        }

        override fun newArray(size: Int): Array<Version?> {
            return arrayOfNulls(size)
        }
    }
}
