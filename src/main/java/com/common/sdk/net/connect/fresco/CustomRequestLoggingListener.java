/*
 * Times each Fresco image request: the start callback stores an uptime stamp under the request id,
 * and the success, failure or cancellation callback removes it and logs the elapsed milliseconds.
 * Start, success and cancellation log at debug level, so they appear only in LogUtils debug mode,
 * while failures log at error level with the stack trace.
 */
package com.common.sdk.net.connect.fresco;

import android.os.SystemClock;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片请求日志：记录每个请求的开始、成功、失败、取消及耗时
 */
public class CustomRequestLoggingListener extends BaseRequestListener {
    private static final String TAG = "CustomRequestLoggingListener";
    /**
     * A concurrent map lets start and end callbacks run on different threads without extra
     * locking.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        // uptimeMillis is monotonic, so wall-clock changes cannot distort the cost.
        startTimes.put(requestId, SystemClock.uptimeMillis());
        LogUtils.d(TAG, "request start, id " + requestId + ", prefetch " + isPrefetch + ", uri " + request.getSourceUri());
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        LogUtils.d(TAG, "request success, id " + requestId + ", cost " + elapsed(requestId) + "ms, uri " + request.getSourceUri());
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        LogUtils.e(TAG, "request failure, id " + requestId + ", cost " + elapsed(requestId) + "ms, uri " + request.getSourceUri(), throwable);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        LogUtils.d(TAG, "request cancelled, id " + requestId + ", cost " + elapsed(requestId) + "ms");
    }

    private long elapsed(String requestId) {
        // Removing makes each stamp one-shot: a second end event, or one with no recorded start,
        // reports -1. Example: start at 10,000 ms and success at 10,250 ms log "cost 250ms".
        Long start = startTimes.remove(requestId);
        return start == null ? -1 : SystemClock.uptimeMillis() - start;
    }
}
