// Stand-in for KOOM's MonitorLog (memory monitor, not served): i logs at info, d at debug.
package com.kwai.koom.base

import android.util.Log

object MonitorLog {
    fun i(tag: String, msg: String): Int = Log.i(tag, msg)

    fun d(tag: String, msg: String): Int = Log.d(tag, msg)
}
