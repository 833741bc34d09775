// Stand-in for KOOM's MonitorLog (memory monitor, not served), under the minified names the app calls:
// d_2.a = info, d_2.c = debug.
package com.kwai.koom.base

import android.util.Log

object d_2 {
    fun a(tag: String, msg: String): Int = Log.i(tag, msg)

    fun c(tag: String, msg: String): Int = Log.d(tag, msg)
}
