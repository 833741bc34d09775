/*
 * upload writes each record's httpInfo length-delimited into one body, posts it synchronously to
 * uploadUrl after HostManager converts it, and reports whether the response code was 2xx.
 */
package app.monitor;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.cronet.monitor.model.LocalHttpInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import app.http.info.Labeled;
import app.upload.AppConfig;
import host.HostManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传本地保存的网络监控记录
 */
public class LogUploader {
    public static String uploadUrl = "https://log.example/cronet/monitor";

    /**
     * One shared client reuses connections across uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 记录按长度前缀逐条写入一个 protobuf 请求体
     *
     * @return 服务端是否接收
     */
    public static boolean upload(List<LocalHttpInfoModel> models) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (LocalHttpInfoModel model : models) {
                model.getHttpInfo().writeDelimitedTo(out);
            }
            Request.Builder builder = new Request.Builder().url(HostManager.getInstance().convertUrl(uploadUrl))
                    .post(RequestBody.create(out.toByteArray(), MediaType.get("application/x-protobuf")));
            Labeled label = AppConfig.getInstance().getUploadInfoListener();
            // The label header is sent only when both the listener and its label are non-null.
            if (label != null && label.getLabel() != null) {
                builder.header("label", label.getLabel());
            }
            // execute blocks the calling thread until the response arrives; try-with-resources
            // closes the response.
            try (Response response = client.newCall(builder.build()).execute()) {
                return response.isSuccessful();
            }
        } catch (IOException | RuntimeException e) {
            // Serialization and network errors both end up as false, so callers keep their
            // records.
            LogUtils.e("LogUploader", e);
            return false;
        }
    }
}
