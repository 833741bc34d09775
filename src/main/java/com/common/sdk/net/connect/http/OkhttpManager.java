/*
 * Wraps a Cronet-backed request pool so callers can send requests asynchronously through a
 * listener, or synchronously by blocking until a result arrives. Static state is shared by all
 * instances: the pool created by init, the domain replacer, the recent-session log and the
 * reporting hooks. Each instance keeps its own tag-to-UrlRequest map for cancellation. Every send
 * path validates the request, replaces domains, applies cache control, registers and starts the
 * UrlRequest. On completion it records the session, unregisters the request and hands results to
 * the optional checker, whose findings go to the Cronet monitor.
 */
package com.common.sdk.net.connect.http;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.common.sdk.net.connect.http.center.ErrorType;
import com.common.sdk.net.connect.http.cronet.CronetRequestPool;
import com.common.sdk.net.connect.http.cronet.model.CacheControl;
import com.common.sdk.net.connect.http.cronet.model.FormBody;
import com.common.sdk.net.connect.http.cronet.model.Request;
import com.common.sdk.net.connect.http.cronet.model.RequestBody;
import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.http.model.APIExceptionInfo;
import com.common.sdk.net.connect.http.model.AppBaseInfo;
import com.common.sdk.net.connect.http.model.ChatExceptionInfo;
import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;
import com.common.sdk.net.connect.http.util.SohuRequestBuilder;
import com.common.sdk.net.connect.interfaces.IDomainReplacer;
import com.common.sdk.net.connect.interfaces.IResponseChecker;
import com.common.sdk.net.connect.interfaces.IResponseListener;
import com.common.sdk.net.connect.interfaces.IResultParser;
import com.common.sdk.net.connect.interfaces.impl.NoThingToDoParser;
import com.sohu.cronet.monitor.exceptions.APIExceprion;
import com.sohu.cronet.monitor.model.APIExceptionModel;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import json.JsonUtils;

import org.chromium.net.UrlRequest;
import org.chromium.net.impl.RequestFinishedInfoImpl;

import app.http.info.CronetMonitor;
import app.toast.ListUtils;
import app.config.StringUtils;

/**
 * 描述：请求的封装类
 * 1，提供发送请求的接口的同步形式与异步形式
 * 2，接口有所区分，方便调用者进行监听
 */
public class OkhttpManager {
    private static final String TAG = "OkhttpManager";

    /**
     * Created only by init; every send method reaches it through getCronetRequestPool, which
     * throws until init has run.
     */
    private static CronetRequestPool cronetRequestPool;

    /**
     * Only stored and returned here; nothing in this class reads it while sending.
     */
    private static String backupDomain;

    /**
     * When set, each request is handed to it before sending, and it may change that request in
     * place.
     */
    private static IDomainReplacer domainReplacer;

    /**
     * Cap on the recent-session log; once it is reached, add2Sessions drops the oldest entry
     * before inserting the new one.
     */
    private static final int SESSION_SIZE = 50;
    // 请求session数组
    private static List<OkHttpSession> sessions = new ArrayList<>();
    // 是否记录请求session日志
    private static boolean recordRecentRequests = true;
    // 可操作替换域名的集合
    private static List<String> replacableDomains = new ArrayList<>();

    /**
     * Most exception entries reported per call, and extra entries are ignored; for example, a
     * checker returning five findings has only the first three reported.
     */
    private static final int API_EXCEPTION_BATCH_SIZE = 3;

    /**
     * Only stored and returned by this class.
     */
    private static AppBaseInfo baseInfo;

    /**
     * 请求标记的前缀
     */
    private String requestTag = this.toString() + System.currentTimeMillis();

    /**
     * 创建请求唯一标示
     */
    private String getRequestTag(Request request) {
        // A request's own tag wins; otherwise every untagged request of this instance shares the
        // instance prefix, so urlRequestMap keeps only the most recent of them under that key.
        if (request.tag() != null) {
            return request.tag().toString();
        } else {
            return requestTag;
        }
    }

