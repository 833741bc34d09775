/*
 * Dumps each finished Cronet request to the debug log and, once the monitor is initialized, turns
 * it on a background executor into an HttpFinishedInfo record handed to AppConfig. init must run
 * first: every setter except the upload-info listener returns without effect until then. A
 * listener set early is kept in a static field and passed to AppConfig during init.
 * createBaseInfoBuilder and uploadLogInfo build a separate protobuf report from a LogInfoModel.
 */
package app.http.info;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.config.StringUtils;
import app.executor.BackgroundExecutor;
import app.monitor.InspectLooper;
import app.monitor.LogUploader;
import proto.HttpInfoProto;
import app.toast.ListUtils;
import app.upload.AppConfig;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.cronet.monitor.HttpFinishedInfoType;
import com.sohu.cronet.monitor.exceptions.APIExceprion;
import com.sohu.cronet.monitor.exceptions.PlayWarningException;
import com.sohu.cronet.monitor.model.LogInfoModel;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.chromium.net.CallbackException;
import org.chromium.net.NetworkException;
import org.chromium.net.QuicException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CronetExceptionImpl;

/**
 * Monitor for cronet.
 */
public class CronetMonitor {
    /**
     * Holds a listener set before init; init hands it to AppConfig and then clears it, so it is
     * handed over at most once.
     */
    public static Labeled uploadInfoListener;

    /**
     * Runs recordRequest on the calling thread; logRequestFinished calls it from the background
     * task.
     */
    public static void reportFinished(final RequestFinishedInfo requestInfo, final long timeStamp) {
        CronetMonitor.recordRequest(requestInfo, timeStamp);
    }


    @NonNull
    public static HttpInfoProto.Builder createBaseInfoBuilder(LogInfoModel logInfoModel) {
        // Always fills time, platform, device model, version and uuid; the three model fields are
        // copied only when non-null, so absent ones stay at the builder's defaults.
        HttpInfoProto.Builder builder = HttpInfoProto.newBuilder();
        builder.setTime(System.currentTimeMillis())
                .setPlatform(6)
                .setDeviceModel(AppConfig.getInstance().getDeviceModel())
                .setSdkVersion("1.0.66.6")
                .setUuid("YOUR_APP_UUID");
        if (logInfoModel != null) {
            if (logInfoModel.getUid() != null) {
                builder.setUid(logInfoModel.getUid());
            }
            if (logInfoModel.getPassport() != null) {
                builder.setPassport(logInfoModel.getPassport());
            }
            if (logInfoModel.getBackup() != null) {
                builder.setBackup(logInfoModel.getBackup());
            }
        }
        return builder;
    }

    /**
     * 初始化Monitor功能
     */
    public static void init(Context context) {
        // A second call returns here before the context is checked, so a null context only throws
        // on the first call.
        if (AppConfig.initialized) {
            return;
        }
        Log.i("CronetMonitor", "1.0.66.6-202308141451");
        if (null != context) {
            AppConfig.getInstance().init(context);
            // AppConfig is initialized before the looper starts and before the pending listener is
            // passed to it.
            InspectLooper.getInstance().start();
            if (uploadInfoListener != null) {
                AppConfig.getInstance().setUploadInfoListener(uploadInfoListener);
                uploadInfoListener = null;
            }
        } else {
            throw new RuntimeException("Init context should not null.");
        }
    }

