package geo

/** Receives the fixes a LocationSource delivers. */
interface LocationCallback {
    fun onLocationChanged(location: LocationInfo?)
}
