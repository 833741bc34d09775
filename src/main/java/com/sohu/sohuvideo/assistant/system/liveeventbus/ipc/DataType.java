/*
 * Lists the payload kinds an IPC intent can carry, looked up by ordinal.
 */
package com.sohu.sohuvideo.assistant.system.liveeventbus.ipc;

public enum DataType {
    STRING,
    INTEGER,
    BOOLEAN,
    LONG,
    FLOAT,
    DOUBLE,
    PARCELABLE,
    SERIALIZABLE,
    BUNDLE,
    JSON,
    UNKNOWN
}
