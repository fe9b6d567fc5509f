/*
 * Sends a POST on a new background thread and calls the handler on the main looper. onSuccess gets
 * the response body decoded as UTF-8, and onFailure gets any exception. The URL is split at its
 * first '?': the part before it is the endpoint and the query text after it is sent unchanged as
 * the form body. A status other than 200 is turned into an IOException, so it also ends in
 * onFailure.
 */
package com.ralrabex.http.requesthandler;

import android.os.Handler;
import android.os.Looper;

import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 请求：地址中 ? 之后的参数作为表单内容发送，结果回到主线程
 */
public class HttpRequestHandlerPost {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread calls post.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final ResponseResultHandler<String> handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = request(url);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String request(String url) throws Exception {
		// Example: for a.do?x=1&y=2 the endpoint is a.do and the body is x=1&y=2; with no '?' the
		// whole URL is the endpoint and the body is empty.
		int index = url.indexOf('?');
		String path = index < 0 ? url : url.substring(0, index);
		String body = index < 0 ? "" : url.substring(index + 1);
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Connecting may take up to 10 s, and each read may wait up to 20 s.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		// Reads in 4 KB chunks into memory until read reports end of stream; only then is the
		// whole body decoded.
		while ((n = in.read(bytes)) > 0) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		conn.disconnect();
		return buffer.toString("UTF-8");
	}
}