    /**
     * 报告 remote log
     */
    public static void logRequestFinished(final RequestFinishedInfo requestInfo, final long timeStamp) {
        if (requestInfo != null) {
            StringBuilder tmp = new StringBuilder();
            tmp.append("############# ").append(requestInfo.getUrl()).append(" #############\n");
            tmp.append("onRequestFinished: ").append(requestInfo.getFinishedReason()).append('\n');
            tmp.append("method: ").append(requestInfo.getMethod()).append('\n');
            RequestFinishedInfo.Metrics metrics = requestInfo.getMetrics();
            if (metrics != null) {
                tmp.append("hostInfo: ").append(metrics.getHostInfo()).append('\n');
                // Each missing phase prints -1 instead of a time; for example, a request served
                // without a DNS lookup shows "DnsStart: -1" and "DnsEnd: -1".
                tmp.append("RequestStart: ").append((metrics.getRequestStart() == null ? -1 : metrics.getRequestStart().getTime())).append('\n');
                tmp.append("DnsStart: ").append((metrics.getDnsStart() == null ? -1 : metrics.getDnsStart().getTime())).append('\n');
                tmp.append("DnsEnd: ").append((metrics.getDnsEnd() == null ? -1 : metrics.getDnsEnd().getTime())).append('\n');
                tmp.append("ConnectStart: ").append((metrics.getConnectStart() == null ? -1 : metrics.getConnectStart().getTime())).append('\n');
                tmp.append("ConnectEnd: ").append((metrics.getConnectEnd() == null ? -1 : metrics.getConnectEnd().getTime())).append('\n');
                tmp.append("SslStart: ").append((metrics.getSslStart() == null ? -1 : metrics.getSslStart().getTime())).append('\n');
                tmp.append("SslEnd: ").append((metrics.getSslEnd() == null ? -1 : metrics.getSslEnd().getTime())).append('\n');
                tmp.append("SendingStart: ").append((metrics.getSendingStart() == null ? -1 : metrics.getSendingStart().getTime())).append('\n');
                tmp.append("SendingEnd: ").append((metrics.getSendingEnd() == null ? -1 : metrics.getSendingEnd().getTime())).append('\n');
                tmp.append("PushStart: ").append((metrics.getPushStart() == null ? -1 : metrics.getPushStart().getTime())).append('\n');
                tmp.append("PushEnd: ").append((metrics.getPushEnd() == null ? -1 : metrics.getPushEnd().getTime())).append('\n');
                tmp.append("ResponseStart: ").append((metrics.getResponseStart() == null ? -1 : metrics.getResponseStart().getTime())).append('\n');
                tmp.append("RequestEnd: ").append((metrics.getRequestEnd() == null ? -1 : metrics.getRequestEnd().getTime())).append('\n');
                tmp.append("TotalTimeMs: ").append(metrics.getTotalTimeMs()).append('\n');
                tmp.append("RecvByteCount: ").append(metrics.getReceivedByteCount()).append('\n');
                tmp.append("SentByteCount: ").append(metrics.getSentByteCount()).append('\n');
                tmp.append("SocketReused: ").append(metrics.getSocketReused()).append('\n');
                tmp.append("TtfbMs: ").append(metrics.getTtfbMs()).append('\n');
            }
            UrlResponseInfo responseInfo = requestInfo.getResponseInfo();
            if (responseInfo != null) {
                tmp.append("Cache: ").append(responseInfo.wasCached()).append('\n');
                tmp.append("Protocol: ").append(responseInfo.getNegotiatedProtocol()).append('\n');
                tmp.append("HttpCode: ").append(responseInfo.getHttpStatusCode()).append('\n');
                tmp.append("ProxyServer: ").append(responseInfo.getProxyServer()).append('\n');
                // Headers come as a list of entries, so a repeated header name prints once per
                // value.
                List<Map.Entry<String, String>> headers = responseInfo.getAllHeadersAsList();
                for (Map.Entry<String, String> entry : headers) {
                    tmp.append("=== ").append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ===\n");
                }
            }
            // The dump is logged whenever requestInfo is non-null, even before init; reporting
            // below additionally needs init.
            LogUtils.d("CronetMonitor", tmp.append("############# END #############").toString());
        }

        // Skipping the upload URL matters if the monitor's own uploads go through Cronet and reach
        // here: each upload would otherwise queue a report that triggers another upload.
        if (AppConfig.initialized && requestInfo != null) {
            String url = requestInfo.getUrl();
            // requests to the upload endpoint itself are not reported
            if (url != null && url.startsWith(LogUploader.uploadUrl)) {
                return;
            }
            // Building and handing over the record happens off the caller's thread; requestInfo
            // and timeStamp are captured by the task.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CronetMonitor.reportFinished(requestInfo, timeStamp);
                    } catch (Exception | Error throwable) {
                        LogUtils.e("CronetMonitor", throwable);
                    }
                }
            });

        }

    }

    /**
     * 保存请求的起始与结束时间等信息
     */
    public static void recordRequest(final RequestFinishedInfo requestInfo, final long timeStamp) {
        // requestInfo must be non-null, since it is read at once; logRequestFinished only
        // schedules this for non-null input.
        HttpFinishedInfo.Builder builder = new HttpFinishedInfo.Builder();
        builder.setUrl(requestInfo.getUrl()).setMethod(requestInfo.getMethod()).setBody(requestInfo.getRecordBytes());
        Object tag = requestInfo.getTag();
        // The tag is attached only when its string form is not blank.
        if (tag != null && StringUtils.isNotBlank(tag.toString())) {
            builder.setUploadString(tag.toString());
        }

        RequestFinishedInfo.Metrics metrics = requestInfo.getMetrics();
        if (metrics != null) {
            Date requestStart = metrics.getRequestStart();
            Date requestEnd = metrics.getRequestEnd();
            Date dnsStart = metrics.getDnsStart();
            Date dnsEnd = metrics.getDnsEnd();
            Date connectStart = metrics.getConnectStart();
            Date connectEnd = metrics.getConnectEnd();
            Date sslStart = metrics.getSslStart();
            Date sslEnd = metrics.getSslEnd();
            Date sendingStart = metrics.getSendingStart();
            Date sendingEnd = metrics.getSendingEnd();
            Date pushStart = metrics.getPushStart();
            Date pushEnd = metrics.getPushEnd();
            Date responseStart = metrics.getResponseStart();

            metrics.getTotalTimeMs();
            Long receivedByteCount = metrics.getReceivedByteCount();
            Long sentByteCount = metrics.getSentByteCount();

            Boolean isReused = metrics.getSocketReused();
            builder.setSocketReuse(isReused);
            // Timestamps are epoch milliseconds, and -1 wherever Cronet reports no Date.
            builder.setRequestStart(requestStart == null ? -1 : requestStart.getTime());
            builder.setRequestEnd(requestEnd == null ? -1 : requestEnd.getTime());
            builder.setConnectStart(connectStart == null ? -1 : connectStart.getTime());
            builder.setConnectEnd(connectEnd == null ? -1 : connectEnd.getTime());
            builder.setDnsStart(dnsStart == null ? -1 : dnsStart.getTime());
            builder.setDnsEnd(dnsEnd == null ? -1 : dnsEnd.getTime());

            builder.setPushStart(pushStart == null ? -1 : pushStart.getTime());
            builder.setPushEnd(pushEnd == null ? -1 : pushEnd.getTime());

            builder.setSendStart(sendingStart == null ? -1 : sendingStart.getTime());
            builder.setSendEnd(sendingEnd == null ? -1 : sendingEnd.getTime());

            builder.setSslStart(sslStart == null ? -1 : sslStart.getTime());
            builder.setSslEnd(sslEnd == null ? -1 : sslEnd.getTime());

            builder.setResponseStart(responseStart == null ? -1 : responseStart.getTime());

            // Byte counts fall back to -1 when Cronet reports null.
            builder.setSize(receivedByteCount == null ? -1 : receivedByteCount);
            builder.setSendSize(sentByteCount == null ? -1 : sentByteCount);
            builder.setServerIp(metrics.getHostInfo());
        }

        UrlResponseInfo responseInfo = requestInfo.getResponseInfo();
        if (responseInfo != null) {
            // The HTTP status code is stored through setHttpHead.
            builder.setProtocol(responseInfo.getNegotiatedProtocol()).setHttpHead(responseInfo.getHttpStatusCode()).setCache(responseInfo.wasCached());
            Map<String, List<String>> headers = responseInfo.getAllHeaders();

            if (headers != null && headers.size() > 0) {
                List<String> encoding = headers.get("content-encoding");
                // gzip is set only when one header value equals "gzip" exactly; otherwise the
                // builder's default stays.
                if (encoding != null && encoding.contains("gzip")) {
                    builder.setGzip(true);
                }

                List<String> contentType = headers.get("Content-Type");
                if (contentType != null && contentType.size() > 0) {
                    StringBuilder contentStr = new StringBuilder();
                    // Values are joined with no separator, e.g. ["text/html", "charset=utf-8"]
                    // becomes "text/htmlcharset=utf-8".
                    for (String verity : contentType) {
                        contentStr.append(verity);
                    }
                    builder.setContentType(contentStr.toString());
                }

                List<String> changeId = headers.get("server-code");
                // Uses the same joining as Content-Type, guarded by ListUtils.isNotEmpty.
                if (ListUtils.isNotEmpty(changeId)) {
                    StringBuilder contentStr = new StringBuilder();
                    for (String code : changeId) {
                        contentStr.append(code);
                    }
                    builder.setServerCode(contentStr.toString());
                }
            }
        }

        IOException error = requestInfo.getException();

        // The first matching type wins: CallbackException maps to 1, NetworkException to its
        // internal code plus the QUIC detail code for QuicException, other CronetExceptionImpl to
        // 2, and any other IOException to 1000. PlayWarningException and APIExceprion supply their
        // own code and no message. With no exception, the error fields are left unset.
        if (error instanceof CallbackException) {
            builder.setError(1);
            builder.setErrorMsg(error.getMessage());
        } else if (error instanceof NetworkException) {
            builder.setError(((NetworkException) error).getCronetInternalErrorCode());
            builder.setErrorMsg(error.getMessage());
            if (error instanceof QuicException) {
                builder.setQuicErr(((QuicException) error).getQuicDetailedErrorCode());
            }
        } else if (error instanceof CronetExceptionImpl) {
            builder.setError(2);
            builder.setErrorMsg(error.getMessage());
        } else if (error instanceof PlayWarningException) {
            builder.setError(((PlayWarningException) error).getErrorCode());
        } else if (error instanceof APIExceprion) {
            builder.setError(((APIExceprion) error).getStatus());
            // Only API exceptions change the record type, so AppConfig can tell them apart from
            // network failures.
            builder.setHttpFinishedInfoType(HttpFinishedInfoType.API_EXCEPTION);
        } else if (error != null) {
            builder.setError(1000);
            builder.setErrorMsg(error.getMessage());
        }

        // The record goes to AppConfig with type byte 2 and the caller's original timestamp, not
        // the time of this call.
        AppConfig.getInstance().handleRequestInfo(builder.build(), (byte) 2, timeStamp);
    }


    /**
     * 日志
     */
    public static void uploadLogInfo(LogInfoModel infoModel) {
        // A null model is allowed and yields a report with only the base fields.
        HttpInfoProto.Builder builder = createBaseInfoBuilder(infoModel);
        AppConfig.getInstance().reportInfo(builder);
    }

    /**
     * 开关：是否上报 http api 异常数据。
     */
    public static void setFlag(boolean flag) {
        // Before init the flag is dropped, not stored, unlike the upload-info listener.
        if (!AppConfig.initialized) {
            return;
        }
        AppConfig.getInstance().setApiExceptionUploadEnable(flag);
    }

    /**
     * 设置 http api 异常数据上报的最大长度。
     */
    public static void setLimit(int limit) {
        // As with setFlag, a limit given before init is lost.
        if (!AppConfig.initialized) {
            return;
        }

        AppConfig.getInstance().setApiExceptionMaxLength(limit);
    }

    public static void setDebugMode(boolean debug) {
        if (!AppConfig.initialized) {
            return;
        }

        // Debug mode can only be switched after init, so debug output before init follows
        // LogUtils' own setting.
        LogUtils.setDebugMode(debug);
    }

    public static void setSwitch(boolean enabled) {
        if (!AppConfig.initialized) {
            return;
        }
        // Before init this switch is ignored and must be set again afterwards.
        AppConfig.getInstance().setUploadEnable(enabled);
    }

    public static void setThreshold(int threshold) {
        if (!AppConfig.initialized) {
            return;
        }
        // A threshold given before init is discarded.
        AppConfig.getInstance().setUploadMaxLength(threshold);
    }

    public static void setPermissionListener(NetworkChecker networkChecker) {
        if (!AppConfig.initialized) {
            return;
        }

        // A checker given before init is not kept.
        AppConfig.getInstance().setPermissionListener(networkChecker);
    }

    public static void setUploadInfoLinstener(Labeled label) {
        // Before init a later call replaces an earlier one; only the last listener reaches
        // AppConfig.
        if (!AppConfig.initialized) {
            uploadInfoListener = label;
        } else {
            AppConfig.getInstance().setUploadInfoListener(label);
        }

    }
}
