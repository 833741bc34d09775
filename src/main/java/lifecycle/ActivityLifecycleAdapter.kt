package lifecycle

import android.app.Activity
import android.os.Bundle
import app.lifecycle.ActivityLifecycleListener

/** An [ActivityLifecycleListener] whose callbacks do nothing, for listeners that need only a few of them. */
open class ActivityLifecycleAdapter : ActivityLifecycleListener {
    override fun onForegroundChanged(activity: Activity?, isColdBootOrBootWithRootActivityRecreated: Boolean) {}
    override fun onBackgroundChanged(activity: Activity?) {}
    override fun dispatchBackgroundDuration(duration: Long, activity: Activity?) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
