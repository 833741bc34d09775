/*
 * Receives Cronet's lifecycle callbacks for a single request and turns them into one report to an
 * IResponseListener. Every callback refreshes the shared cronetResponse with the latest
 * UrlResponseInfo, and onResponseStarted and onReadCompleted hand the body reads to it. On a
 * success, failure or cancel, an OkHttpSession is built from mRequest and cronetResponse and
 * passed through handleUICallback. Redirects are followed or refused depending on allowRedirect.
 * The redirectRefused flag keeps a refused redirect from being reported twice.
 */
package com.common.sdk.net.connect.http.cronet.callback;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.common.sdk.net.connect.http.center.ErrorType;
import com.common.sdk.net.connect.http.cronet.CronetRequestPool;
import com.common.sdk.net.connect.http.cronet.model.Request;
import com.common.sdk.net.connect.http.cronet.model.RequestBody;
import com.common.sdk.net.connect.http.cronet.model.Response;
import com.common.sdk.net.connect.http.cronet.utils.CronetUtils;
import com.common.sdk.net.connect.http.model.HttpError;
import com.common.sdk.net.connect.http.model.OkHttpSession;
import com.common.sdk.net.connect.interfaces.IResponseListener;
import com.common.sdk.net.connect.interfaces.IResultParser;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.json.JSONObject;

import app.traffic.TrafficStatisticUtil;

/**
 * cronet Callback主要处理回调消息，按对应响应结果和错误结果返回
 */
public class CronetCallback extends UrlRequest.Callback {

    private static final String TAG = "CronetCallback";

    //是否允许重定向
    private boolean allowRedirect = true;

    /**
     * The outgoing request; it is only read here, for logging and to fill each session.
     */
    private final Request mRequest;
    private CronetRequestPool.IHandleUICallback handleUICallback = null;
    private IResponseListener callback = null;
    private IResultParser resultParser = null;

    /**
     * Created once per callback and updated by every Cronet event, so a session built in any
     * terminal callback carries the headers and body received up to that point.
     */
    private Response cronetResponse = null;

    /** Set when a refused redirect has already been reported as a failure; its cancel is then not reported. */
    private boolean redirectRefused = false;

    /**
     * A null callback turns off all listener reports, including traffic recording;
     * handleUICallback is only used when callback is non-null.
     */
    public CronetCallback(Request request,
                          IResponseListener callback,
                          IResultParser resultParser,
                          CronetRequestPool.IHandleUICallback handleUICallback,
                          boolean allowRedirect) {
        this.mRequest = request;
        this.callback = callback;
        this.handleUICallback = handleUICallback;
        this.allowRedirect = allowRedirect;
        this.resultParser = resultParser;
        this.cronetResponse = new Response();
    }

    /**
     * 获取数据类
     */
    private OkHttpSession buildSessionData(Request request, Response response) {

        // The response time is stamped when the session is built, that is, when the terminal event
        // is reported rather than when the first bytes arrived.
        response.setResponseTime(System.currentTimeMillis());

        OkHttpSession session = new OkHttpSession();
        session.setRequest(request);
        session.setResponse(response);
        setSessionInfo(session, response);
        return session;
    }

    /**
     * Copies the body into the session as json and, if it is not blank, reads the optional keys
     * status, statusText and errorCode from it as a JSON object; for example
     * {"status":200,"statusText":"ok"} sets code 200 and msg "ok" and leaves errorCode untouched.
     */
    private void setSessionInfo(OkHttpSession session, Response response) {
        if (response != null && response.body() != null) {
            try {
                String json = response.body();
                session.setJson(json);

                if (CronetUtils.isNotBlank(json)) {
                    JSONObject jsonResponse = new JSONObject(json);
                    //设置code
                    if (jsonResponse.has("status")) {
                        int code = jsonResponse.getInt("status");
                        session.setCode(code);
                    }

                    //设置msg
                    if (jsonResponse.has("statusText")) {
                        String msg = jsonResponse.getString("statusText");
                        session.setMsg(msg);
                    }

                    //设置errorCode
                    if (jsonResponse.has("errorCode")) {
                        int errorCode = jsonResponse.getInt("errorCode");
                        session.setErrorCode(errorCode);
                    }
                }
            } catch (Exception | Error e) {
                // A body that is not a JSON object lands here; the session keeps only the raw
                // json, and the report still goes out because Errors are caught as well.
                LogUtils.e(TAG, e);
            }

        }
    }

