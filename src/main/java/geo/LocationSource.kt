package geo

import android.content.Context

/**
 * A provider of location fixes: set up, start and stop locating, measure distances (metres).
 * Fixes go to the listener set with setOutListener.
 */
abstract class LocationSource {
    protected var listener: LocationCallback? = null

    fun setOutListener(listener: LocationCallback?) {
        this.listener = listener
    }

    abstract fun setupPrivacy(context: Context)

    abstract fun initClient(context: Context): Boolean

    abstract fun startLocating()

    abstract fun stopLocating()

    abstract fun distanceBetween(latA: Double, lonA: Double, latB: Double, lonB: Double): Float
}
