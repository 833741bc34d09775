/*
 * Part-upload states: -1 standby, 0 uploading, 1 completed, 2 failed.
 */
package com.sohu.sohuvideo.assistant.model;

public class PartUploadStatus {

    public static final int UPLOADING = 0;

    public static final int UPLOAD_COMPLETED = 1;

    public static final int UPLOAD_FAILURE = 2;

    public static final int STAND_BY = -1;
}
