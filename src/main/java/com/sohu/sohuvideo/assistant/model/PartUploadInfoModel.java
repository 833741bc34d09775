/*
 * A message response that adds a data payload, made of a numeric id and an upload URL, to the
 * fields inherited from MessageModel. PartUploadInfo is an inner class, not a static one, so
 * building it by hand needs an enclosing PartUploadInfoModel instance.
 */
package com.sohu.sohuvideo.assistant.model;

public class PartUploadInfoModel extends MessageModel {
    private PartUploadInfo data;

    public PartUploadInfo getData() {
        return data;
    }

    public void setData(PartUploadInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the payload first, then appends the parent's own toString output.
        return "PartUploadInfoModel{" +
                "data=" + data +
                "} " + super.toString();
    }

    public class PartUploadInfo{
        private long id;
        private String uploadUrl;

        public long getId() {
            return id;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        @Override
        public String toString() {
            return "PartUploadInfo{" +
                    "id=" + id +
                    ", uploadUrl='" + uploadUrl + '\'' +
                    '}';
        }
    }
}
