package com.common.sdk.net.connect.http.interceptor;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The retry interceptor on real requests: a failing host is tried twice, then its backup domain once. */
@RunWith(RobolectricTestRunner.class)
public class RetryAndReplaceDomainInterceptorTest {

    private HttpServer server;
    /** The Host header of each request, in order; only "localhost" answers. */
    private final List<String> hosts = new CopyOnWriteArrayList<>();
    private OkHttpClient client;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            // Every request here uses an explicit port, so the Host header reads host:port and
            // only the part before the colon is recorded.
            hosts.add(host.substring(0, host.indexOf(':')));
            byte[] body = host.startsWith("localhost") ? "backup".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpServer that no body follows, so a failing answer is a bare
            // 503.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 503, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
        RetryAndReplaceDomainInterceptor interceptor = new RetryAndReplaceDomainInterceptor(RuntimeEnvironment.getApplication());
        // The key is the failing host and the value its backup; both reach this server, so only
        // the Host header tells them apart.
        interceptor.setDomainMap(Collections.singletonMap("127.0.0.1", "localhost"));
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aFailingHostIsRetriedThenReplacedByItsBackup() throws Exception {
        try (Response response = client.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/api").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("backup", response.body().string());
        }
        assertEquals(List.of("127.0.0.1", "127.0.0.1", "localhost"), hosts);
    }

    @Test
    public void aRequestOnTheBackupDomainIsTriedOnce() throws Exception {
        // The replacement handler answers 503 even for localhost, so the backup domain itself
        // fails.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            hosts.add("localhost");
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try (Response response = client.newCall(new Request.Builder().url("http://localhost:" + port + "/api").build()).execute()) {
            assertEquals(503, response.code());
        }
        // A single entry: a request already on the backup domain gets neither a retry nor another
        // replacement.
        assertEquals(List.of("localhost"), hosts);
    }
}
