package com.sohu.sohuvideo.sdk.android.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * 带名字的线程池，任务交给其中的 ExecutorService 执行
 */
public class ThreadPool {
    private final ExecutorService executor;
    private final String name;

    public ThreadPool(ExecutorService executor, String name) {
        this.executor = executor;
        this.name = name;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public String toString() {
        return "ThreadPool{" + name + '}';
    }
}
