package app.location

import com.amap.api.location.AMapLocation
import geo.LocationInfo

/** A fix from the AMap client, keeping the AMapLocation it came from. */
class LocationFix(val location: AMapLocation) : LocationInfo(
    location.latitude,
    location.longitude,
    location.time,
    location.accuracy,
    location.locationType,
    location.gpsAccuracyStatus,
    location.trustedLevel
)
