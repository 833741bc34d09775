/*
 * Extends the standard thread pool only to write debug logs when each task starts and finishes and
 * when the pool terminates. Logging happens only while LogUtils reports debug mode, so string
 * building is skipped otherwise. Scheduling, queueing and rejection are left entirely to
 * ThreadPoolExecutor. The four constructors mirror the superclass ones, so callers choose the
 * queue, thread factory and rejection handler as they would with a plain ThreadPoolExecutor.
 */
package com.sohu.sohuvideo.sdk.android.threadpool;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "CustomThreadPoolExecutor";

    /**
     * Runs on the worker thread right after each task. t is the exception that escaped the task,
     * or null, and it is not logged here.
     */
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "afterExecute -- " + this.toString() + "--" + r.toString()
                    + " execute finished");
        }
    }

    /**
     * Runs on worker thread t just before it starts r, so the logged name shows which pooled
     * thread took the task.
     */
    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "beforeExecute -- " + t.getName() + "--" + r.toString()
                    + " start execute");
        }
    }

    /**
     * Called once, after shutdown has completed and every worker has exited.
     */
    @Override
    public void terminated() {
        super.terminated();
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "terminated -- " + this.toString() + " execute finished");
        }
    }

    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                handler);
    }

    /**
     * With no handler argument, the superclass falls back to AbortPolicy, which throws
     * RejectedExecutionException when the pool is full.
     */
    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    /**
     * Uses the default thread factory and AbortPolicy.
     */
    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

}
