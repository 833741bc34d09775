/*
 * Keeps one shared list of OnWbListener callbacks and delivers an integer error code to them on
 * the thread of its Handler. Registration and removal are synchronized on the single instance.
 * dispatchWbReq posts the delivery as a Runnable. After each callback, a listener can ask to be
 * removed.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import app.toast.ListUtils;

public class WBManager {

    //  sina
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";

    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static WBManager INSTANCE;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * listeners run on that thread. It throws if that thread has no Looper.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until the first registration.
     */
    private ArrayList<OnWbListener> mOnWbListenerList;
    private WBManager(){
    }

    public static synchronized WBManager getInstance(){
        if(INSTANCE == null) INSTANCE = new WBManager();
        return INSTANCE;
    }

    public interface OnWbListener {
        void onResp(int errorCode);
        /**
         * Queried only after onResp. Returning true removes the listener from later dispatches.
         */
        boolean shouldUnRegisterAfterResp();
    }

    public synchronized void registerWbListener(OnWbListener onWbListener){
        if(mOnWbListenerList == null){
            mOnWbListenerList = new ArrayList<>();
        }
        // Duplicates are allowed. A listener added twice is called twice, and each unregister
        // removes one occurrence.
        mOnWbListenerList.add(onWbListener);
    }

    public synchronized void unRegisterWbListener(OnWbListener onWbListener){
        // A null listener or an empty list is ignored.
        if(onWbListener == null || ListUtils.isEmpty(mOnWbListenerList)) return;
        mOnWbListenerList.remove(onWbListener);
    }

    public void dispatchWbReq(final int errorCode) {
        // If no one is registered at call time, nothing is posted and the code is dropped.
        if(ListUtils.isEmpty(mOnWbListenerList)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a listener drop itself after its response
                // without breaking the loop. shouldUnRegisterAfterResp is only asked after onResp.
                ArrayList<OnWbListener> snapshot;
                synchronized (WBManager.this) {
                    snapshot = new ArrayList<>(mOnWbListenerList);
                }
                Iterator<OnWbListener> itr = snapshot.iterator();
                while(itr.hasNext()){
                    OnWbListener onWbListener = itr.next();
                    if(onWbListener != null ){
                        onWbListener.onResp(errorCode);
                        if(onWbListener.shouldUnRegisterAfterResp()){
                            // Removes the listener from the live list. The loop keeps walking the
                            // snapshot, so later listeners are still called.
                            unRegisterWbListener(onWbListener);
                        }
                    }
                }
            }
        });
    }

}
