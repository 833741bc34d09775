/*
 * Rejection handler that only logs the rejected runnable and its executor: the task is neither run
 * nor queued, and the submitter gets no exception.
 */
package com.common.sdk.net.connect.http.cronet.utils.threadpool;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class Wait2AddPolicy implements RejectedExecutionHandler {

	public Wait2AddPolicy() {
		
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogUtils.w("Wait2AddPolicy", "Thread pool is full or has been shutdown, runnable["+r+"] is rejected by " + executor);
	}
}
