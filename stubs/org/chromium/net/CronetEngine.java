// Stand-in for Cronet's CronetEngine (its native network stack cannot load on the JVM): runs each UrlRequest over OkHttp.
package org.chromium.net;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class CronetEngine {
    private final OkHttpClient client;

    private CronetEngine(OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public CronetEngine build() {
            // Redirects are handed to the callback, as Cronet does, instead of being followed here.
            return new CronetEngine(new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build());
        }
    }

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new OkHttpUrlRequest.Builder(client, url, callback, executor);
    }

    public URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
