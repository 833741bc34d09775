package com.sohu.sohuvideo.assistant.model;

/**
 * Reply of the anchor health-account lookup: a status (200 on success), its text, and the
 * uploader/receiver pair in data.
 */
public class UploadUserDataModel {
    private int status;
    private String statusText;
    private UploadUserModel data;

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public UploadUserModel getData() {
        return data;
    }
}