    /**
     * Per-instance map from tag to in-flight UrlRequest; send methods fill it just before start,
     * completion callbacks remove entries, and cancel reads it.
     */
    private Map<Object, UrlRequest> urlRequestMap = new ConcurrentHashMap<>();

    /**
     * 统计请求
     */
    private static void add2Sessions(OkHttpSession session) {
        // While logging is off, new sessions are dropped here; entries already stored stay.
        if (recordRecentRequests) {
            // Locks on the class, the same lock getSessions takes for its copy.
            synchronized (OkhttpManager.class) {
                // Newest entries sit at index 0, so the last index holds the oldest; with 50
                // entries, index 49 is removed before the new one goes in front, keeping the size
                // at 50.
                if (sessions.size() >= SESSION_SIZE) {
                    sessions.remove(sessions.size() - 1);
                }
                sessions.add(0, session);
            }
        }
    }

    /**
     * Appends to the shared static list without removing duplicates; getReplacableDomains hands
     * out this same list.
     */
    public static void addReplacableDomain(String s) {
        replacableDomains.add(s);
    }

    public static void addReplacableDomain(List<String> list) {
        replacableDomains.addAll(list);
    }

    /**
     * Asks the checker what went wrong with a failed request and reports its findings; anything
     * the checker or the reporting throws is logged and swallowed, so it never escapes into the
     * request callbacks.
     */
    private void checkAndReportAPIExceptionOnFailure(IResponseChecker resultChecker, HttpError e, OkHttpSession session) {
        if (resultChecker != null) {
            try {
                // Only data-parse, invalid-client-param and service-exception errors reach the
                // checker, and other known types return early; a null error, or one with a null
                // type, still goes to the checker.
                if (e != null && e.getErrorType() != null) {
                    switch (e.getErrorType()) {
                        case ERROR_DATA_PARSE:
                        case ERROR_CLIENT_PARAM_INVALID:
                        case ERROR_SERVICE_EXCEPTION:
                            break;
                        default:
                            return;
                    }
                }
                List<APIExceptionInfo> apiExceptionInfos = resultChecker.checkExceptionOnFailure(e, session);
                if (ListUtils.isNotEmpty(apiExceptionInfos)) {
                    for (APIExceptionInfo apiExceptionInfo : apiExceptionInfos) {
                        // Each finding's error text gets the error type appended after the 错误类型-
                        // marker; with no error object, the suffix is 未知错误 instead.
                        apiExceptionInfo.setError(apiExceptionInfo.getError() + " 错误类型-" + (e != null ? e.getErrorType() : "未知错误"));
                    }
                }
                // Also reached with a null or empty list, which reportAPIException ignores at
                // once.
                reportAPIException(apiExceptionInfos, session);
            } catch (Exception ex) {
                LogUtils.e(TAG, "checkAndReportAPIExceptionOnFailure: ", ex);
            }
        }
    }

    /**
     * Lets the checker inspect a successful parsed result for business-level problems; findings
     * are reported, and any exception is logged and swallowed.
     */
    private void checkAndReportAPIExceptionOnSuccess(IResponseChecker resultChecker, Object o, OkHttpSession session) {
        if (resultChecker != null) {
            try {
                reportAPIException(resultChecker.checkExceptionOnSuccess(o, session), session);
            } catch (Exception e) {
                LogUtils.e(TAG, "checkAndReportAPIExceptionOnSuccess: ", e);
            }
        }
    }

    private void checkSignErrorOnFailure(OkHttpSession session) {
        if (session == null
                || session.getResponse() == null
                || session.getResponse().getResponseInfo() == null
                || session.getRequest() == null) {
            return;
        }
        // Only HTTP 401 counts as a server signature error, and the request itself reports it; a
        // missing session, response, response info or request skips the check.
        if (session.getResponse().getResponseInfo().getHttpStatusCode() == 401) {
            session.getRequest().reportServerSignError();
        }
    }

