/*
 * Thread pool that changes one thing from ThreadPoolExecutor: newTaskFor wraps each
 * submit(Runnable, value) in MyFutureTask instead of the default FutureTask. Queueing, thread
 * growth and rejection all follow the base class.
 */
package com.common.sdk.net.connect.http;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * submit 的任务包装为 MyFutureTask，拒绝策略因而能取回原来的 Runnable
 */
public class MyThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Every argument goes to the base constructor unchanged, including the handler that receives
     * rejected tasks.
     */
    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    /**
     * Only the Runnable overload is replaced; submit(Callable) still gets a plain FutureTask, and
     * execute() never calls newTaskFor.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new MyFutureTask<>(runnable, value);
    }
}
