/*
 * Base for response models that carry a numeric status and its message, both set through setters
 * and printed by toString.
 */
package com.sohu.sohuvideo.sdk.android.models;

/**
 * 带状态码的接口数据模型：status 与 statusText
 */
public abstract class AbstractBaseModel extends AbstractModel {
    private int status;
    private String statusText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public String toString() {
        // The text is quoted, so an empty message shows as '' and a null one as 'null'.
        return "status=" + status + ", statusText='" + statusText + '\'';
    }
}
