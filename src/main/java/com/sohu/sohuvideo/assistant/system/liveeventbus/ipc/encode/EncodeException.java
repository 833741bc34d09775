/*
 * Checked exception for failures while turning a value into an intent; all four constructors only
 * forward to Exception.
 */
package com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.encode;

public class EncodeException extends Exception {
    public EncodeException() {
        super();
    }

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncodeException(Throwable cause) {
        super(cause);
    }
}
