/*
 * Filters a stream of location fixes during a sport session, deciding for each whether to accept
 * it, and keeps a running total distance and a windowed speed in dataModel. onLocationChanged
 * passes each fix to processLocation, which numbers it and routes it by AMap location type to a
 * GPS, trust-level or accuracy rule. Each rule that accepts a fix records it through
 * setNextLocation, which updates dataModel and makes the fix lastUsedLocation. Rejected fixes
 * collect in discardedPoints until enough consecutive ones force acceptance. lastLocation is only
 * set after processing, so the rules can compare the previous raw fix with the last accepted one
 * to tell whether it was used.
 */
package app.location

import app.log.AppLog
import geo.LocationInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.android.sohu.sdk.common.toolbox.LogUtils
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel
import kotlin.math.abs

class SportDataManager {
    companion object {
        private const val TAG: String = "SportDataManager"
        /** 首个点丢弃个数 */
        private const val DEF_DISCARD_FIRST_COUNT: Int = 5
        /** 邻近两点最大速度 m/s*/
        private const val DEF_MAX_ADJACENT_SPEED: Int = 5
        /** 计算配速最少点的个数*/
        private const val DEF_MIN_PACE_COUNT: Int = 2
        /** 计算配速最多点的个数*/
        private const val DEF_MAX_PACE_COUNT: Int = 10
        /** 偏航最多点个数*/
        private const val DEF_MAX_DEVIATION_COUNT: Int = 5
    }

    /**
     * Last accepted fix. Distances and speed checks are measured from it, and it stays null until
     * the first fix is accepted.
     */
    private var lastUsedLocation: LocationInfo? = null
    /**
     * Last fix passed to onLocationChanged, whether accepted or not, including inputs that are not
     * LocationFix.
     */
    var lastLocation: LocationInfo? = null
        private set
    /**
     * Set from outside. When the next fix is accepted, the straight-line distance from these
     * coordinates to that fix is added to the total, and this field is then cleared.
     */
    var pendingModel: SportDataModel? = null
    /**
     * Source of LocationFix.index. Each LocationFix increments it, so consecutive fixes have
     * consecutive indexes.
     */
    private var indexCounter: Long = 0
    private var totalDistance: Float = 0f
    var dataModel: SportDataModel? = null
        private set
    /**
     * Current run of rejected fixes with consecutive indexes. It is cleared whenever a fix is
     * accepted.
     */
    private val discardedPoints = mutableListOf<LocationInfo>()
    /**
     * Sliding window of accepted steps used by calcPace, oldest first.
     */
    val samples = mutableListOf<PaceSample>()
    /** 配置首点丢弃个数，默认为5个*/
    private var discardFirstCount = DEF_DISCARD_FIRST_COUNT
    /** 配置邻近两点速度测试阈值上限，默认为5m/s*/
    private var maxAdjacentSpeed = DEF_MAX_ADJACENT_SPEED
    /** 计算配速测试，最少点的个数*/
    private var minPaceCount = DEF_MIN_PACE_COUNT
    /** 计算配速测试，最多点的个数*/
    private var maxPaceCount = DEF_MAX_PACE_COUNT
    /** 偏航点的最大个数*/
    private var maxDeviationCount = DEF_MAX_DEVIATION_COUNT


    /**
     * Appends the accepted step to the window, dropping the oldest entry first when the window is
     * full. It returns the summed sample distances divided by the seconds between the first and
     * last timestamps. Example: distances 0, 10 and 10 at 0, 2000 and 4000 ms give 20 / 4 = 5.
     * With fewer than minPaceCount samples, or zero distance or zero time, it returns 0.
     */
    private fun calcPace(location: LocationInfo, data: Float, duration: Long): Float {
        if (samples.size >= maxPaceCount) {
            samples.removeAt(0)
        }
        samples.add(PaceSample(location.latitude, location.longitude, data, duration))
        var allDis = 0f

        for (sample in samples) {
            allDis += sample.distance
        }

        if (samples.size < minPaceCount) {
            return  0f
        }

        //总距离除以总秒数
        val allTime = abs(samples.last().timeStamp - samples.first().timeStamp) / 1000f

        if (allDis <= 0 || allTime <= 0f) {
            return 0f
        }
        val value = allDis / allTime
        AppLog.logDebugIfEnabled(TAG, "calcPace allDis=$allDis,allTime:$allTime,value = $value")
        return value
    }

