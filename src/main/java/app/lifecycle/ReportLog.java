/*
 * Keeps listeners and their target activities in two lists at matching indexes. Each callback
 * first takes, under the lock, a copy of the listeners that match the activity, then calls them
 * outside the lock in registration order.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * SystemLifecycle's dispatcher: hands each callback on to the registered listeners; a listener added for a
 * target activity hears only that activity's callbacks.
 */
public class ReportLog implements ActivityLifecycleListener {
    private final List<ActivityLifecycleListener> listeners = new ArrayList<>();
    /**
     * A null entry means the listener at the same index hears every activity.
     */
    private final List<Activity> targets = new ArrayList<>();

    /**
     * Both lists grow together under the lock, which keeps their indexes aligned. A listener added
     * twice hears each callback twice.
     */
    public synchronized void addListenerForActivity(ActivityLifecycleListener listener, Activity targetActivity) {
        listeners.add(listener);
        targets.add(targetActivity);
    }

    /**
     * Targets match by identity, not equals. Returning a fresh list lets a listener register
     * others while a callback is being dispatched without a ConcurrentModificationException, and
     * keeps the lock free while listeners run; a listener added that way is first called on the
     * next callback.
     */
    private synchronized List<ActivityLifecycleListener> listenersFor(Activity activity) {
        List<ActivityLifecycleListener> result = new ArrayList<>();
        for (int i = 0; i < listeners.size(); i++) {
            if (targets.get(i) == null || targets.get(i) == activity) {
                result.add(listeners.get(i));
            }
        }
        return result;
    }

    @Override
    public void onForegroundChanged(Activity activity, boolean isColdBootOrBootWithRootActivityRecreated) {
        // A listener that throws stops the ones after it for this callback.
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onForegroundChanged(activity, isColdBootOrBootWithRootActivityRecreated);
    }

    @Override
    public void onBackgroundChanged(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onBackgroundChanged(activity);
    }

    @Override
    public void dispatchBackgroundDuration(long duration, Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.dispatchBackgroundDuration(duration, activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener l : listenersFor(activity)) l.onActivityDestroyed(activity);
    }
}
