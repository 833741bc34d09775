/*
 * Process-wide activity lifecycle listener that works out when the app enters the foreground or
 * the background. It counts activities that are started but not yet stopped. On a 0-to-1 change it
 * records startTime and reports foreground; on a drop to 0 it reports how long the app was in the
 * foreground. It also keeps a list of created activity class names and a launchCount that resets
 * whenever a different activity is created. Every callback is passed on to callbackDispatcher,
 * which also stores the listeners added here.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.toast.CompatToast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.ui.activity.SplashActivity;

import app.util.LauncherDisplayPolicy;
import app.toast.ListUtils;
import app.config.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemLifecycle implements ActivityLifecycleListener {
    // number of started activities that have not been stopped yet
    public int activityCount = 0;

    /**
     * Wall-clock milliseconds of the last foreground entry and the last background entry.
     */
    public long startTime = 0;
    public long stopTime = 0;

    /**
     * Stays true until the first foreground or background change, and decides the cold-boot flag
     * passed to onForegroundChanged.
     */
    public boolean firstLaunch = true;


    /**
     * Class names in creation order, removed by name on destroy; the same name can appear more
     * than once.
     */
    public List<String> activityStack = new ArrayList<>();

    /**
     * Name of the last activity counted as stopped. onActivityCreated checks it when the list is
     * empty to spot an activity recreated from saved state.
     */
    public String lastActivityName = "";

    /**
     * Incremented on every start. It is reset when a created activity differs from the top of the
     * list, or when it is created fresh with an empty list.
     */
    public int launchCount = 0;

    public ReportLog callbackDispatcher = new ReportLog();

    public static SystemLifecycle getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void onForegroundChanged(Activity activity, boolean isColdBootOrBootWithRootActivityRecreated) {
        callbackDispatcher.onForegroundChanged(activity, isColdBootOrBootWithRootActivityRecreated);
    }

    @Override
    public void onBackgroundChanged(Activity activity) {
        callbackDispatcher.onBackgroundChanged(activity);
    }

    @Override
    public void dispatchBackgroundDuration(long duration, Activity activity) {
        callbackDispatcher.dispatchBackgroundDuration(duration, activity);
    }

    /**
     * Removes only the first entry with a matching local class name; ignoreRootActivity is only
     * logged here.
     */
    public final void removeActivity(Activity activity, boolean ignoreRootActivity) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " onActivityDestroyed，ignoreRootActivity is " + ignoreRootActivity);
        if (shouldIgnore(activity)) {
            return;
        }


        activityStack.remove(activity.getLocalClassName());

        LogUtils.d("SystemLifecycle", "====++ remove " + Arrays.toString(activityStack.toArray()));
    }

    public void handleActivityStopped(Activity activity, boolean ignoreRootActivity) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " 查问题 onActivityStopped，ignoreRootActivity is " + ignoreRootActivity);
        // A finishing splash activity has already been counted as stopped from onActivityPaused.
        // Skipping it here, when called with ignoreRootActivity true, keeps activityCount from
        // dropping twice.
        if (shouldIgnore(activity) || (ignoreRootActivity && isSplashActivity(activity) && activity.isFinishing())) {
            return;
        }

        lastActivityName = activity.getLocalClassName();

        // For example, with two started activities, the first stop leaves 1 and reports nothing.
        // The second reaches 0 and reports stopTime minus startTime, or 0 if no start was ever
        // timed.
        if (--activityCount == 0) {
            firstLaunch = false;
            stopTime = System.currentTimeMillis();
            long duration = 0;
            if (startTime != 0) {
                duration = stopTime - startTime;
            }

            dispatchBackgroundDuration(duration, activity);
            LogUtils.d("SystemLifecycle", "dev 查问题 onEnterBackground, activity = " + activityKey(activity));
        }
    }

    public final String activityKey(Activity activity) {
        return activity.getLocalClassName() + "@" + activity.hashCode();
    }

    public int getActivityStackSize() {
        return activityStack.size();
    }

    public final boolean isSplashActivity(Activity activity) {
        return activity instanceof SplashActivity;
    }


    public void addListener(@NonNull ActivityLifecycleListener listener) {
        addListenerForActivity(listener, null);
    }

    public void addListenerForActivity(@NonNull ActivityLifecycleListener listener, @Nullable Activity targetActivity) {
        callbackDispatcher.addListenerForActivity(listener, targetActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " onActivityCreated");
        if (shouldIgnore(activity)) {
            return;
        }

        String activityName = activity.getLocalClassName();
        // If a different activity is on top, the new one restarts launchCount. With an empty list,
        // a recreation of the last stopped activity with saved state keeps the count, and any
        // other case resets it.
        if (ListUtils.isNotEmpty(activityStack)) {
            String lastActivityName = activityStack.get(activityStack.size() - 1);
            if (StringUtils.isNotEmpty(lastActivityName) && !lastActivityName.equals(activityName)) {
                launchCount = 0;
            }
        } else {
            if (StringUtils.isNotEmpty(this.lastActivityName) && this.lastActivityName.equals(activityName) && savedInstanceState != null) {
                LogUtils.d("SystemLifecycle", "activity recycled and savedInstanceState ononActivityCreated");
            } else {
                launchCount = 0;
            }
        }

        activityStack.add(activityName);
        LogUtils.d("SystemLifecycle", "onActivityCreated: addToActivityStack size = " + activityStack.size() + " , " + Arrays.toString(activityStack.toArray()));
        callbackDispatcher.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity, true);
        callbackDispatcher.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " onActivityPaused");
        CompatToast.getInstance().onActivityPaused(activity);

        // A finishing splash activity is treated as stopped and removed as soon as it pauses, so
        // the next activity's start sees the count without it.
        if (isSplashActivity(activity) && activity.isFinishing()) {
            handleActivityStopped(activity, false);
            removeActivity(activity, false);
        }
        callbackDispatcher.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CompatToast.getInstance().onActivityResumed(activity);

        LogUtils.d("SystemLifecycle", activityKey(activity) + "dev 查问题  onActivityResumed");
        if (shouldIgnore(activity)) {
            return;
        }
        try {
            if (!(activity instanceof SplashActivity)) {
                activity.getRequestedOrientation();
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
        callbackDispatcher.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " onActivitySaveInstanceState");
        callbackDispatcher.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.d("SystemLifecycle", activityKey(activity) + " onActivityStarted, mCount = " + activityCount);
        if (shouldIgnore(activity)) {
            return;
        }

        launchCount++;

        // Only the start that finds no other started activity counts as entering the foreground.
        // The cold-boot flag is true just the first time.
        if (activityCount == 0) {
            startTime = System.currentTimeMillis();
            boolean isFirstLaunch = firstLaunch;
            firstLaunch = false;

            if (isFirstLaunch) {
                onForegroundChanged(activity, true);
            } else {
                onForegroundChanged(activity, false);
            }

            // For a non-splash activity, when LauncherDisplayPolicy asks to force the launcher, a
            // background change is sent right after the foreground one. The splash branch only
            // logs.
            boolean forceDisplayLauncher = false;
            if (activity instanceof SplashActivity) {
                LogUtils.p("SystemLifecycle", "dev-------onActivityStarted() call with: " + "MainActivity" + ", isBgPlaySwitchOn = ");
                if (Intent.ACTION_MAIN.equals(activity.getIntent().getAction()) && launchCount == 1) {
                    LogUtils.d("SystemLifecycle", "onActivityStarted: SplashActivity 点击Launcher启动");
                }
            } else {
                LogUtils.p("SystemLifecycle", "dev-------onActivityStarted() call with: " + activity.getClass().getName());
                if (LauncherDisplayPolicy.shouldForceDisplayLauncher(activity)) {
                    forceDisplayLauncher = true;
                }
            }
            if (forceDisplayLauncher) {
                LogUtils.d("SystemLifecycle", "onReDisplayLauncher for forceDisplayLauncher is true");
                onBackgroundChanged(activity);
            }
        }
        // The count rises after the zero check, so only the first of several overlapping starts
        // reports foreground.
        activityCount++;
        callbackDispatcher.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        handleActivityStopped(activity, true);
        callbackDispatcher.onActivityStopped(activity);
    }

    /**
     * Always false, so no activity is filtered out by the checks that call it.
     */
    public final boolean shouldIgnore(Activity activity) {
        return false;
    }


    /**
     * Holds one instance, created when this nested class is initialised and returned on every
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final SystemLifecycle INSTANCE = new SystemLifecycle();

        public static SystemLifecycle getInstance() {
            return INSTANCE;
        }
    }
}
