/*
 * Fans out Alipay share SDK requests and responses to every registered listener through one shared
 * instance. Listeners are added and removed under the instance lock. Each dispatch call posts a
 * Runnable to a Handler; when it runs, it copies the list under the same lock and calls each
 * non-null listener in registration order. A response can also drop a listener that asks for it.
 * Listeners must be registered before dispatch, since an event sent while none are registered is
 * discarded.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import android.os.Handler;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;

import java.util.ArrayList;
import java.util.Iterator;

import app.toast.ListUtils;

public class APManager {
    private static APManager INSTANCE;
    /**
     * Created with the singleton, so posted work runs on the Looper of the thread that first calls
     * getInstance, and that thread must have a Looper or construction throws.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the first registration. Duplicates are kept: a listener registered twice is
     * called twice, and one unregister removes only its first occurrence.
     */
    private ArrayList<OnApListener> mOnAPListenerList;

    public interface OnApListener {
        void onReq(final BaseReq baseReq);

        void onResp(final BaseResp baseResp);

        /**
         * Read only by dispatchAPResp, right after onResp; requests never remove a listener.
         */
        boolean shouldUnRegisterAfterResp();
    }

    private APManager() {
    }

    public static synchronized APManager getInstance() {
        APManager aPManager;
        synchronized (APManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new APManager();
            }
            aPManager = INSTANCE;
        }
        return aPManager;
    }

    public void dispatchAPReq(final BaseReq baseReq) {
        // The emptiness check runs at call time, so with no listeners the event is dropped rather
        // than queued for listeners added later.
        if (ListUtils.isEmpty(this.mOnAPListenerList)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The copy is taken when the Runnable runs, not when it is posted, so a listener
                // registered in between still receives the event.
                Iterator it = snapshotListeners().iterator();
                while (it.hasNext()) {
                    OnApListener onApListener = (OnApListener) it.next();
                    if (onApListener != null) {
                        onApListener.onReq(baseReq);
                    }
                }
            }
        });
    }

    public void dispatchAPResp(final BaseResp baseResp) {
        if (ListUtils.isEmpty(this.mOnAPListenerList)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator it = snapshotListeners().iterator();
                while (it.hasNext()) {
                    OnApListener onApListener = (OnApListener) it.next();
                    if (onApListener != null) {
                        onApListener.onResp(baseResp);
                        // A listener that asks to be dropped is removed right after its onResp, so
                        // it sees only that response. Walking a copy of the list keeps the loop
                        // from failing mid-walk.
                        if (onApListener.shouldUnRegisterAfterResp()) {
                            unRegisterAPListener(onApListener);
                        }
                    }
                }
            }
        });
    }

    /**
     * Null is not rejected here; the dispatch loops skip null entries.
     */
    public synchronized void registerAPListener(OnApListener onApListener) {
        if (this.mOnAPListenerList == null) {
            this.mOnAPListenerList = new ArrayList<>();
        }
        this.mOnAPListenerList.add(onApListener);
    }

    private synchronized ArrayList<OnApListener> snapshotListeners() {
        // Copies the list under the lock so the dispatch loop never iterates the live list while
        // another thread registers or unregisters.
        return this.mOnAPListenerList == null ? new ArrayList<OnApListener>() : new ArrayList<>(this.mOnAPListenerList);
    }

    /**
     * Null is ignored, and an empty or never-created list is left untouched.
     */
    public synchronized void unRegisterAPListener(OnApListener onApListener) {
        if (onApListener == null) {
            return;
        }
        if (!ListUtils.isEmpty(this.mOnAPListenerList)) {
            this.mOnAPListenerList.remove(onApListener);
        }
    }
}
