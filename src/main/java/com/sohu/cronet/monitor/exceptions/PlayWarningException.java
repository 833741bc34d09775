/*
 * CronetException carrying a warning code that is also placed in the message, e.g. code 3 gives
 * "play warning, code = 3"; the cause is null.
 */
package com.sohu.cronet.monitor.exceptions;

import org.chromium.net.CronetException;

/**
 * 播放告警，携带告警码，随请求结束信息上报
 */
public class PlayWarningException extends CronetException {
    private final int errorCode;

    public PlayWarningException(int errorCode) {
        super("play warning, code = " + errorCode, null);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
