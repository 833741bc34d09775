/*
 * Keeps the Runnable it wraps, because FutureTask itself offers no getter for it.
 */
package com.common.sdk.net.connect.http;

import java.util.concurrent.FutureTask;

/**
 * 记住所包装的 Runnable，线程池拒绝任务时可以取回它（如 ImageRunnable 的回调）
 */
public class MyFutureTask<V> extends FutureTask<V> {
    private final Runnable realRunnable;

    public MyFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        this.realRunnable = runnable;
    }

    public Runnable getRealRunnable() {
        return realRunnable;
    }
}
