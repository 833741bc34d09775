/*
 * Sends statistic requests synchronously over one shared OkHttp client with 10-second connect and
 * read timeouts. The three public senders build a GET, a form POST or an encrypted text POST, and
 * each can append a signature. All of them end in execute, which rewrites the address through
 * HostManager, runs the call on the calling thread and reports sizes to the callback. The result
 * is the HTTP status code, or -1 when encryption, the rewritten address or the call fails.
 */
package com.sohu.sohuvideo.sdk.android.net;

import android.content.Context;
import android.util.Base64;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import host.HostManager;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking statistic requests. Each answers the HTTP status, or -1 when nothing came back; the
 * address goes through the host switch, and the bytes sent and received go to the flow callback.
 */
public class RetrofitHttpUtils {
    private static final String TAG = "RetrofitHttpUtils";
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    /**
     * Shared so that all requests reuse one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static int sendByGet(String url, Context context, StatisticFlowSizeCallback callback, boolean needSign) {
        // A GET has no body, so 0 is counted as its body length.
        return execute(new Request.Builder().url(sign(url, needSign)).get(), 0, callback);
    }

    public static int sendByPost(String url, Map<String, String> params, Map<String, String> headers, Context context,
                                 StatisticFlowSizeCallback callback, boolean needSign) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields rather than dropped.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        FormBody body = form.build();
        // The encoded form length is counted as the body bytes sent.
        return post(sign(url, needSign), headers, body, body.contentLength(), callback);
    }

    /** The key-value text goes AES-encrypted (key: MD5 of cv), Base64, with cv in the address. */
    public static int sendEncryptByPost(String url, Map<String, String> headers, String cv, Context context,
                                        String keyValues, StatisticFlowSizeCallback callback, boolean needSign) {
        byte[] payload;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // MD5 yields 16 bytes, so the key is an AES-128 key derived from cv.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(cv), "AES"));
            // NO_WRAP keeps the Base64 text on one line.
            payload = Base64.encode(cipher.doFinal(keyValues.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.e(TAG, e);
            return -1;
        }
        // cv is appended as it is, after "?" or "&" depending on whether the address already has a
        // query.
        String address = url + (url.contains("?") ? "&" : "?") + "cv=" + cv;
        // Signing happens after cv is added, so cv is covered by the signature.
        return post(sign(address, needSign), headers, RequestBody.create(payload, TEXT), payload.length, callback);
    }

    private static int post(String url, Map<String, String> headers, RequestBody body, long length,
                            StatisticFlowSizeCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null) {
            // The given headers replace the builder's current set.
            builder.headers(Headers.of(headers));
        }
        return execute(builder, length, callback);
    }

    private static int execute(Request.Builder builder, long bodyLength, StatisticFlowSizeCallback callback) {
        Request request;
        try {
            // The request is built once to read its URL, then rebuilt with the address HostManager
            // returns; a malformed result is logged and gives -1.
            request = builder.url(HostManager.getInstance().convertUrl(builder.build().url().toString())).build();
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, e);
            return -1;
        }
        try (Response response = client.newCall(request).execute()) {
            // The body is read in full so its length can be counted; try-with-resources closes the
            // response.
            byte[] answer = response.body() != null ? response.body().bytes() : new byte[0];
            if (callback != null) {
                // Sent size is URL length plus header bytes plus body length; received size is
                // header bytes plus body length. For example, a 100-character URL, 50 header bytes
                // and a 200-byte body count as 350 sent.
                callback.fillFlowSize(request.url().toString().length() + request.headers().byteCount() + bodyLength,
                        response.headers().byteCount() + answer.length);
            }
            // Non-2xx codes are returned as they are, not as -1.
            return response.code();
        } catch (IOException e) {
            // Timeouts and connection errors end here.
            LogUtils.e(TAG, "send " + request.url() + ": " + e);
            return -1;
        }
    }

    /** needSign adds sign = MD5 of the query. */
    private static String sign(String url, boolean needSign) {
        if (!needSign) {
            return url;
        }
        int q = url.indexOf('?');
        // The signature covers everything after the first "?", or the empty string when there is
        // no query: for a?x=1&y=2 the hash is taken over "x=1&y=2", and "&sign=" plus 32 hex
        // digits is appended.
        String query = q < 0 ? "" : url.substring(q + 1);
        // Signum 1 reads the digest as a positive number, and %032x restores any leading zeros.
        return url + (q < 0 ? "?" : "&") + "sign=" + String.format("%032x", new BigInteger(1, md5(query)));
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
