/*
 * Posts a slice of a byte array as a single multipart form part and parses the reply into a
 * MessageModel. The static cancel flag is checked only before the request is built, so setting it
 * does not stop a call already in flight. Every call uses the one shared OkHttpClient, and execute
 * blocks, so uploadBytes must run off the main thread.
 */
package app.upload;

import com.sohu.sohuvideo.assistant.model.MessageModel;
import com.sohu.sohuvideo.sdk.android.tools.DataParseUtils;

import app.log.AppLog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 以 multipart 表单上传一段字节，返回接口的 status/message；失败或已取消时为 null
 */
public class MessageUploader {

    private static final String TAG = "MessageUploader";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static volatile boolean cancelFlag;

    public static void setCancelFlag(boolean cancel) {
        cancelFlag = cancel;
    }

    public static MessageModel uploadBytes(String url, byte[] data, String key, int len) {
        if (cancelFlag) {
            return null;
        }
        // Only the first len bytes of data are sent, starting at offset 0, so the buffer may be
        // larger than the payload.
        RequestBody fileBody = RequestBody.create(data, MediaType.parse("application/octet-stream"), 0, len);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(key, key, fileBody)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // A reply without a body passes null text to the parser.
            String text = responseBody == null ? null : responseBody.string();
            return DataParseUtils.parseCommonContentNoCheckStatus(MessageModel.class, text);
        } catch (Exception e) {
            // Network and parse failures alike are logged and become null, the same value a cancel
            // returns.
            AppLog.logErrorWithThrowable(TAG, "uploadBytes " + key, e);
            return null;
        }
    }
}
