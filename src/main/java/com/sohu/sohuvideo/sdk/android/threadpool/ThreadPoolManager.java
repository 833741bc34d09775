/*
 * Builds a fixed set of thread pools once, inside a lazily created singleton, and sends each kind
 * of background work to its own pool through one add...Task method per pool. Every pool is a
 * CustomThreadPoolExecutor wrapped in a labelled ThreadPool. All of them share one rejection
 * handler that only logs the rejected task. The pools differ in core and maximum size, queue type
 * and capacity, and whether idle core threads may expire. The ClingExecutor is created separately
 * on first request, and the caller can shut down the init and delay pools.
 */
package com.sohu.sohuvideo.sdk.android.threadpool;

import android.os.Looper;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 各线程池说明
 * <ul>
 *     <li><b>appInitSinglePool</b>：单线程线程池,优先单实例初始化</li>
 *     <li><b>clingExecutor</b>：ClingExecutor 线程池</li>
 *     <li><b>appDelayPool</b>：APP初始化延迟时间线程池</li>
 *     <li><b>normalPool</b>：其他默认线程池</li>
 *     <li><b>picPreLoadPool</b>：图片预处理线程池</li>
 *     <li><b>liteDownloadPool</b>：小程序下载线程池</li>
 *     <li><b>liteUploadPool</b>：小程序日志上报线程池</li>
 *     <li><b>logSenderPool</b>：视频日志上报线程池</li>
 *     <li><b>singleThreadPool</b>：线程池大小为1</li>
 *     <li><b>channelNetPool</b>：频道网络线程池大小为2</li>
 *     <li><b>channelIoPool</b>：频道IO线程池大小为2</li>
 *     <li><b>channelNormalPool</b>：频道普通任务线程池大小为2</li>
 * </ul>
 *NOTE:
 *1. 所有项目的任务必须先使用这个管理类的线程池, 不要自己再起任何额外的线程, 以免因为任何缺陷, 导致APP出现完全不可预知的卡顿或者其他不良表现
 *2. 以上形式的线程池, 已经保证, 无论如何初始化, 如何终止销毁它, 都不影响其他线程池的运转, 各线程池完全独立
 */
public class ThreadPoolManager {
    public static final String TAG = "ThreadPoolManager";

    /**
     * Behind a bounded ArrayBlockingQueue, the third concurrent task waits in the queue. Threads
     * beyond the core two start only once all ten slots are full. So 4 running plus 10 queued
     * gives 14 tasks, and the 15th is rejected.
     */
    private static final int APP_DELAY_CORE_POOL_SEZE = 2;

    private static final int APP_DELAY_MAX_POOL_SIZE = 4;

    private static final int APP_DELAY_QUEUE_SIZE = 10;

    private static final int APP_DELAY_ALIVE_SECONDS = 10;

    /**
     * Core and maximum are both 1, so the init pool runs tasks one at a time in submission order.
     * A seventh task that arrives while one runs and five wait is rejected.
     */
    private static final int APP_INIT_CORE_POOL_SEZE = 1;

    private static final int APP_INIT_MAX_POOL_SIZE = 1;

    private static final int APP_INIT_QUEUE_SIZE = 5;

    private static final int APP_INIT_ALIVE_SECONDS = 5;

    private static final int CHANNEL_NET_TASK_CORE_POOL_SEZE = 2;
    private static final int CHANNEL_NET_TASK_MAX_POOL_SIZE = 4;

    private static final int CHANNEL_IO_TASK_CORE_POOL_SEZE = 2;
    private static final int CHANNEL_IO_TASK_MAX_POOL_SIZE = 4;

    private static final int CHANNEL_NORMAL_TASK_CORE_POOL_SEZE = 2;
    private static final int CHANNEL_NORMAL_TASK_MAX_POOL_SIZE = 4;

    private static final int CHANNEL_FULL_TASK_CORE_POOL_SEZE = 2;
    private static final int CHANNEL_FULL_TASK_MAX_POOL_SIZE = 4;

    private static final int SINGLE_POOL_SIZE = 1;
    private static final int LOG_SENDER_POOL_SIZE = 3;
    /**
     * The normal pool keeps COOR_POOL_SIZE threads and grows toward MAX_POOL_SIZE only after
     * MAX_QUEUE_SIZE tasks are waiting. MAX_QUEUE_SIZE also bounds the lite-download and
     * single-thread queues.
     */
    private static final int MAX_POOL_SIZE = 6;
    private static final int COOR_POOL_SIZE = 4;
    private static final int MAX_QUEUE_SIZE = 30;

    private static final int MAX_CHANNEL_QUEUE_SIZE = 100;

    private static final int MAX_UPLOAD_QUEUE_SIZE = 100;
    private static final int LITE_UPLOAD_POOL_SIZE = 1;
    private static final int LITE_DOWNLOAD_POOL_SIZE = 1;


    private static final int MAX_PIC_PRELOAD_QUEUE_SIZE = 100;
    private static final int MAX_PIC_PRELOAD_POOL_SIZE = 2;