    /**
     * Debug logging only: the request line is always logged, and the response headers and trimmed
     * json only when Cronet supplied response info.
     */
    private void showRequestInfo(UrlResponseInfo info, String json) {
        RequestBody body = mRequest.body();
        // A request without a body is logged with an empty body text.
        String bodys = body == null ? "" : body.bodyString();
        LogUtils.d(TAG, String.format("======> 发送请求 %s%nwith bodys: %n%s%nand headers: %n%s",
                mRequest.url(), bodys, mRequest.headers()));

        if (info != null) {

            StringBuilder sb = new StringBuilder();
            Map<String, List<String>> headers = info.getAllHeaders();

            for (String key : headers.keySet()) {
                sb.append(key);
                sb.append(": ");
                sb.append(headers.get(key));
                sb.append('\n');
            }

            LogUtils.d(TAG, String.format("<====== 接收响应: [%s] %n返回json:【%s】%nin %nwith headers:%n%s",
                    mRequest.url(), json == null ? null : json.trim(), sb.toString()));
        }
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        cronetResponse.updateResponseInfo(info);

        LogUtils.d(TAG, "callback onCanceled.");
        // After a refused redirect the listener has already had a failure from onRedirectReceived,
        // so this cancel, caused by that refusal, is not reported again.
        if (callback != null && !redirectRefused) {
            OkHttpSession sessionData = buildSessionData(mRequest, cronetResponse);
            handleUICallback.cancelCallbackInUIThread(callback, sessionData);
        }
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        cronetResponse.updateResponseInfo(info);
        LogUtils.d(TAG, "callback onFailed.");
        // A failed request has no body to show, so null is passed and the json is logged as null.
        showRequestInfo(info, null);
        if (callback != null) {
            HttpError httpError = new HttpError(ErrorType.ERROR_DEFAULT_NET_FAILED, "Cronet回调出错", error);
            OkHttpSession sessionData = buildSessionData(mRequest, cronetResponse);
            // Every Cronet failure becomes ERROR_DEFAULT_NET_FAILED, with the CronetException kept
            // inside the HttpError.
            handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
        }
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
        cronetResponse.writeBytes(request, byteBuffer);
        cronetResponse.updateResponseInfo(info);
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception {
        cronetResponse.updateResponseInfo(info);
        // When redirects are not allowed, the redirect is never followed and the listener gets
        // ERROR_REDIRECT_TOO_MANY_TIMES. With or without a listener, the request is then cancelled
        // without a second (cancel) report.
        if (allowRedirect) {
            request.followRedirect();
        } else {
            if (callback != null) {
                HttpError httpError = new HttpError(ErrorType.ERROR_REDIRECT_TOO_MANY_TIMES, "禁止重定向");
                OkHttpSession sessionData = buildSessionData(mRequest, cronetResponse);
                handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
            }
            // The flag must be set before cancel() so that onCanceled, which follows the cancel,
            // already sees it.
            redirectRefused = true;
            request.cancel();
        }
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception {
        cronetResponse.readBytes(request);
        cronetResponse.updateResponseInfo(info);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        // Info is refreshed before the body is read so that the logging and httpState() below use
        // the final response info.
        cronetResponse.updateResponseInfo(info);
        LogUtils.d(TAG, "callback onSucceeded.");
        String json = cronetResponse.body();
        showRequestInfo(info, json);

        // With no listener the result is only logged; the traffic statistics below are skipped
        // too.
        if (callback == null) {
            return;
        }

        //统计net流量
        TrafficStatisticUtil.recordData(info.getUrl(), info.getReceivedByteCount());

        // The session is built before the checks so that every branch, success or failure, reports
        // the same session object.
        OkHttpSession sessionData = buildSessionData(mRequest, cronetResponse);
        try {

            // The status is checked before the body, so an HTTP error status fails even with a
            // parsable body; for example 404 gives ERROR_SERVICE_EXCEPTION and the parser is never
            // called.
            int state = cronetResponse.httpState();
            if (state >= 400) {
                HttpError httpError = new HttpError(ErrorType.ERROR_SERVICE_EXCEPTION, "HTTP状态失败");
                handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
                return;
            }

            // Only a null body counts as missing; an empty string still goes to the parser.
            if (json == null) {
                HttpError httpError = new HttpError(ErrorType.ERROR_SERVICE_EXCEPTION, "返回body数据为空");
                handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
            } else {
                // The parser gets both the response and the json copied into the session, which is
                // the same text as the body.
                Object object = resultParser.parse(cronetResponse, sessionData.getJson());
                if (object != null) {
                    // Only a non-null parse result counts as success; a null result is reported as
                    // ERROR_DATA_PARSE.
                    handleUICallback.successCallbackInUIThread(callback, object, sessionData, request);
                } else {
                    HttpError httpError =
                            new HttpError(ErrorType.ERROR_DATA_PARSE, "数据解析返回结果为空");
                    handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
                }
            }
        } catch (Exception e) {
            // Any exception thrown inside the try block, most likely from the parser, is reported
            // as ERROR_DATA_PARSE with the cause attached.
            HttpError httpError = new HttpError(ErrorType.ERROR_DATA_PARSE, "数据解析出错", e);
            handleUICallback.failCallbackInUIThread(callback, resultParser, httpError, sessionData, request);
        }
    }

}
