/*
 * Turns the module's Request into a Cronet UrlRequest and routes its outcome to an
 * IResponseListener through a Delivery object. enqueue and execute differ only in how Delivery
 * runs callbacks: posted to the main looper, or run inline on the thread that reports them. Cronet
 * callbacks and upload reads share one cached thread pool per instance. A static primary-to-backup
 * domain map is shared by every instance, and Delivery's failure path uses it to rebuild the
 * request once on the backup host before reporting failure. The UrlRequest returned by enqueue or
 * execute is built but not started; the caller must call start().
 */
package com.common.sdk.net.connect.http.cronet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.sdk.net.connect.http.SohuNetConfig;
import com.common.sdk.net.connect.http.center.ErrorType;
import com.common.sdk.net.connect.http.cronet.callback.CronetCallback;
import com.common.sdk.net.connect.http.cronet.model.Request;
import com.common.sdk.net.connect.http.cronet.model.RequestBody;
import com.common.sdk.net.connect.http.cronet.utils.CronetUtils;
import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;
import com.common.sdk.net.connect.interfaces.IResponseListener;
import com.common.sdk.net.connect.interfaces.IResultParser;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

/**
 * 用Cronet发送请求：异步请求的结果回到主线程，同步请求的结果留在网络线程。
 * 网络失败且设置了备用域名时，换成备用域名再请求一次。
 */
public class CronetRequestPool {

    /**
     * Static, so setDomainMap on any instance changes backup-domain retries for all of them.
     */
    private static Map<String, String> domainMap;

    private final CronetEngine engine;
    /**
     * Creates threads on demand and reuses idle ones; it runs Cronet's request callbacks and also
     * reads upload data for request bodies.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so runnables posted by main-thread Delivery run on the UI thread
     * in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int recordLength;
    private String userId;

    /**
     * Builds a Cronet engine with the builder's default settings from the given context.
     */
    public CronetRequestPool(Context context, SohuNetConfig config) {
        engine = new CronetEngine.Builder(context).build();
    }

    /**
     * 把结果交给调用方的回调
     */
    public interface IHandleUICallback {
        void cancelCallbackInUIThread(IResponseListener listener, OkHttpSession session);

        void failCallbackInUIThread(IResponseListener listener, IResultParser parser, HttpError error,
                                    OkHttpSession session, UrlRequest urlRequest);

        void successCallbackInUIThread(IResponseListener listener, Object object, OkHttpSession session,
                                       UrlRequest urlRequest);
    }

    /**
     * 异步请求，回调在主线程执行
     */
    public UrlRequest enqueue(Request request, IResponseListener listener, IResultParser parser) {
        return newUrlRequest(request, listener, parser, new Delivery(true));
    }

    /**
     * 同步请求使用，回调在网络线程执行，不依赖调用方所在的线程
     */
    public UrlRequest execute(Request request, IResponseListener listener, IResultParser parser) {
        return newUrlRequest(request, listener, parser, new Delivery(false));
    }

    private UrlRequest newUrlRequest(Request request, IResponseListener listener, IResultParser parser,
                                     IHandleUICallback delivery) {
        // The callback receives this request's events and hands outcomes to delivery, so the
        // thread choice made by enqueue or execute carries into every callback.
        CronetCallback callback = new CronetCallback(request, listener, parser, delivery, true);
        // request.url() is the base URL with the query parameters already appended and encoded.
        UrlRequest.Builder builder = engine.newUrlRequestBuilder(request.url(), callback, executor)
                .setHttpMethod(request.method());
        // Headers are added in the order they were set on the Request builder.
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body = request.body();
        if (body != null) {
            // Content-Type comes from the body, not the header map; a body whose contentType is
            // null is uploaded without this header.
            if (body.contentType() != null) {
                builder.addHeader("Content-Type", body.contentType().toString());
            }
            // Upload data is read on the same executor as the request callbacks.
            builder.setUploadDataProvider(body.convertUploadProvider(), executor);
        }
        // build() does not send anything; the request starts only when start() is called on the
        // result.
        return builder.build();
    }

    /**
     * Returns a connection handled by the Cronet engine rather than the platform HTTP stack.
     */
    public URLConnection openConnection(URL url) throws IOException {
        return engine.openConnection(url);
    }

    /**
     * With a proxy, the platform URL.openConnection is used and Cronet is bypassed.
     */
    public URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return url.openConnection(proxy);
    }

    /**
     * 主域名到备用域名的映射
     */
    public static void setDomainMap(Map<String, String> map) {
        // The map is stored as given, not copied, and replaces any earlier mapping.
        domainMap = map;
    }

    /**
     * 是否设置了可替换的备用域名
     */
    public static boolean staticDomainReplace() {
        // Null and empty maps both count as having no backup domains.
        return domainMap != null && !domainMap.isEmpty();
    }

    public void setRecordLength(int length) {
        this.recordLength = length;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each Delivery is fixed to one threading mode; a backup-domain retry reuses this same
     * instance, so the retried request keeps the caller's listener, parser and thread mode.
     */
    private class Delivery implements IHandleUICallback {
        private final boolean onMainThread;

        Delivery(boolean onMainThread) {
            this.onMainThread = onMainThread;
        }

        /**
         * Main-thread mode queues the runnable so it runs later on the UI thread; the other mode
         * runs it immediately on the calling thread, before deliver returns.
         */
        private void deliver(Runnable runnable) {
            if (onMainThread) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void cancelCallbackInUIThread(final IResponseListener listener, final OkHttpSession session) {
            deliver(() -> listener.onCancelled(session));
        }

        @Override
        public void failCallbackInUIThread(final IResponseListener listener, IResultParser parser,
                                           final HttpError error, final OkHttpSession session, UrlRequest urlRequest) {
            // The session must carry the request that failed, since its host decides whether a
            // backup domain applies.
            Request request = session.getRequest();
            // 网络失败时，未用过备用域名的请求换成备用域名重试一次
            if (error.getErrorType() == ErrorType.ERROR_DEFAULT_NET_FAILED
                    && !CronetUtils.isRequestInSecondDomain(request, domainMap)) {
                Request second = CronetUtils.getSecondRequest(request, domainMap);
                // No backup request for this host means the failure is reported as usual below.
                if (second != null) {
                    // The first failure is not reported; the retry's result comes back through
                    // this Delivery. The caller's handle from enqueue or execute still refers to
                    // the first request, not this one.
                    newUrlRequest(second, listener, parser, this).start();
                    return;
                }
            }
            deliver(() -> listener.onFailure(error, session));
        }

        @Override
        public void successCallbackInUIThread(final IResponseListener listener, final Object object,
                                              final OkHttpSession session, UrlRequest urlRequest) {
            deliver(() -> listener.onSuccess(object, session));
        }
    }
}
