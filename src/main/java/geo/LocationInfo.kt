package geo

/**
 * One location reading: position, time (ms) and the quality figures the GPS track records.
 * index is the running number SportDataManager gives each fix it processes.
 */
open class LocationInfo(
    val latitude: Double,
    val longitude: Double,
    val timeStamp: Long,
    val accuracy: Float,
    val type: Int,
    val gpsAccuracy: Int,
    val trustLevel: Int
) {
    var index: Long = 0
}
