/*
 * Turns connectivity broadcasts into a local broadcast that carries the previous and the current
 * network type. The local broadcast is sent only when the type differs from the one this receiver
 * instance last saw.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sohu.sohuvideo.assistant.system.AppInfo
import app.log.AppLog
import app.util.NetworkUtil

class NetStateChangeReceiver : BroadcastReceiver() {
    private val oldNetworkTypeKey = "old_network_type"
    private val newNetworkTypeKey = "new_network_type"
    private val tag = "NetStateChangeReceiver"
    /**
     * Last type seen by this instance. It starts at 0, so the first non-zero type always triggers
     * a broadcast.
     */
    private var networkType = 0


    override fun onReceive(context: Context?, intent: Intent?) {
        val oldNetworkType = networkType
        // A null context skips everything and leaves networkType unchanged.
        if (context != null) {
            NetworkUtil.getInstance().updateNetworkType(context)
            networkType = NetworkUtil.getInstance().getNetworkType(context)
            if (networkType == oldNetworkType) {
                return
            }
            val netStateChanged =
                Intent(AppInfo.AppKeys.netStateAction)
            // Listeners read the two values under the old_network_type and new_network_type keys.
            netStateChanged.putExtra(oldNetworkTypeKey, oldNetworkType)
            netStateChanged.putExtra(newNetworkTypeKey, networkType)
            // 0 means no network
            if (networkType != 0) {
                AppLog.logDebugTagged(
                    tag,
                    "当前用的是:" + NetworkUtil.getInstance().getNetworkTypeName(networkType) + "网络"
                )
            } else {
                AppLog.logDebugTagged(tag, "当前无网络")
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(netStateChanged)
        }
    }
}
