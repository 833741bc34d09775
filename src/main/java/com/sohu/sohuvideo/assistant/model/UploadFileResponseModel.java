/*
 * An upload response that exposes the new remote file's id through its public data field.
 */
package com.sohu.sohuvideo.assistant.model;

public class UploadFileResponseModel extends BaseResponseModel {

    public static class RemoteFileInfo {
        public long id;
    }

    public RemoteFileInfo data;
}