    /**
     * Straight-line distance from AMap's CoordinateConverter. It is compared against the
     * metres-per-second threshold, so it is treated as metres.
     */
    private fun lineDistance(latA: Double, lngA: Double, latB: Double, lngB: Double): Float {
        return CoordinateConverter.calculateLineDistance(DPoint(latA, lngA), DPoint(latB, lngB))
    }

    private fun lineDistance(prev: LocationInfo, now: LocationInfo): Float {
        return CoordinateConverter.calculateLineDistance(
            DPoint(prev.latitude, prev.longitude),
            DPoint(now.latitude, now.longitude)
        )
    }

    /**
     * 速度小于上限，则返回true
     */
    private fun checkDistance(dis: Float, duration: Long): Boolean {
        // Speed is distance divided by absolute elapsed seconds. Example: 12 m over 3000 ms gives
        // 4 m/s, which passes the default limit of 5. A zero duration makes the speed infinite or
        // NaN, so the check then fails.
        val speed = dis/ (abs(duration).toFloat() / 1000)
        AppLog.logDebugTagged(TAG, "checkDistance dis=$dis,duration=$duration,speed = $speed,threshold = $maxAdjacentSpeed")
        return speed < maxAdjacentSpeed
    }

    /**
     * Records an accepted fix. Callers must add its step to totalDistance first and pass the new
     * total as allDis. The existing dataModel instance is reused. The step distance feeds the
     * speed window, the fix becomes lastUsedLocation, and any run of rejected fixes ends.
     */
    private fun setNextLocation(location: LocationInfo, dis: Float, allDis: Float) {
        val form = dataModel ?: SportDataModel()
        dataModel = form.apply {
            latitude = location.latitude
            longitude = location.longitude
            timeStamp = location.timeStamp
            distance = allDis
            pace = calcPace(location, dis, location.timeStamp)
        }
        lastUsedLocation = location
        discardedPoints.clear()
    }

    /**
     * With maxDeviationCount set to 0 this is always true, so every deviated fix is accepted at
     * once.
     */
    private fun isDeviationFull(): Boolean {
        return discardedPoints.size >= maxDeviationCount
    }

    /**
     * Only the index counter and the total restart. lastUsedLocation, the speed window and
     * dataModel keep their values.
     */
    fun resetDistance() {
        indexCounter = 0
        totalDistance = 0f
    }

    /**
     * Returns whether the fix was accepted. pendingModel is consumed only after an accepted fix; a
     * rejected fix leaves it waiting.
     */
    fun onLocationChanged(location: LocationInfo): Boolean {
        val used = processLocation(location)
        if (used) {
            val cur = pendingModel
            // After acceptance this is the fix just accepted, so the gap distance runs from the
            // pending coordinates to it.
            val prev = lastUsedLocation
            if (cur != null && prev != null) {
                val curlat = cur.latitude
                val curlng = cur.longitude

                // A zero latitude or longitude counts as no recorded position, and the gap
                // distance is skipped. pendingModel is still cleared.
                if (curlat != 0.0) {
                    if (curlng != 0.0) {
                        val deltaDis = lineDistance(curlat, curlng, prev.latitude, prev.longitude)
                        AppLog.logDebugTagged(TAG, "onLocationChanged 继续运动添加断开期间的直线距离,prev:lat=$curlat,lng=$curlng,cur:Lat=${prev.latitude},lng=${prev.longitude}")
                        AppLog.logDebugTagged(TAG, "onLocationChanged 继续运动添加断开期间的直线距离,上次运动距离:$totalDistance,期间直线距离:$deltaDis")
                        totalDistance += deltaDis
                        dataModel?.distance = totalDistance
                        AppLog.logDebugTagged(TAG, "onLocationChanged 继续运动添加断开期间的直线距离,修正后距离:$totalDistance}")
                    } else {
                        AppLog.logDebugTagged(TAG, "onLocationChanged 继续运动，上一次没有定位点，不计算期间距离")
                    }
                } else {
                    AppLog.logDebugTagged(TAG, "onLocationChanged 继续运动，上一次没有定位点，不计算期间距离")
                }
                pendingModel = null
            }
        }
        // Assigned after processing so that the rules see the previous raw fix here.
        lastLocation = location
        return used
    }