    /**
     * Keep-alive values, in seconds. NO_TIME_OUT is used only by the log-sender pool, whose core
     * and maximum sizes are equal and whose core threads may not time out, so the zero never
     * retires a thread.
     */
    private static final int NO_TIME_OUT = 0;
    private static final int FIVE_MINUTES = 300;
    private static final int THREE_MINUTES = 180;

    private ThreadPool appInitSinglePool;

    private ThreadPool appDelayPool;

    private ThreadPool channelNetPool;

    private ThreadPool channelIoPool;

    private ThreadPool channelNormalPool;

    private ThreadPool channelFullPool;

    private ThreadPool normalPool;
    private ThreadPool singleThreadPool;

    private ThreadPool liteUploadPool;

    private ThreadPool liteDownloadPool;

    // 仅供 ClingExecutor 使用，业务请勿使用
    private volatile ExecutorService clingExecutor;
    private ThreadPool logSenderPool;
    private ThreadPool picPreLoadPool;

    /**
     * Private, so the only instance is the one made by ThreadPoolManagerHolder. All executors are
     * built here, but prestart is never called, so threads start only as tasks arrive.
     */
    private ThreadPoolManager() {

        // One stateless handler instance serves every pool.
        RejectedExecutionHandler policy = new Wait2AddPolicy();
        CustomThreadPoolExecutor appInitThreadPool = new CustomThreadPoolExecutor(APP_INIT_CORE_POOL_SEZE,
                APP_INIT_MAX_POOL_SIZE, APP_INIT_ALIVE_SECONDS, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(APP_INIT_QUEUE_SIZE), new SohuThreadFactory("SohuAppInit"), policy);
        // Lets even the single core thread die after 5 idle seconds. ThreadPoolExecutor would
        // throw IllegalArgumentException here if the keep-alive were zero.
        appInitThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor appDelayTaskThreadPool = new CustomThreadPoolExecutor(APP_DELAY_CORE_POOL_SEZE, APP_DELAY_MAX_POOL_SIZE,
                APP_DELAY_ALIVE_SECONDS, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(APP_DELAY_QUEUE_SIZE),
                new SohuThreadFactory("SohuDelay"), policy);
        appDelayTaskThreadPool.allowCoreThreadTimeOut(true);

        // Core timeout stays off here, so once four threads have started they stay alive while the
        // pool runs. Only the two extra threads expire after 300 idle seconds.
        CustomThreadPoolExecutor normalTaskThreadPool = new CustomThreadPoolExecutor(COOR_POOL_SIZE, MAX_POOL_SIZE,
                FIVE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                new SohuThreadFactory("SohuNormal"), policy);

        CustomThreadPoolExecutor liteDownloadThreadPool = new CustomThreadPoolExecutor(LITE_DOWNLOAD_POOL_SIZE, LITE_DOWNLOAD_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                new SohuThreadFactory("SohuLiteDownload"), policy);
        liteDownloadThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor liteUploadThreadPool = new CustomThreadPoolExecutor(LITE_UPLOAD_POOL_SIZE, LITE_UPLOAD_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_QUEUE_SIZE),
                new SohuThreadFactory("SohuLiteUpload"), policy);
        liteUploadThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor singleThreadExecutor = new CustomThreadPoolExecutor(SINGLE_POOL_SIZE, SINGLE_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                new SohuThreadFactory("SingleThread"), policy);
        singleThreadExecutor.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor channelNetThreadPool = new CustomThreadPoolExecutor(CHANNEL_NET_TASK_CORE_POOL_SEZE, CHANNEL_NET_TASK_MAX_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_CHANNEL_QUEUE_SIZE),
                new SohuThreadFactory("SohuChannelNet"), policy);
        channelNetThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor channelIoThreadPool = new CustomThreadPoolExecutor(CHANNEL_IO_TASK_CORE_POOL_SEZE, CHANNEL_IO_TASK_MAX_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_CHANNEL_QUEUE_SIZE),
                new SohuThreadFactory("SohuChannelIo"), policy);
        channelIoThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor channelNormalThreadPool = new CustomThreadPoolExecutor(CHANNEL_NORMAL_TASK_CORE_POOL_SEZE, CHANNEL_NORMAL_TASK_MAX_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_CHANNEL_QUEUE_SIZE),
                new SohuThreadFactory("SohuChannelNormal"), policy);
        channelNormalThreadPool.allowCoreThreadTimeOut(true);

        CustomThreadPoolExecutor channelInitThreadPool = new CustomThreadPoolExecutor(CHANNEL_FULL_TASK_CORE_POOL_SEZE, CHANNEL_FULL_TASK_MAX_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_CHANNEL_QUEUE_SIZE),
                new SohuThreadFactory("SohuChannelFull"), policy);
        channelInitThreadPool.allowCoreThreadTimeOut(true);

        // A SynchronousQueue holds nothing, so each task goes straight to an idle thread. When all
        // three threads are busy, a fourth submission can neither queue nor get a new thread, so
        // it goes to the rejection handler. Core timeout is left off because the zero keep-alive
        // would make allowCoreThreadTimeOut throw.
        CustomThreadPoolExecutor logSenderThreadPool = new CustomThreadPoolExecutor(LOG_SENDER_POOL_SIZE, LOG_SENDER_POOL_SIZE,
                NO_TIME_OUT, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new SohuThreadFactory("SohuLogSender"), policy);

        // The LinkedBlockingQueue is bounded at 100, so the second thread starts only once 100
        // preload tasks are waiting. Like the normal and log-sender pools, this pool keeps its
        // core thread when idle.
        CustomThreadPoolExecutor picPreLoadThreadPool = new CustomThreadPoolExecutor(1, MAX_PIC_PRELOAD_POOL_SIZE,
                THREE_MINUTES, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(MAX_PIC_PRELOAD_QUEUE_SIZE),
                new SohuThreadFactory("SohuPicPreload"), policy);

        appInitSinglePool = new ThreadPool(appInitThreadPool, "APP_INIT");

        appDelayPool = new ThreadPool(appDelayTaskThreadPool, "APP_DELAY");
        normalPool = new ThreadPool(normalTaskThreadPool, "NORMAL");
        liteDownloadPool = new ThreadPool(liteDownloadThreadPool, "LITE_DOWNLOAD");
        logSenderPool = new ThreadPool(logSenderThreadPool, "LOG_SENDER");
        liteUploadPool = new ThreadPool(liteUploadThreadPool, "LITE_UPLOAD");
        singleThreadPool = new ThreadPool(singleThreadExecutor, "SINGLE_THREAD");
        channelNetPool = new ThreadPool(channelNetThreadPool, "CHANNEL_NET_THREAD");
        channelIoPool = new ThreadPool(channelIoThreadPool, "CHANNEL_IO_THREAD");
        channelNormalPool = new ThreadPool(channelNormalThreadPool, "CHANNEL_NORMAL_THREAD");
        channelFullPool = new ThreadPool(channelInitThreadPool, "CHANNEL_FULL_THREAD");
        picPreLoadPool = new ThreadPool(picPreLoadThreadPool, "PIC_PRELOAD_THREAD");
    }

    /**
     * Each add...Task method hands the runnable to one fixed pool wrapper, so the choice of method
     * alone decides which sizes and queue apply.
     */
    public void addAppInitSingleTask(Runnable runnable) {
        appInitSinglePool.execute(runnable);
    }

    public void addChannelFullTask(Runnable runnable) {
        channelFullPool.execute(runnable);
    }

    public void addChannelIoTask(Runnable runnable) {
        channelIoPool.execute(runnable);
    }

    public void addChannelNetTask(Runnable runnable) {
        channelNetPool.execute(runnable);
    }

    public void addChannelNormalTask(Runnable runnable) {
        channelNormalPool.execute(runnable);
    }

    public void addDelayTask(Runnable runnable) {
        appDelayPool.execute(runnable);
    }

    public void addLiteDownloadTask(Runnable runnable) {
        liteDownloadPool.execute(runnable);
    }

    public void addLiteUploadTask(Runnable runnable) {
        liteUploadPool.execute(runnable);
    }

    public void addLogSenderTask(Runnable runnable) {
        logSenderPool.execute(runnable);
    }

    public void addNormalTask(Runnable runnable) {
        normalPool.execute(runnable);
    }

    public void addPicPreloadTask(Runnable runnable) {
        picPreLoadPool.execute(runnable);
    }

    public void addSingleThradTask(Runnable runnable) {
        singleThreadPool.execute(runnable);
    }

    /**
     * Uses double-checked locking. The volatile field makes a fully built ClingExecutor visible to
     * other threads. The second null check inside the lock stops two threads that both saw null
     * from creating two instances. The lock is the class object, which is shared with any other
     * code that synchronizes on ThreadPoolManager.class.
     */
    public ExecutorService getClingExecutor() {
        if (clingExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (clingExecutor == null) {
                    clingExecutor = new ClingExecutor();
                }
            }
        }
        return clingExecutor;
    }

    /**
     * True only on the app's main thread. On a worker thread without a Looper, myLooper() returns
     * null, which never equals the main looper.
     */
    public boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Nothing in this class recreates appDelayPool after this call, so any later addDelayTask call
     * still goes to the shut-down pool.
     */
    public void shutdownAppDelayTask() {
        appDelayPool.shutdown();
    }

    public void shutdownAppInitSingleTask() {
        appInitSinglePool.shutdown();
    }

    /**
     * The holder class is initialized on the first call. JVM class initialization guarantees the
     * constructor runs exactly once, even when several threads call this at the same time.
     */
    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.sInstance;
    }

    public static class ThreadPoolManagerHolder {
        private static final ThreadPoolManager sInstance = new ThreadPoolManager();

        private ThreadPoolManagerHolder() {
        }
    }

    public static class Wait2AddPolicy implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogUtils.e(TAG, "Thread pool is full or been shutdown, runnable " + r +
                    " is rejected, please increase queue size " + executor);
        }

    }
}
