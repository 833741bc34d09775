/*
 * Feeds continuous AMap SDK location fixes to the LocationSource listener and measures distances
 * with the SDK's converter. setupPrivacy records consent, initClient builds the client with a
 * 2-second high-accuracy option, and startLocating/stopLocating drive it. If construction fails,
 * locationClient stays null and those calls do nothing.
 */
package app.location

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import geo.LocationSource

class AmapLocationProvider : LocationSource() {
    var locationClient: AMapLocationClient? = null
    var locationListener: AMapLocationListener = AMapLocationListener { location ->
        if (location != null && location.errorCode == 0) {
            val fix = LocationFix(location)
            listener?.onLocationChanged(fix)
        }
    }

    override fun setupPrivacy(context: Context) {
        // The SDK expects privacy consent before a client is constructed, so this runs before
        // initClient.
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
    }

    override fun initClient(context: Context): Boolean {
        try {
            locationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val client = locationClient
        if (client != null) {
            val option = AMapLocationClientOption().apply {
                setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                setOnceLocation(false)
                setInterval(2000L)
                setLocationCacheEnable(false)
            }
            client.setLocationListener(locationListener)
            client.setLocationOption(option)
        }
        // False when the constructor threw and the client stayed null.
        return locationClient != null
    }

    override fun startLocating() {
        locationClient?.startLocation()
    }

    override fun stopLocating() {
        locationClient?.stopLocation()
    }

    override fun distanceBetween(latA: Double, lonA: Double, latB: Double, lonB: Double): Float {
        // Straight-line distance in meters between the two latitude/longitude points.
        return CoordinateConverter.calculateLineDistance(
            DPoint(latA, lonA),
            DPoint(latB, lonB)
        )
    }
}
