/*
 * Parcelable record of a version string and the time of its last prompt. The string is written
 * before the long, createFromParcel reads them in the same order, and a null string comes back as
 * an empty one.
 */
package com.sohu.sohuvideo.assistant.control.update

import android.os.Parcel
import android.os.Parcelable

/**
 * 版本提示信息，这里保存着最后一次提示的时间
 */
data class VersionPromptInfo(
    /**更新版本号*/
    var latestver: String,

    // 最后提示更新的时间
    var lastPromptTime: Long
) : Parcelable {
    class VersionPromptInfoCreator : Parcelable.Creator<VersionPromptInfo> {
        override fun createFromParcel(source: Parcel): VersionPromptInfo {
            return VersionPromptInfo(source.readString() ?: "", source.readLong())
        }

        override fun newArray(size: Int): Array<VersionPromptInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    //实现序列化
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(latestver)
        out.writeLong(lastPromptTime)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VersionPromptInfo> = VersionPromptInfoCreator()
    }
}