    /**
     * Handles a fix that a rule rejected. Once maxDeviationCount consecutive rejections are
     * stored, the next deviated fix is accepted and its distance from the last accepted fix is
     * added; with the default of 5, that is the sixth in a row. With no accepted fix yet, it is
     * accepted with distance 0, so a first point can be taken this way without the
     * discardFirstCount rule.
     */
    private fun setNextLocationDeviated(location: LocationInfo): Boolean {
        if (isDeviationFull()) {
            val dis = lastUsedLocation?.let {
                val d = lineDistance(it, location)
                totalDistance += d
                d
            } ?: 0f
            AppLog.logDebugTagged(TAG, "setNextLocationDeviatedRoute 忽略的点超出上限，使用此点，prevUsedIndex=${lastUsedLocation?.index},curIndex=${location.index},dis=$dis")
            discardedPoints.clear()
            setNextLocation(location, dis, totalDistance)
            return true
        } else {
            updateDiscardPoints(location)
            return false
        }
    }

    /**
     * A first point is accepted only once its index reaches discardFirstCount. With the default of
     * 5, fixes 0 to 4 are dropped and fix 5 can start the track, with no distance added.
     */
    private fun setNextLocationForFirst(location: LocationInfo): Boolean {
        return if (location.index >= discardFirstCount) {
            LogUtils.d(TAG, "setNextLocationForFirst 第一个点 忽略数量超过上限，使用此点")
            setNextLocation(location, 0f, totalDistance)
            true
        } else {
            LogUtils.d(TAG, "setNextLocationForFirst 第一个点 忽略")
            false
        }
    }

    /**
     * A GPS accuracy status of 1 is accepted outright. With any other status, the first point
     * follows the discard-first rule. A fix after an accepted previous fix must pass the speed
     * check, and a fix after a rejected one goes straight to the deviation path.
     */
    private fun setNextLocationGps(amapLoc: AMapLocation, location: LocationInfo, dis: Float): Boolean {
        if (amapLoc.gpsAccuracyStatus == 1) { //gps信号好，直接使用
            val gpsDis = lastUsedLocation?.let {
                val d = lineDistance(it, location)
                totalDistance += d
                d
            } ?: 0f
            LogUtils.d(TAG, "setNextLocationGPS gps信号良好直接使用，dis=$gpsDis")
            setNextLocation(location, gpsDis, totalDistance)
            return true
        } else { //弱gps信号
            val prev = lastUsedLocation
            if (prev == null) {
                LogUtils.d(TAG, "setNextLocationGPS gps信号不好，并且是第一个点")
                return setNextLocationForFirst(location)
            } else if (lastLocation === prev) {
                //上一个点已被使用
                val lineDis = lineDistance(prev, location)
                // The identity check above holds only when the previous raw fix was itself
                // accepted. Here dis, which is measured from lastLocation, therefore equals
                // lineDis.
                val deltaMs = location.timeStamp - prev.timeStamp
                if (checkDistance(dis, deltaMs)) {
                    totalDistance += lineDis
                    LogUtils.d(TAG, "setNextLocationGPS gps信号不好，上一个点可用，此点距离可以接受，使用此点 dis=$lineDis")
                    setNextLocation(location, lineDis, totalDistance)
                    return true
                } else {
                    LogUtils.d(TAG, "setNextLocationGPS gps信号不好，上一个点可用，此点距离过大，放弃")
                    return setNextLocationDeviated(location)
                }
            } else {
                //上一个点也不可用
                LogUtils.d(TAG, "setNextLocationGPS gps信号不好，且上一个点也不可用")
                return setNextLocationDeviated(location)
            }
        }
    }

