/*
 * Lifecycle observer that owns at most one popup and dismisses it when the observed activity is
 * destroyed. attach releases any earlier popup before registering with the new activity, release
 * dismisses and forgets the current popup, and detach only unregisters from the given activity.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * activity声明周期持有者
 */


public class PermissionLifeCycleObserver implements LifecycleObserver {

    public PopupWindow popupWindow;

    public void attach(FragmentActivity activity, PopupWindow popupWindow) {
        // Releasing first means a replaced popup is dismissed, not left on screen with no owner.
        release();
        this.popupWindow = popupWindow;
        activity.getLifecycle().addObserver(this);
    }

    public void release() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
            LogUtils.d("PermissionLifeCycleObserver", "release");
        }
    }

    public void detach(FragmentActivity activity) {
        if (activity != null) activity.getLifecycle().removeObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dismissing here keeps the popup from outliving the destroyed activity's window.
        release();
    }

}
