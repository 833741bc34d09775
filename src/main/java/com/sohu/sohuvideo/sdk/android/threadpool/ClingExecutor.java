package com.sohu.sohuvideo.sdk.android.threadpool;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 投屏（Cling）专用线程池：按需开线程，空闲60秒后回收
 */
public class ClingExecutor extends ThreadPoolExecutor {
    public ClingExecutor() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new SohuThreadFactory("SohuCling"));
    }
}
