/*
 * Wraps HttpURLConnection as a chained request builder. Callers set the URL, method, timeout, user
 * agent and headers, then call send with a body and content type. send checks connectivity;
 * openAndSend then opens the connection, through the system proxy if one is set, applies timeouts
 * and headers, and writeAndRead writes the body and reads the whole response. Failures come back
 * as HttpResponse.error codes, not exceptions: -3 no network, -20 empty URL, -5 I/O error, and -11
 * I/O error once canceled. After a response is read, cancel tears the connection down.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.SSLUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	private static final int    DEFAULT_TIMEOUT_SEC = 10;
	private static final String UA_TAG 				= "UC";
	private              Context context;
	private              String url;
	private              int    timeoutMs;
	private              String userAgent;
	private URLConnection          connection;
	private boolean                canceled = false;
	private boolean                https = false;
	private HashMap<String, String> headers = new HashMap<String, String>();
	
	public HttpRequest(Context context) {
		this.context = context;
		// Defaults: 10 s becomes a 10000 ms connect and read timeout, and the method is POST.
		setTimeoutSec(DEFAULT_TIMEOUT_SEC);
		setMethod(HttpMethod.POST);
	}
	
	private HttpResponse writeAndRead(byte[] content) throws IOException {

		// The body is always written, whatever the method.
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.write(content);
		out.flush();
		out.close();

		// Per HttpURLConnection, getInputStream throws for a status of 400 or above. Such replies
		// reach send as an IOException and come back as -5, not the server's status.
		return HttpResponse.create(((HttpURLConnection) connection).getResponseCode(), readAll(connection.getInputStream()));
	}

	private byte[] readAll(InputStream in) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies the stream up to 1024 bytes per read until read returns -1; for example, a
		// 2500-byte body needs at least three reads.
		byte[] buffer = new byte[1024];
		int count;
		while (true) {
			count = in.read(buffer, 0, buffer.length);
			if (count == -1) {
				break;
			}
			out.write(buffer, 0, count);
		}
		byte[] binContent = out.toByteArray();

		StreamUtil.close(out);

		return binContent;
	}

	private HttpResponse openAndSend(byte[] content, String type) throws IOException {

		if (TextUtils.isEmpty(url)) {
			return HttpResponse.error(-20, "请求地址为空");
		}
		URL netUrl = new URL(url);

		Proxy proxy = resolveProxy();// try to get Proxy
		// When the system reports a default proxy, the connection goes through it; otherwise it
		// connects directly.
		connection = (proxy != null ? netUrl.openConnection(proxy) : netUrl.openConnection());
		// The https flag set by setUrl decides the cast and whether SSLUtils applies its
		// certificate setup to the connection.
		if (https) {
			((HttpsURLConnection)(this.connection)).setRequestMethod(this.method.name());
			SSLUtils.setCertificate(((HttpsURLConnection)(this.connection)));
		} else {
			((HttpURLConnection)(this.connection)).setRequestMethod(this.method.name());
		}
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", type);
		connection.setRequestProperty("User-Agent", userAgent);

		// Extra headers are applied after Content-Type and User-Agent, so a header added under
		// either name replaces the value set above.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			connection.setRequestProperty(entry.getKey(), entry.getValue());
		}

		HttpResponse response = writeAndRead(content);
		// The connection is disconnected as soon as the response is read, and canceled stays true
		// on this instance.
		cancel();

		return response;
	}

	private boolean isReady() {
		return !canceled && connection != null;
	}

	private Proxy resolveProxy() {
		String     defaultHost = android.net.Proxy.getDefaultHost();
		int        defaultPort = android.net.Proxy.getDefaultPort();
		InetSocketAddress proxyAddress = null;
		// A null host or port -1 means there is no system proxy; any proxy found is treated as
		// HTTP type.
		if (defaultHost != null && -1 != defaultPort) {
			proxyAddress = new InetSocketAddress(defaultHost, defaultPort);
			return new Proxy(Proxy.Type.HTTP, proxyAddress);
		}
		return null;
	}

	public HttpRequest setTimeoutSec(int timeoutSec) {
		// Zero or negative values are ignored and the previous timeout is kept; for example, 30
		// becomes 30000 ms.
		if (timeoutSec <= 0) {
			return this;
		}
		this.timeoutMs = timeoutSec * 1000;
		return this;
	}

	private HttpMethod method;
	
	public enum HttpMethod {
		GET, POST
	}

	public HttpRequest setMethod(HttpMethod httpMethod) {
		this.method = httpMethod;
		return this;
	}

	public HttpRequest setUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return this;
		}
		this.url = url;
		// Scheme check is case-sensitive and decides whether the certificate setup runs.
		https = url.startsWith("https");
		return this;
	}

	public HttpRequest addHeader(String k, String v) {

		// Empty or null values are skipped, and a repeated key replaces the earlier value in the
		// map.
		if (TextUtils.isEmpty(v)) {
			return this;
		}
		this.headers.put(k, v);

		return this;
	}

	public HttpResponse send(byte[] content, String type) {

		if (!NetWorkInfoUtil.isActiveNetworkAvailable(context)) {
			return HttpResponse.error(-3, "没有网络");
		}

		try {
			return openAndSend(content, type);
		} catch (IOException e) {

			int    code = -5;
			String msg  = "网络异常";

			// canceled is never reset, so once cancel has run on this instance, any IOException
			// from a later send is reported as -11.
			if (canceled) {
				code = -11;
				msg = "取消请求";
			}

			return HttpResponse.error(code, msg);
		}
	}

	public void cancel() {
		// Marks the request canceled before disconnecting, so send can tell an aborted request
		// from a network failure.
		canceled = true;
		if (connection != null) {
			((HttpURLConnection) connection).disconnect();
		}
		connection = null;
	}

	public HttpRequest setUserAgent(String userAgent) {
		if (TextUtils.isEmpty(userAgent)) {
			return this;
		}
		this.userAgent = userAgent;
		return this;
	}
}
