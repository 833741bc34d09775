/*
 * Lists the four quarter-turn orientations, from no rotation through 270 degrees.
 */
package com.sohu.sohuvideo.assistant.screenshare.gl.util

enum class Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