    private boolean checkUrl(Request request) {
        // A null request or base URL stops every send method: enqueue fails the callback, while
        // execute and rawExecute return null.
        if (request == null || request.baseUrl() == null) {
            return false;
        }
        String url = request.url();
        // Plain http URLs are still sent; the listener, if one is set, is only told about them.
        if (StringUtils.isNotEmpty(url) && url.startsWith("http:")) {
            if (suspiciousInfoListener != null)
                suspiciousInfoListener.onHttpDetected(request.url());
        }
        return true;
    }

    public static String getBackupDomain() {
        return backupDomain;
    }

    public static AppBaseInfo getBaseInfo() {
        return baseInfo;
    }

    private static CronetRequestPool getCronetRequestPool() {
        if (null != cronetRequestPool) {
            return cronetRequestPool;
        } else {
            // Fails fast with an unchecked exception before init; openConnection catches it and
            // falls back to the JDK connection.
            throw new RuntimeException("Cronet is invoke before init.");
        }
    }

    public static IDomainReplacer getDomainReplacer() {
        return domainReplacer;
    }

    /**
     * 将post请求的body转成json字符串，表单按字段名与值逐个写入
     */
    private String getPostBodyJsonStr(RequestBody requestBody) {
        // No body gives an empty string rather than JSON.
        if (null == requestBody) {
            return "";
        }
        // Form bodies become a JSON object of field name to value; a repeated name keeps only its
        // later value, since put replaces it, and an empty form gives {}.
        if(requestBody instanceof FormBody){
            FormBody formBody = (FormBody) requestBody;
            JSONObject postBodyJson = new JSONObject();
            if (formBody.size() > 0) {
                for (int i = 0; i < formBody.size(); i++) {
                    try {
                        // A failing pair is logged and skipped, so the rest of the form still goes
                        // in.
                        postBodyJson.put(formBody.name(i), formBody.value(i));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "getPostBodyJsonStr: ", e);
                    }
                }
            }
            return postBodyJson.toJSONString();
        }else{
            // Any other body is reported as its own string form.
            return requestBody.bodyString();
        }
    }

    /**
     * 获取可被替换的域名列表
     *
     * @return 可被替换的域名列表
     */
    public static List<String> getReplacableDomains() {
        // Returns the shared list itself, not a copy.
        return replacableDomains;
    }

    /**
     * 获取requests数组
     */
    public static List<OkHttpSession> getSessions() {
        // Copies under the same lock add2Sessions uses, so callers can iterate the snapshot while
        // new sessions keep arriving.
        List<OkHttpSession> tmp = new ArrayList<>();
        synchronized (OkhttpManager.class) {
            tmp.addAll(sessions);
        }
        return tmp;
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Must run before any send method; calling it again replaces the pool used by later calls.
     */
    public static void init(Context context, SohuNetConfig config) {
        cronetRequestPool = new CronetRequestPool(context, config);
    }

    /**
     * 是否记录请求日志
     *
     * @return true=记录请求日志，false=不记录请求日志
     */
    public static boolean isRecordRecentRequests() {
        return recordRecentRequests;
    }

    public static URLConnection openConnection(URL url) throws IOException {
        // Any Exception or Error from the pool, including the not-initialised exception, is
        // logged, and the JDK's own URL.openConnection is used instead.
        try {
            CronetRequestPool cronetRequestPool = getCronetRequestPool();
            if (cronetRequestPool != null) {
                return cronetRequestPool.openConnection(url);
            } else {
                LogUtils.w(TAG, "Cronet is not inited.");
            }
        } catch (Exception | Error e) {
            //防止cronet加载失败时，崩溃
            LogUtils.e(TAG, e);
        }
        return url.openConnection();
    }

    /**
     * 上报接口异常信息
     *
     * @param apiExceptionInfos 异常信息，最多上报前三条
     */
    private void reportAPIException(List<APIExceptionInfo> apiExceptionInfos, OkHttpSession session) {
        // Each finding becomes one monitor record: the exception carries its status, and the
        // message is a JSON model of url name, status, error, request URL, memos and session JSON.
        try {
            if (ListUtils.isEmpty(apiExceptionInfos)) {
                return;
            }
            // For example, five findings shrink to the first three; subList is a view over the
            // caller's list and is only read here.
            if (apiExceptionInfos.size() > API_EXCEPTION_BATCH_SIZE) {
                apiExceptionInfos = apiExceptionInfos.subList(0, API_EXCEPTION_BATCH_SIZE);
            }
            // The URL and session JSON are computed once and shared by every finding; without a
            // session, both stay null.
            String url = session != null ? session.getRequest().url() : null;
            String sessionJson = session != null ? session.getJson() : null;
            String memosJson = "";
            for (APIExceptionInfo apiExceptionInfo : apiExceptionInfos) {
                if (apiExceptionInfo == null) {
                    continue;
                }
                try {
                    APIExceprion ex = new APIExceprion(apiExceptionInfo.getStatus());
                    // Reset for each finding, so one without memos or a POST body does not inherit
                    // the previous finding's JSON.
                    memosJson = "";
                    if (null != apiExceptionInfo.getMemos()) {
                        // For a POST with a body, the body JSON is written under postBody into the
                        // finding's own memos map, changing that map.
                        if (null != session && "POST".equalsIgnoreCase(session.getRequest().method()) && session.getRequest().body() != null) {
                            apiExceptionInfo.getMemos().put(
                                    "postBody", getPostBodyJsonStr(session.getRequest().body()));
                        }
                        memosJson = JsonUtils.toJSONString(apiExceptionInfo.getMemos());
                    } else if (null != session && "POST".equalsIgnoreCase(session.getRequest().method()) && session.getRequest().body() != null) {
                        Map<String, Object> memos = new HashMap<>();
                        memos.put(
                                "postBody", getPostBodyJsonStr(session.getRequest().body()));
                        memosJson = JsonUtils.toJSONString(memos);
                    }
                    APIExceptionModel apiExceptionModel = new APIExceptionModel(apiExceptionInfo.getUrlName(), apiExceptionInfo.getStatus(), apiExceptionInfo.getError(), url, memosJson, sessionJson);
                    String msg = JsonUtils.toJSONString(apiExceptionModel);
                    // The finding reaches the monitor as a synthetic finished request to a fixed
                    // report address, carrying the status exception and the serialized model.
                    RequestFinishedInfoImpl requestFinishedInfo = new RequestFinishedInfoImpl("GET", "https://report.example/waringdetail", null, null, 0, null, ex, null, msg);
                    CronetMonitor.logRequestFinished(requestFinishedInfo, System.currentTimeMillis());
                } catch (Exception e) {
                    LogUtils.e(TAG, "reportAPIException: get error when handle single APIExceptionInfo ", e);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "reportAPIException: get error when handle apiExceptions ", e);
        }
    }

    public static void setAppUserId(String userId) {
        // Ignored until init has created the pool; the id is not stored here for later.
        if (null != cronetRequestPool) {
            cronetRequestPool.setUserId(userId);
        }
    }

    public static void setBackupDomain(String backupDomain) {
        OkhttpManager.backupDomain = backupDomain;
    }

    public static void setBaseInfo(AppBaseInfo baseInfo) {
        OkhttpManager.baseInfo = baseInfo;
    }

    public static void setBaseParamFetcher(SohuRequestBuilder.IBaseParamsFetcher baseParamFetcher) {
        // Forwarded to SohuRequestBuilder's static setter, so it needs no pool instance.
        SohuRequestBuilder.setBaseParamsFetcher(baseParamFetcher);
    }

    public static void setDomainMap(Map<String, String> domainMap) {
        // Handed straight to the pool class's static setter, so it needs no pool instance.
        CronetRequestPool.setDomainMap(domainMap);
    }

    public static void setDomainReplacer(IDomainReplacer domainReplacer) {
        OkhttpManager.domainReplacer = domainReplacer;
    }

    /**
     * 记录请求Session的数量
     *
     * @param length 记录Session的数量
     */
    public static void setRecordLength(int length) {
        // Sets the pool's own record length, which is separate from this class's fixed cap of 50
        // sessions; ignored before init.
        if (cronetRequestPool != null) {
            cronetRequestPool.setRecordLength(length);
        }
    }

    /**
     * 设置是否记录请求日志
     *
     * @param recordRecentRequests true=记录请求日志，false=不记录请求日志
     */
    public static void setRecordRecentRequests(boolean recordRecentRequests) {
        // Turning it off stops new entries in add2Sessions but keeps the ones already stored.
        OkhttpManager.recordRecentRequests = recordRecentRequests;
    }

    public static void setSuspiciousInfoListener(ISuspiciousInfoListener suspiciousInfoListener) {
        OkhttpManager.suspiciousInfoListener = suspiciousInfoListener;
    }

    /**
     * 替换域名
     *
     * @return true=替换，false=未替换
     */
    public static boolean staticDomainReplace() {
        // Delegates to the pool class; the boolean says whether a replacement happened.
        return CronetRequestPool.staticDomainReplace();
    }

    private static ISuspiciousInfoListener suspiciousInfoListener;

    /**
     * Told, from checkUrl and before sending, about each request whose URL starts with http:.
     */
    public interface ISuspiciousInfoListener {
        void onHttpDetected(String url);
    }

    public void cancel(String tag) {
        // Cancels only the request stored under this tag in this instance; an unknown or already
        // removed tag does nothing.
        UrlRequest urlRequest = urlRequestMap.get(tag);
        if (urlRequest != null) {
            urlRequest.cancel();
        }
    }

    public void cancel() {
        // Cancels every request this instance still holds; entries leave the map in the completion
        // callbacks, not here.
        for (Map.Entry<Object, UrlRequest> entry : urlRequestMap.entrySet()) {
            UrlRequest urlRequest = urlRequestMap.get(entry.getKey());
            if (urlRequest != null) {
                urlRequest.cancel();
            }
        }
    }

    /**
     * 异步请求
     *
     * @param request  请求体
     * @param callback 成功或者失败的回调
     */
    public void enqueue(final Request request,
                        final IResponseListener callback) {
        // Each shorter overload fills its next parameter with null; the six-argument form does the
        // work.
        enqueue(request, callback, null);
    }

    /**
     * @param resultParser 结果解析
     */

    public void enqueue(final Request request,
                        final IResponseListener callback,
                        final IResultParser resultParser) {
        enqueue(request, callback, resultParser, null);
    }

    /**
     * @param cacheControl 缓存控制
     */

    public void enqueue(final Request request,
                        final IResponseListener callback,
                        final IResultParser resultParser,
                        final CacheControl cacheControl) {
        enqueue(request, callback, resultParser, cacheControl, null);
    }

    /**
     * @param resultChecker 成功或者失败的时候外部根据业务规则，来解析数据是否可用
     */
    public void enqueue(final Request cronetRequest,
                        final IResponseListener callback,
                        final IResultParser resultParser,
                        final CacheControl cacheControl,
                        final IResponseChecker resultChecker) {
        enqueue(cronetRequest, callback, resultParser, cacheControl, resultChecker, null);
    }

    public void enqueue(final Request cronetRequest,
                        final IResponseListener callback,
                        IResultParser resultParser,
                        final CacheControl cacheControl,
                        final IResponseChecker resultChecker,
                        String tag) {
        // An invalid request fails through the callback with ERROR_CLIENT_PARAM_INVALID and no
        // session; the checker runs only when a callback exists, and nothing is recorded.
        if (!checkUrl(cronetRequest)) {
            if (callback != null) {
                HttpError error = new HttpError(ErrorType.ERROR_CLIENT_PARAM_INVALID, "request or url is invalid");
                callback.onFailure(error, null);
                checkAndReportAPIExceptionOnFailure(resultChecker, error, null);
            }
            return;
        }
        CronetRequestPool cronetRequestPool = getCronetRequestPool();

        if (cronetRequestPool == null || cronetRequest == null) {
            throw new RuntimeException("Cronet net lib is not inited. Or request is null.");
        }
        // Domain replacement edits the request object before its tag and cache control are set.
        if (domainReplacer != null) {
            domainReplacer.replaceDomain(cronetRequest);
        }
        // A null parser becomes NoThingToDoParser, so the pool always receives one.
        if (resultParser == null) {
            resultParser = new NoThingToDoParser();
        }
        final IResultParser resultParser2 = resultParser;

        // An empty or null tag falls back to getRequestTag; the chosen tag is written onto the
        // request, so the callbacks and cancel(tag) use the same key.
        if (!StringUtils.isNotEmpty(tag)) {
            tag = getRequestTag(cronetRequest);
        }
        cronetRequest.setTag(tag);
        cronetRequest.setCacheControl(cacheControl);

        // The pool gets a wrapper listener that keeps the session log and cancel map in step,
        // forwards to the caller's callback, and only then runs the checker.
        UrlRequest urlRequest = cronetRequestPool.enqueue(cronetRequest, new IResponseListener() {

            @Override
            public void onCancelled(OkHttpSession session) {
                // Cancelled requests are unregistered but not added to the recent-session log.
                urlRequestMap.remove(cronetRequest.tag());
                if (callback != null) {
                    callback.onCancelled(session);
                }
            }

            @Override
            public void onFailure(HttpError error, OkHttpSession session) {
                add2Sessions(session);
                urlRequestMap.remove(cronetRequest.tag());
                if (callback != null) {
                    callback.onFailure(error, session);
                }
                // Checker reporting and the 401 signature report run after the caller's callback
                // has returned.
                checkAndReportAPIExceptionOnFailure(resultChecker, error, session);
                checkSignErrorOnFailure(session);
            }

            @Override
            public void onSuccess(Object object, OkHttpSession session) {
                add2Sessions(session);
                urlRequestMap.remove(cronetRequest.tag());
                if (callback != null) {
                    callback.onSuccess(object, session);
                }
                checkAndReportAPIExceptionOnSuccess(resultChecker, object, session);
            }
        }, resultParser2);

        // The start time is stamped after the pool builds the UrlRequest and just before it
        // starts.
        cronetRequest.setRequestTime(System.currentTimeMillis());
        // Registered before start, because callbacks follow start and each removes this entry; an
        // existing entry under the same tag is replaced.
        urlRequestMap.put(cronetRequest.tag(), urlRequest);
        urlRequest.start();
    }

    /**
     * 同步请求
     */

    @Nullable
    public String execute(final Request request) {
        // A null result stays null; anything else, including a failure's session JSON, comes back
        // through toString.
        Object o = execute(request, null);
        return o != null ? o.toString() : null;
    }

    /**
     * @param resultParser 结果解析
     */

    @Nullable
    public Object execute(final Request request,
                          final IResultParser resultParser) {
        return execute(request, resultParser, null);
    }

    /**
     * @param cacheControl 缓存控制
     */

    @Nullable
    public Object execute(final Request request,
                          final IResultParser resultParser,
                          final CacheControl cacheControl) {
        return execute(request, resultParser, cacheControl, null);
    }

    /**
     * 同步接口
     *
     * @param resultChecker 成功或者失败的时候外部根据业务规则，来解析数据是否可用
     */

    @Nullable
    public Object execute(final Request cronetRequest,
                          final IResultParser resultParser,
                          final CacheControl cacheControl,
                          final IResponseChecker resultChecker) {
        // An invalid request returns null without running the checker.
        if (!checkUrl(cronetRequest)) {
            return null;
        }

        CronetRequestPool cronetRequestPool = getCronetRequestPool();
        // Capacity one: each callback offers exactly one value, and take blocks the calling thread
        // until that value arrives.
        final BlockingQueue<Object> blockingQueue = new ArrayBlockingQueue<>(1);
        if (cronetRequestPool == null || cronetRequest == null) {
            throw new RuntimeException("Cronet net lib is not inited. Or request is null.");
        }
        if (domainReplacer != null) {
            domainReplacer.replaceDomain(cronetRequest);
        }
        // Unlike enqueue, no tag is set here, so the request's existing tag is used as the map
        // key.
        cronetRequest.setCacheControl(cacheControl);
        IResultParser tmpParser = null != resultParser ? resultParser : new NoThingToDoParser();
        UrlRequest urlRequest = cronetRequestPool.execute(cronetRequest, new IResponseListener() {

            @Override
            public void onCancelled(OkHttpSession session) {
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                // Cancel and failure both yield the session JSON or an empty string, never null,
                // so callers can only tell them from success by content.
                String res = session != null && session.getJson() != null ? session.getJson() : "";
                blockingQueue.offer(res);
            }

            @Override
            public void onFailure(HttpError error, OkHttpSession session) {
                // Here the checker and the 401 report run before the session is recorded and the
                // value is handed back.
                checkAndReportAPIExceptionOnFailure(resultChecker, error, session);
                checkSignErrorOnFailure(session);
                add2Sessions(session);
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                String res = session != null && session.getJson() != null ? session.getJson() : "";
                blockingQueue.offer(res);
            }

            @Override
            public void onSuccess(Object object, OkHttpSession session) {
                checkAndReportAPIExceptionOnSuccess(resultChecker, object, session);
                add2Sessions(session);
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                // ArrayBlockingQueue rejects null, so a null parsed result becomes an empty
                // string; that way take always receives a value.
                if (object == null) {
                    object = "";
                }
                blockingQueue.offer(object);
            }
        }, tmpParser);
        cronetRequest.setRequestTime(System.currentTimeMillis());
        urlRequestMap.put(cronetRequest.tag(), urlRequest);
        urlRequest.start();

        try {
            // Null comes back only for an invalid request, or when the waiting thread is
            // interrupted.
            return blockingQueue.take();
        } catch (InterruptedException exception) {
            LogUtils.e(TAG, exception);
            return null;
        }
    }

    /**
     * 同步接口
     */

    @Nullable
    public Response rawExecute(final Request request) {
        return rawExecute(request, null);
    }

    /**
     * @param cacheControl 缓存控制
     */

    @Nullable
    public Response rawExecute(final Request request,
                               final CacheControl cacheControl) {
        return rawExecute(request, cacheControl, null);
    }

    /**
     * @param cacheControl  缓存控制
     * @param resultChecker 成功或者失败的时候外部根据业务规则，来解析数据是否可用
     */
    public @Nullable
    Response rawExecute(final Request cronetRequest,
                        final CacheControl cacheControl,
                        final IResponseChecker resultChecker) {

        if (!checkUrl(cronetRequest)) {
            return null;
        }

        CronetRequestPool cronetRequestPool = getCronetRequestPool();
        final BlockingQueue<OkHttpSession> blockingQueue = new ArrayBlockingQueue<>(1);
        if (cronetRequestPool == null || cronetRequest == null) {
            throw new RuntimeException("Cronet net lib is not inited. Or request is null.");
        }
        if (domainReplacer != null) {
            domainReplacer.replaceDomain(cronetRequest);
        }
        // Always the pass-through parser; the parsed value is never read here.
        IResultParser tmpParser = new NoThingToDoParser();
        cronetRequest.setCacheControl(cacheControl);
        UrlRequest urlRequest = cronetRequestPool.execute(cronetRequest, new IResponseListener() {

            @Override
            public void onCancelled(OkHttpSession session) {
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                // Cancel, failure and success all queue the session, and the caller sees only its
                // response.
                blockingQueue.offer(session);
            }

            @Override
            public void onFailure(HttpError error, OkHttpSession session) {
                checkAndReportAPIExceptionOnFailure(resultChecker, error, session);
                checkSignErrorOnFailure(session);
                add2Sessions(session);
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                blockingQueue.offer(session);
            }

            @Override
            public void onSuccess(Object object, OkHttpSession session) {
                checkAndReportAPIExceptionOnSuccess(resultChecker, object, session);
                add2Sessions(session);
                OkhttpManager.this.urlRequestMap.remove(cronetRequest.tag());
                blockingQueue.offer(session);
            }
        }, tmpParser);
        cronetRequest.setRequestTime(System.currentTimeMillis());
        urlRequestMap.put(cronetRequest.tag(), urlRequest);
        urlRequest.start();

        try {
            // A session without a response yields null, as does an interrupted wait.
            OkHttpSession session = blockingQueue.take();
            if (session.getResponse() != null) {
                return session.getResponse();
            }
        } catch (InterruptedException exception) {
            LogUtils.e(TAG, exception);
        }
        return null;
    }

    /**
     * Serializes the whole chat info as the message and reports it the same way as API findings;
     * null input is ignored, and errors are logged.
     */
    public void reportChatException(ChatExceptionInfo chatExceptionInfo) {
        if (chatExceptionInfo != null) {
            try {
                String msg = JsonUtils.toJSONString(chatExceptionInfo);
                APIExceprion ex = new APIExceprion(chatExceptionInfo.getStatus());
                RequestFinishedInfoImpl requestFinishedInfo = new RequestFinishedInfoImpl("GET", "https://report.example/waringdetail", null, null, 0, null, ex, null, msg);
                CronetMonitor.logRequestFinished(requestFinishedInfo, System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.e(TAG, "reportChatException: get error when handle ChatExceptionInfo ", e);
            }
        }
    }

    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        // Same fallback as the single-argument form, keeping the proxy for both the Cronet and the
        // JDK connection.
        try {
            CronetRequestPool cronetRequestPool = getCronetRequestPool();
            if (cronetRequestPool != null) {
                return cronetRequestPool.openConnection(url, proxy);
            } else {
                LogUtils.w(TAG, "Cronet is not inited.");
            }
        } catch (Exception | Error e) {
            //防止cronet加载失败时，崩溃
            LogUtils.e(TAG, e);
        }
        return url.openConnection(proxy);
    }

    /**
     * Public variant for ready-made models: the same cap of three and the same per-entry error
     * handling, but no request URL or POST body is added; each model is serialized as it is.
     */
    public void reportAPIException(List<APIExceptionModel> apiExceptionModels) {
        try {
            if (ListUtils.isEmpty(apiExceptionModels)) {
                return;
            }
            if (apiExceptionModels.size() > API_EXCEPTION_BATCH_SIZE) {
                apiExceptionModels = apiExceptionModels.subList(0, API_EXCEPTION_BATCH_SIZE);
            }
            for (APIExceptionModel apiExceptionModel : apiExceptionModels) {
                if (apiExceptionModel == null) {
                    continue;
                }
                try {
                    APIExceprion ex = new APIExceprion(apiExceptionModel.getStatus());
                    String msg = JsonUtils.toJSONString(apiExceptionModel);
                    RequestFinishedInfoImpl requestFinishedInfo = new RequestFinishedInfoImpl("GET", "https://report.example/waringdetail", null, null, 0, null, ex, null, msg);
                    CronetMonitor.logRequestFinished(requestFinishedInfo, System.currentTimeMillis());
                } catch (Exception e) {
                    LogUtils.e(TAG, "reportAPIException: get error when handle single APIExceptionModel ", e);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "reportAPIException: get error when handle apiExceptionModels ", e);
        }
    }

}
