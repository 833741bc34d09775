/*
 * Three outcome values for a file operation; the code here gives them no further meaning.
 */
package com.sohu.sohuvideo.assistant.util

enum class FileOpStatus {
    SUCCESS,

    FAIL,

    PASS
}