    /**
     * Fixes of other types are judged by accuracy. An accuracy of 50 or more goes to the deviation
     * path. Otherwise the distance from the last accepted fix must pass the speed check, and the
     * dis argument appears only in the log.
     */
    private fun updateLocationByAccuracy(amapLoc: AMapLocation, location: LocationFix, dis:Float): Boolean {
        val distance: Float
        // 定位精度大于等于 50 米
        if (amapLoc.accuracy >= 50) {
            AppLog.logDebugTagged(TAG, "updateLocation 定位精度大于50")
            return setNextLocationDeviated(location)
        }

        val prev = lastUsedLocation
        if (prev != null) {
            val deltaMs = location.timeStamp - prev.timeStamp
            val result = lineDistance(prev, location)
            if (checkDistance(result, deltaMs)) {
                totalDistance += result
                distance = result
                AppLog.logDebugTagged(TAG, "updateLocation 定位精度小于50，且距离合理，使用此点，prevUsedIndex=${lastUsedLocation?.index},curIndex=${location.index},dis=$dis")
                val nextDis = distance
                setNextLocation(location, nextDis, totalDistance)
                return true
            } else {
                AppLog.logDebugTagged(TAG, "updateLocation 定位精度小于50，距离过大")
                return setNextLocationDeviated(location)
            }
        } else {
            AppLog.logDebugTagged(TAG, "updateLocation 定位精度小于50，但是不作为第一个点使用，抛弃")
            return setNextLocationForFirst(location)
        }
    }

    /**
     * Type-2 fixes with no accepted fix yet follow the discard-first rule. After an accepted
     * previous fix, a trusted level of 2 or lower is accepted using dis, which then equals the
     * distance from prev, while higher levels must pass the speed check. A fix after a rejected
     * previous fix goes to the deviation path.
     */
    private fun updateLocationByTrust(location: LocationFix, dis:Float, amapLoc: AMapLocation): Boolean{
        val prev = lastUsedLocation
        val nextDis = dis
        if (prev == null) {
            //第一个点
            return setNextLocationForFirst(location)
        } else if(prev === lastLocation) {
            if (amapLoc.trustedLevel <= 2) {
                totalDistance += nextDis
                AppLog.logDebugTagged(TAG,"updateLocation 定位用的上一次的数据，且上一次数据被使用,且本次可信任，trustLv = ${amapLoc.trustedLevel},dis=$nextDis")
                setNextLocation(location, nextDis, totalDistance)
                //可信任直接使用
                return true
            } else {//不可信任
                val deltaMs = location.timeStamp - prev.timeStamp
                if (checkDistance(nextDis, deltaMs)) {
                    AppLog.logDebugTagged(TAG,"updateLocation 定位用的上一次的数据，且上一次数据被使用,本次不信任，trustLv = ${amapLoc.trustedLevel}但距离可以接受,dis=$nextDis")
                    return true
                } else {
                    AppLog.logDebugTagged(TAG,"updateLocation 定位用的上一次的数据，且上一次数据被使用,但本次不信任，trustLv = ${amapLoc.trustedLevel}且距离过远，抛弃,dis=$nextDis")
                    return setNextLocationDeviated(location)
                }
            }
        } else {
            //上一次数据被抛弃
            AppLog.logDebugTagged(TAG,"updateLocation 定位用的上一次的数据，且上一次数据被抛弃")
            return setNextLocationDeviated(location)
        }
    }


