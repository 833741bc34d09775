/*
 * Holds up to 20 nanosecond timestamps in a shared companion array for ad hoc timing. mark stores
 * the current time at an index, printGap prints the difference between two stored marks, and
 * getGap reports the time since the latest mark. Marks persist between calls until the same index
 * is overwritten.
 */
package app.util

import android.os.Looper
import android.text.TextUtils
import kotlin.math.abs

internal class TimeGap private constructor() {
    // 打点
    companion object {
        private val timestamps = LongArray(MARK_COUNT)
        private const val MARK_COUNT = 20
        private var lastMark = System.nanoTime()

        /** What the callers time with: tracer.mark / printGap / getGap. */
        @JvmStatic
        val tracer: Companion
            get() = this

        @JvmStatic
        fun mark(ix: Int) {
            // ix must be in 0 until 20, or the array access throws.
            timestamps[ix] = System.nanoTime()
            lastMark = timestamps[ix]
        }

        /** Time since the latest mark (or since first use), in ms. */
        fun getGap(): String = String.format("%4.4f ms", 1e-6f * (System.nanoTime() - lastMark))

        @JvmStatic
        val isMainThread: Boolean
            get() = Looper.getMainLooper().thread.id == Thread.currentThread().id

        fun printGap(ixFrom: Int, ixTo: Int, tag: String) {
            // abs makes the order of the two indices irrelevant; 2,500,000 ns between marks prints
            // as 2.5000 ms.
            val gap = abs(timestamps[ixFrom] - timestamps[ixTo])
            val sTag = "dev------printTimeGap(), " + (if (TextUtils.isEmpty(tag)) "" else tag + ", ")

            // 时间test, 用ns才能测到 1ms 以内的时间
            val msg = String.format(
                "gap(时间点%d, 时间点%d) = %4.4f ms",
                ixFrom,
                ixTo,
                1e-6f * gap
            )
            println(sTag + msg)
        }
    }
}
