/*
 * Tracks one page image to download: its page number, remote URL, the local file name it is saved
 * under, and whether the download succeeded. copy returns a separate instance with the same four
 * values, so one can be changed without affecting the other. The Parcel constructor and
 * writeToParcel keep the same order: URL, local name, success flag, page number.
 */
package com.sohu.sohuvideo.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PPtPictureDownloadData implements Parcelable {

    /**
     * Only the remote URL is set here; pageNum starts at 0, localFileName at null and isSuccess at
     * false.
     */
    public PPtPictureDownloadData(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    private int pageNum;
    private String remoteUrl; // 远端地址
    private String localFileName; // 本地文件名
    private boolean isSuccess = false; // 是否下载成功


    /**
     * Returns null for null input; otherwise it copies the fields one by one into a new object.
     * The two String references are shared, which has no effect on the copy because strings are
     * immutable.
     */
    public static PPtPictureDownloadData copy(PPtPictureDownloadData downloadPicData) {
        if (downloadPicData == null) {
            return null;
        }

        PPtPictureDownloadData copyData = new PPtPictureDownloadData(downloadPicData.getRemoteUrl());
        copyData.setLocalFileName(downloadPicData.getLocalFileName());
        copyData.setSuccess(downloadPicData.isSuccess());
        copyData.setPageNum(downloadPicData.getPageNum());

        return copyData;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public PPtPictureDownloadData(Parcel in) {
        remoteUrl = in.readString();
        localFileName = in.readString();
        // The flag travels as one byte, so any non-zero byte reads back as true.
        isSuccess = in.readByte() != 0;
        pageNum = in.readInt();
    }

    public static final Creator<PPtPictureDownloadData> CREATOR = new Creator<PPtPictureDownloadData>() {
        @Override
        public PPtPictureDownloadData createFromParcel(Parcel in) {
            return new PPtPictureDownloadData(in);
        }

        @Override
        public PPtPictureDownloadData[] newArray(int size) {
            return new PPtPictureDownloadData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteUrl);
        dest.writeString(this.localFileName);
        // Writes 1 for true and 0 for false to match the byte read in the Parcel constructor.
        dest.writeByte(this.isSuccess ? (byte) 1 : 0);
        dest.writeInt(this.pageNum);
    }

}
