/*
 * Describes what can be downloaded after a conversion: a zip archive's URL, MD5 and size, the
 * total size of the images, and a list of per-page pictures. It is Parcelable, so it can be passed
 * between Android components. The Parcel constructor and writeToParcel use the same field order:
 * URL, MD5, zip size, image size, then the typed picture list. Any change to one of them must be
 * made to the other too, or values are read into the wrong fields.
 */
package com.sohu.sohuvideo.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPtDownloadInfo implements Parcelable {

    private String zipFileUrl;
    private String zipFileMd5;
    private long zipFileSize;
    private long imagesFileSize;
    private List<PPtPictureDownloadData> pics;


    /**
     * With this constructor the strings and the picture list start as null and both sizes as 0,
     * until the setters fill them.
     */
    public PPtDownloadInfo() {
    }

    public PPtDownloadInfo(Parcel in) {
        zipFileUrl = in.readString();
        zipFileMd5 = in.readString();
        zipFileSize = in.readLong();
        imagesFileSize = in.readLong();
        // Builds each picture with PPtPictureDownloadData.CREATOR, which pairs with the
        // writeTypedList call in writeToParcel.
        pics = in.createTypedArrayList(PPtPictureDownloadData.CREATOR);
    }

    public static final Creator<PPtDownloadInfo> CREATOR = new Creator<PPtDownloadInfo>() {
        @Override
        public PPtDownloadInfo createFromParcel(Parcel in) {
            return new PPtDownloadInfo(in);
        }

        @Override
        public PPtDownloadInfo[] newArray(int size) {
            return new PPtDownloadInfo[size];
        }
    };

    public long getImagesFileSize() {
        return imagesFileSize;
    }

    public List<PPtPictureDownloadData> getPics() {
        return pics;
    }

    public String getZipFileMd5() {
        return zipFileMd5;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setImagesFileSize(long imagesFileSize) {
        this.imagesFileSize = imagesFileSize;
    }

    public void setPics(List<PPtPictureDownloadData> pics) {
        this.pics = pics;
    }

    public void setZipFileMd5(String zipFileMd5) {
        this.zipFileMd5 = zipFileMd5;
    }

    public void setZipFileSize(long zipFileSize) {
        this.zipFileSize = zipFileSize;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors, only strings, longs and nested
        // parcelables.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zipFileUrl);
        dest.writeString(this.zipFileMd5);
        dest.writeLong(this.zipFileSize);
        dest.writeLong(this.imagesFileSize);
        dest.writeTypedList(this.pics);
    }
}
