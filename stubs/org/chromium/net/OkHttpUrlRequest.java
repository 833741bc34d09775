// Part of the Cronet stand-in (see CronetEngine): a UrlRequest carried out by an OkHttp call, reporting to the Callback as Cronet does.
package org.chromium.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cronet runs the network on its own threads and only calls back on the executor. This stub runs
 * every step as a task on the callback executor, the blocking OkHttp call included, so a direct
 * executor blocks the thread that calls start or followRedirect.
 */
class OkHttpUrlRequest extends UrlRequest {
    private final OkHttpClient client;
    private final Callback callback;
    private final Executor executor;
    private final Headers.Builder headers;
    private final UploadDataProvider upload;
    private String url;
    private String method;
    private volatile Call call;
    private Response response;
    private ReadableByteChannel body;
    private Info info;
    private String redirectUrl;
    private volatile boolean done;
    private boolean withBody = true;

    static class Builder extends UrlRequest.Builder {
        private final OkHttpClient client;
        private final String url;
        private final Callback callback;
        private final Executor executor;
        private final Headers.Builder headers = new Headers.Builder();
        private String method;
        private UploadDataProvider upload;

        Builder(OkHttpClient client, String url, Callback callback, Executor executor) {
            this.client = client;
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public Builder addHeader(String header, String value) {
            headers.add(header, value);
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor executor) {
            // The executor argument is ignored. Cronet calls the provider on that executor, while
            // this stub calls it on the callback executor and expects each read to have filled the
            // buffer by the time it returns.
            this.upload = uploadDataProvider;
            return this;
        }

        @Override
        public UrlRequest build() {
            // As in Cronet, a request with a body defaults to POST, one without to GET.
            String m = method != null ? method : (upload != null ? "POST" : "GET");
            return new OkHttpUrlRequest(client, url, m, headers, upload, callback, executor);
        }
    }

    private OkHttpUrlRequest(OkHttpClient client, String url, String method, Headers.Builder headers,
                             UploadDataProvider upload, Callback callback, Executor executor) {
        this.client = client;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.upload = upload;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void start() {
        executor.execute(this::send);
    }

    @Override
    public void followRedirect() {
        executor.execute(() -> {
            closeBody();
            url = redirectUrl;
            // As in Chromium: 303, and 301/302 after a POST, continue as a GET without the body.
            int code = response != null ? response.code() : 0;
            // Chromium keeps a HEAD request as HEAD after a 303; this stub turns it into a GET as
            // well.
            if (code == 303 || ((code == 301 || code == 302) && "POST".equals(method))) {
                method = "GET";
                withBody = false;
            }
            send();
        });
    }

    @Override
    public void read(final ByteBuffer buffer) {
        executor.execute(() -> {
            if (done) {
                return;
            }
            try {
                int count = body.read(buffer);
                if (count < 0) {
                    done = true;
                    closeBody();
                    callback.onSucceeded(this, info);
                    return;
                }
                // Only body bytes passed to the callback are counted here, whereas Cronet's
                // received count also covers headers and other bytes taken from the network.
                info.received += count;
                callback.onReadCompleted(this, info, buffer);
            } catch (IOException e) {
                fail(e);
            } catch (Exception e) {
                failInCallback(e);
            }
        });
    }

    @Override
    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        executor.execute(() -> {
            if (!done) {
                done = true;
                closeBody();
                callback.onCanceled(this, info);
            }
        });
    }

    @Override
    public boolean isDone() {
        return done;
    }

