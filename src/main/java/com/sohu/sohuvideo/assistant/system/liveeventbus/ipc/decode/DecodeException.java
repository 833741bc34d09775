/*
 * Checked exception raised when an incoming intent cannot be turned back into a value; all four
 * constructors only forward to Exception.
 */
package com.sohu.sohuvideo.assistant.system.liveeventbus.ipc.decode;

public class DecodeException extends Exception {
    public DecodeException() {
        super();
    }

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
