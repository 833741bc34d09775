/*
 * Downloads images for Fresco's network step. fetch picks a pool by whether the URL path ends in
 * .gif, then submits a task that opens an HttpURLConnection and hands the body stream to the
 * callback. It also registers a cancellation hook on the producer context. The pipeline learns of
 * success, failure and cancellation through the callback, and the connection is disconnected when
 * the task ends.
 */
package com.common.sdk.net.connect.http;

import android.content.Context;
import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Fresco 的网络图片下载：HttpURLConnection 读取图片，GIF 与其他图片各用一个线程池
 */
public class MyHttpUrlConnectionNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    /**
     * Applied separately to connecting and to each read wait.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private final ExecutorService executor;
    private final ExecutorService gifExecutor;

    public MyHttpUrlConnectionNetworkFetcher(ExecutorService executor, ExecutorService gifExecutor, Context context) {
        this.executor = executor;
        this.gifExecutor = gifExecutor;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Uri uri = fetchState.getUri();
        String path = uri.getPath();
        // Only the path is tested, so a query is ignored and case does not matter:
        // "/img/a.GIF?w=1" goes to the gif pool, while "/img?f=a.gif" does not.
        ExecutorService pool = path != null && path.toLowerCase().endsWith(".gif") ? gifExecutor : executor;
        final Future<?> future = pool.submit(new ImageRunnable(fetchState, callback) {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    // Any non-2xx status, such as 304 or 404, becomes an IOException that the
                    // catch reports through onFailure.
                    if (code < 200 || code >= 300) {
                        throw new IOException("Image URL " + uri + " returned HTTP code " + code);
                    }
                    InputStream is = connection.getInputStream();
                    // The stream has to be consumed inside onResponse, because finally disconnects
                    // right after it returns. getContentLength is -1 when the length is unknown.
                    callback.onResponse(is, connection.getContentLength());
                } catch (Exception e) {
                    // Also catches a ClassCastException when the URL does not open an HTTP
                    // connection, so a bad scheme is reported as a failure.
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel returns false once the task has completed, so a finished download is not
                // also reported as cancelled.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