    private void send() {
        if (done) {
            return;
        }
        try {
            Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
            RequestBody requestBody = null;
            if (upload != null && withBody) {
                String type = headers.get("Content-Type");
                requestBody = RequestBody.create(readUpload(), type == null ? null : MediaType.parse(type));
            }
            builder.method(method, requestBody);
            call = client.newCall(builder.build());
            response = call.execute();
            info = new Info(response);
            InputStream stream = response.body() != null ? response.body().byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
            body = Channels.newChannel(stream);
        } catch (IOException e) {
            fail(e);
            return;
        }
        try {
            String location = response.header("Location");
            if (response.isRedirect() && location != null) {
                redirectUrl = response.request().url().resolve(location).toString();
                callback.onRedirectReceived(this, info, redirectUrl);
            } else {
                callback.onResponseStarted(this, info);
            }
        } catch (Exception e) {
            failInCallback(e);
        }
    }

    private byte[] readUpload() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final IOException[] error = new IOException[1];
        UploadDataSink sink = new UploadDataSink() {
            @Override
            public void onReadSucceeded(boolean finalChunk) {
            }

            @Override
            public void onReadError(Exception exception) {
                error[0] = new IOException(exception);
            }

            @Override
            public void onRewindSucceeded() {
            }

            @Override
            public void onRewindError(Exception exception) {
                error[0] = new IOException(exception);
            }
        };
        upload.rewind(sink);
        long length = upload.getLength();
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        // A provider that reports an unknown length of -1 makes this loop read nothing, so it
        // sends an empty body, where Cronet would upload it chunked.
        while (out.size() < length && error[0] == null) {
            buffer.clear();
            upload.read(sink, buffer);
            buffer.flip();
            out.write(buffer.array(), 0, buffer.limit());
        }
        if (error[0] != null) {
            throw error[0];
        }
        return out.toByteArray();
    }

    private void fail(IOException e) {
        if (done) {
            return;
        }
        done = true;
        closeBody();
        callback.onFailed(this, info, new StackException(e));
    }

    private void failInCallback(Exception e) {
        if (done) {
            return;
        }
        done = true;
        closeBody();
        callback.onFailed(this, info, new CallbackException("Exception received from UrlRequest.Callback", e) {
        });
    }

    private void closeBody() {
        if (response != null) {
            response.close();
        }
    }

    /** A transport failure, with the Chromium net error code that matches it. */
    private static class StackException extends NetworkException {
        private final int code;

        /**
         * Only these four causes are told apart; any other I/O failure, such as a reset
         * connection, reports -2 here, where Cronet gives it its own code.
         */
        StackException(IOException cause) {
            super("Exception in CronetUrlRequest: " + cause, cause);
            if (cause instanceof UnknownHostException) {
                code = -105; // ERR_NAME_NOT_RESOLVED
            } else if (cause instanceof SocketTimeoutException) {
                code = -7; // ERR_TIMED_OUT
            } else if (cause instanceof ConnectException) {
                code = -102; // ERR_CONNECTION_REFUSED
            } else {
                code = -2; // ERR_FAILED
            }
        }

        @Override
        public int getCronetInternalErrorCode() {
            return code;
        }
    }

    private static class Info extends UrlResponseInfo {
        private final Response response;
        private long received;

        Info(Response response) {
            this.response = response;
        }

        @Override
        public String getUrl() {
            return response.request().url().toString();
        }

        @Override
        public int getHttpStatusCode() {
            return response.code();
        }

        @Override
        public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                list.add(new AbstractMap.SimpleImmutableEntry<>(response.headers().name(i), response.headers().value(i)));
            }
            return list;
        }

        @Override
        public Map<String, List<String>> getAllHeaders() {
            Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, String> entry : getAllHeadersAsList()) {
                List<String> values = map.get(entry.getKey());
                if (values == null) {
                    values = new ArrayList<>();
                    map.put(entry.getKey(), values);
                }
                values.add(entry.getValue());
            }
            return Collections.unmodifiableMap(map);
        }

        @Override
        public boolean wasCached() {
            return response.networkResponse() == null && response.cacheResponse() != null;
        }

        @Override
        public String getNegotiatedProtocol() {
            return response.protocol().toString();
        }

        @Override
        public String getProxyServer() {
            return null;
        }

        @Override
        public long getReceivedByteCount() {
            return received;
        }
    }
}
