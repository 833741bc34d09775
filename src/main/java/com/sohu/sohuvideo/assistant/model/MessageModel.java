/*
 * Holds the message text of an interface reply on top of AbstractBaseModel; toString prints the
 * parent's fields before the message.
 */
package com.sohu.sohuvideo.assistant.model;

import com.sohu.sohuvideo.sdk.android.models.AbstractBaseModel;

/**
 * 接口返回的基础结构：status 与 message
 */
public class MessageModel extends AbstractBaseModel {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MessageModel{" + super.toString() + ", message='" + message + "'}";
    }
}