    /**
     * Negative values leave discardFirst, maxSpeed and maxDeviation unchanged, and minPace or
     * maxPace of 1 or less is ignored. Example: (-1, 8, 1, 20, 3) keeps the first-point count and
     * the minimum window, and sets the speed to 8, the window to 20 and the deviation count to 3.
     */
    fun setThresholds(
        discardFirst: Int,
        maxSpeed: Int,
        minPace: Int,
        maxPace: Int,
        maxDeviation: Int
    ) {
        discardFirst.let {
            if (it >= 0) {
                discardFirstCount = it
            }
        }

        maxSpeed.let {
            if (it >= 0) {
                maxAdjacentSpeed = it
            }
        }

        minPace.let {
            if (it > 1) {
                minPaceCount = it
            }
        }

        maxPace.let {
            if (it > 1) {
                maxPaceCount = it
            }
        }

        maxDeviation.let {
            if (it >= 0) {
                maxDeviationCount = it
            }
        }
        AppLog.logDebugTagged(TAG, "setTestSetting:首个点抛弃个数:$discardFirstCount,邻近两点最大速度:$maxAdjacentSpeed,偏航最多点个数:$maxDeviationCount,计算配速最少点的个数:$minPaceCount,计算配速最多点的个数:$maxPaceCount")
    }

    /**
     * Keeps only a consecutive run. If the new index does not directly follow the last stored one,
     * the run restarts with this fix. Example: stored indexes 7 and 8 followed by 10 leave just
     * 10.
     */
    private fun updateDiscardPoints(location: LocationInfo) {
        if (discardedPoints.isNotEmpty() && (discardedPoints[discardedPoints.lastIndex].index != location.index - 1)) {
            discardedPoints.clear()
            discardedPoints.add(location)
            AppLog.logDebugTagged(TAG, "updateDiscardPoints,索引不连续，清除已有并添加新点")
        } else {
            AppLog.logDebugTagged(TAG, "updateDiscardPoints,添加新点")
            discardedPoints.add(location)
        }
    }

    /**
     * Inputs that are not LocationFix are never accepted. Each LocationFix gets the next index
     * before the rules run, and dis is measured from the previous raw fix, not from the last
     * accepted one.
     */
    private fun processLocation(location: LocationInfo): Boolean {
        if (location is LocationFix) {
            location.index = indexCounter++
            val dis = lastLocation?.let { lineDistance(it, location) } ?: 0f
            val amapLoc = location.location
            AppLog.logDebugTagged(
                TAG, "updateLocation " +
                        "index=${location.index}, " +
                        "prev:lat=${lastLocation?.latitude},lng=${lastLocation?.longitude}," +
                        "cur:lat=${location.latitude},lng=${location.longitude}," +
                        "dis=$dis,allDis=${totalDistance},type=${amapLoc.locationType},accuracy=${amapLoc.accuracy},gpsAccuracy=${amapLoc.gpsAccuracyStatus},trustLv=${amapLoc.trustedLevel}"
            )
            // Type 1 goes to the GPS rule, type 2 goes to the trust-level rule, and every other
            // type goes to the accuracy rule.
            return when (amapLoc.locationType) {
                1 -> {
                    setNextLocationGps(amapLoc, location, dis)
                }

                2 -> {
                    updateLocationByTrust(location, dis, amapLoc)
                }

                else -> {
                    updateLocationByAccuracy(amapLoc, location, dis)
                }
            }
        } else {
            return false
        }
    }

    /**
     * Only the distance and timestamp are kept; the coordinates passed in are not stored.
     */
    class PaceSample(lat: Double, lng: Double, dis: Float, time: Long) {
        val distance = dis
        val timeStamp = time
    }
}
