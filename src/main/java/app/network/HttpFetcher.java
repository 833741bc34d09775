/*
 * Performs blocking HTTP GET requests and returns the response body as text. fetch and
 * fetchWithHost both funnel into fetchWithHeaders, and fetchWithHost adds a Host header only when
 * one is given. Each request builds a fresh client through createClient and shuts its connection
 * manager down afterwards, so no connections are shared between calls. Any failure is logged and
 * yields null rather than an exception.
 */
package app.network;

import app.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFetcher {

	/**
	 * Redirects are not followed, so a 3xx response's own body is what the caller receives.
	 * Connecting may take up to 30 seconds and each read up to 60 seconds. The pool allows 50
	 * connections in total and 4 per route.
	 */
	public static HttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		boolean handleRedirects = false;
		params.setParameter("http.protocol.handle-redirects", Boolean.valueOf(handleRedirects));
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 1024 * 8);
		HttpConnectionParams.setTcpNoDelay(params, true);
		int maxConnections = 50;
		int maxConnectionsPerRoute = 4;
		ConnManagerParams.setMaxTotalConnections(params, maxConnections);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean();
		connPerRoute.setDefaultMaxPerRoute(maxConnectionsPerRoute);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(
				new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		// The thread-safe manager pools connections for this one client only, since every fetch
		// creates and then shuts down its own.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		HttpClient client = new DefaultHttpClient(cm, params);
		return client;
	}

	public String fetch(String url) {
		return fetchWithHost(url, "");
	}

	/**
	 * A null or empty host leaves headers null, so no header is added. Any other value overrides
	 * the Host header, naming a server other than the URL's own host.
	 */
	public String fetchWithHost(String url, String host) {
		HashMap<String, String> headers = null;
		if (host != null && !host.equals("")) {
			headers = new HashMap<String, String>();
			headers.put("host", host);
		}
		return fetchWithHeaders(url, headers);
	}

	public String fetchWithHeaders(String url, HashMap<String, String> headers) {
		AppLog.logErrorTagged("NetworkRequests", "requests url: " + url);
		StringBuffer strBuffer = null;
		String jsonString = null;
		BufferedReader bufferReader = null;
		HttpClient mClient = null;
		try {
			mClient = createClient();
			HttpGet hg = new HttpGet();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					AppLog.logErrorTagged("TAG", entry.getKey() + "  -  " + entry.getValue());
					hg.addHeader(entry.getKey(), entry.getValue());
				}
			}
			// A malformed URL throws here, lands in the catch below, and the method returns null.
			hg.setURI(new URI(url));
			// The status code is only logged: a 404 or 500 body is read and returned like a 200
			// body.
			HttpResponse hr = mClient.execute(hg);
			AppLog.logErrorTagged("NetworkRequests", "requests response: " + hr.getStatusLine().toString());
			// Decoding uses the platform default charset.
			bufferReader = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
			String read = "";
			strBuffer = new StringBuffer(read);
			// readLine strips line terminators, so lines are joined with nothing between them: a
			// body "a\nb" comes back as "ab".
			while ((read = bufferReader.readLine()) != null) {
				strBuffer.append(read);
			}
			// Set only after the whole body is read, so an exception part way through still
			// returns null, never a partial body.
			jsonString = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logErrorTagged("NetworkRequests", "requests Exception: " + e);
		} finally {
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutting down the manager closes the connections this call opened.
			if (mClient != null) {
				mClient.getConnectionManager().shutdown();
			}
		}
		return jsonString;

	}
}
