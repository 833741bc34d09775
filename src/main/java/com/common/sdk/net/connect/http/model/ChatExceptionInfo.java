/*
 * Holds one status code, read through getStatus; it starts at 0.
 */
package com.common.sdk.net.connect.http.model;

/**
 * 聊天异常信息，整体序列化后上报
 */
public class ChatExceptionInfo {
    private int status;

    public int getStatus() {
        return status;
    }
}
