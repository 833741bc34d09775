/*
 * Parcelable pair of a version string and a local apk path. writeToParcel writes latestver and
 * then apkPath, and createFromParcel reads them back in that order, turning a null string into an
 * empty one.
 */
package com.sohu.sohuvideo.assistant.control.update

import android.os.Parcel
import android.os.Parcelable

/**
 * 版本下载相关信息
 */
data class VersionDownloadInfo(
    /**更新版本号*/
    var latestver: String,
    /**apk的本地下载目录 */
    var apkPath: String
) : Parcelable {
    class VersionDownloadInfoCreator : Parcelable.Creator<VersionDownloadInfo> {
        override fun createFromParcel(source: Parcel): VersionDownloadInfo {
            return VersionDownloadInfo(source.readString() ?: "", source.readString() ?: "")
        }

        override fun newArray(size: Int): Array<VersionDownloadInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    //实现序列化
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(latestver)
        out.writeString(apkPath)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VersionDownloadInfo> = VersionDownloadInfoCreator()
    }
}
