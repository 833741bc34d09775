/*
 * A conversion status response. data.status is 1 uploaded, 2 converting, 3 converted, 4 failed or
 * 5 deleted. It comes alongside the zip file's address, signature and size, the total image size,
 * and a list of image address strings.
 */
package com.sohu.sohuvideo.assistant.model;

import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel;

import java.util.List;

public class UploadFileStatusModel extends AbstractBaseModel {

    public static class UploadFileStatus {

        public static final int STATUS_UPLOAD_SUCCESS = 1;
        public static final int STATUS_CONVERT_ING = 2;
        public static final int STATUS_CONVERT_SUCCESS = 3;
        public static final int STATUS_CONVERT_FAILURE = 4;
        public static final int STATUS_CONVERT_DELETED = 5;

        public int status;
        public String zipFile;
        public String zipFileSig;
        public long zipFileSize;
        public long imagesFileSize;
        public List<String> images;
    }

    public UploadFileStatus data;
}
