/*
 * Appends one text line per location fix to a log file in the app's external files directory. The
 * file is opened lazily by the first writeRecord and is named after the current date and time in
 * the device's default format. writeRecordAsync queues writes on a single background thread, so
 * lines keep their submission order. close flushes the stream, closes it and shuts the executor
 * down, after which asynchronous writes are rejected.
 */
package gpslog

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import geo.LocationInfo

class GpsTrackWriter {

    /**
     * Null until the first record is written and again after close.
     */
    private var outputStream: FileOutputStream? = null
    private val executor = Executors.newSingleThreadExecutor()

    fun close() {
        outputStream?.let {
            it.flush()
            it.close()
        }
        outputStream = null
        executor.shutdown()
    }

    private fun openLogFile(context: Context) {
        val date =
            SimpleDateFormat.getDateTimeInstance().format(Date())
        val dir = context.getExternalFilesDir(null)
        val file = File(dir, date)
        outputStream = FileOutputStream(file)
    }

    fun writeRecord(context: Context, data: LocationInfo, distance: Float) {
        if (outputStream == null) {
            openLogFile(context)
        }
        outputStream?.write(
            ("[" + data.longitude.toString() + ", " + data.latitude
                .toString() + "]" + ",distance=" + distance.toString() +
                    ",accuracy=" + data.accuracy.toString() +
                    ",type=" + data.type.toString() +
                    ",gpsAcc=" + data.gpsAccuracy.toString() +
                    ",trustLv=" + data.trustLevel.toString() + "\n").toByteArray()
        )
    }

    fun writeRecordAsync(context: Context, data: LocationInfo, distance: Float) {
        executor.execute {
            writeRecord(context, data, distance)
        }
    }

}
