package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Rationale and grant-result checks for the permission flow.
 */
object PermissionRequestHelper {

    /**
     * True when the system would show a rationale for at least one of the permissions.
     */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean {
        return permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    /**
     * With no fragment there is nothing to show a rationale in: false.
     */
    @JvmStatic
    fun shouldShowRationale(fragment: Fragment?, vararg permissions: String): Boolean {
        return permissions.any { fragment?.shouldShowRequestPermissionRationale(it) == true }
    }

    /**
     * True when the system dialog can still be shown for at least one of the permissions.
     */
    @JvmStatic
    fun shouldShowRequestPermissions(fragment: Fragment, vararg permissions: String): Boolean {
        return shouldShowRationale(fragment, *permissions)
    }

    @JvmStatic
    fun isAllGranted(vararg grantResults: Int): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
