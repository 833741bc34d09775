package app.lifecycle;

import android.app.Activity;
import android.app.Application;

/**
 * The activity callbacks plus the app's foreground/background changes that SystemLifecycle works out and
 * hands on to its listeners.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onForegroundChanged(Activity activity, boolean isColdBootOrBootWithRootActivityRecreated);

    void onBackgroundChanged(Activity activity);

    void dispatchBackgroundDuration(long duration, Activity activity);
}
