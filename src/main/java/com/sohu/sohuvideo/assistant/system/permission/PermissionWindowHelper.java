/*
 * Process-wide singleton that shows permission hint popups and ties each one to its activity's
 * lifecycle through one shared observer. showHint builds a fresh window, moves the observer from
 * any previously tracked activity to the new one, and dismissHint dismisses the current popup and
 * unregisters.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * 权限提示窗工具类
 */
public class PermissionWindowHelper {

    /**
     * 生命周期activity提供
     */
    public PermissionLifeCycleObserver lifecycleObserver;

    /**
     * Weak so the process-long helper does not keep a finished activity alive.
     */
    private WeakReference<FragmentActivity> attachedActivity;

    private PermissionWindowHelper() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        lifecycleObserver = new PermissionLifeCycleObserver();
    }

    /**
     * The holder class creates the instance the first time it is accessed.
     */
    public static PermissionWindowHelper getInstance() {
        return PermissionWindowHelper.HelperHolder.instance;
    }

    public void showHint(FragmentActivity activity, String title, String hint) {

        PermissionHintWindow permissionHintWindow = new PermissionHintWindow(activity);
        permissionHintWindow.showHint(title, hint);
        //注册生命周期感知
        FragmentActivity previous = attachedActivity != null ? attachedActivity.get() : null;
        // Only a different, still-living activity is unregistered; attach itself dismisses the
        // previous popup.
        if (previous != null && previous != activity) {
            lifecycleObserver.detach(previous);
        }
        lifecycleObserver.attach(activity, permissionHintWindow);
        attachedActivity = new WeakReference<>(activity);

        LogUtils.d("PermissionWindowHelper", "showPermissionHint with activity = " + activity.hashCode() + "; tile = " + title + "; hint = " + hint);
    }

    public void dismissHint(FragmentActivity activity) {
        if (lifecycleObserver != null) {
            lifecycleObserver.release();
            // Release runs first, so the popup is dismissed whichever activity is passed.
            lifecycleObserver.detach(activity);
        }
        LogUtils.d("PermissionWindowHelper", "dismissPermissionHint with activity = " + activity.hashCode());
    }


    public static class HelperHolder {
        public static PermissionWindowHelper instance = new PermissionWindowHelper();
    }
}
