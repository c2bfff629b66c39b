// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.net), with only the members this app
// calls. request sends the API request for real to the URL given, on a background thread: GET with
// the parameters in the query, POST with them form-encoded, or as multipart/form-data when a "pic"
// file path is among them (the file is sent as the "pic" part). The listener hears the answer on
// the main thread: onComplete with the body of a 200 answer, onError with the body of any other,
// onIOException when the request cannot be made.
package com.weibo.sdk.android.net;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncWeiboRunner {
	private static final String BOUNDARY = "AsyncWeiboRunner7d93b1f2a06c";

	public static void request(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread("AsyncWeiboRunner") {
			@Override
			public void run() {
				Runnable result;
				try {
					final String response = openUrl(url, httpMethod, params);
					result = () -> listener.onComplete(response);
				} catch (final WeiboException e) {
					result = () -> listener.onError(e);
				} catch (final IOException e) {
					result = () -> listener.onIOException(e);
				}
				new Handler(Looper.getMainLooper()).post(result);
			}
		}.start();
	}

	private static String openUrl(String url, String httpMethod, WeiboParameters params)
			throws IOException, WeiboException {
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		String pic = null;
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (post && "pic".equals(params.getKey(i))) {
				pic = params.getValue(i);
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(value(params, i), "UTF-8"));
		}
		if (!post && form.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		con.setRequestMethod(post ? "POST" : "GET");
		if (post) {
			con.setDoOutput(true);
			if (pic == null) {
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			} else {
				File file = new File(pic);
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = con.getOutputStream();
				for (int i = 0; i < params.size(); i++) {
					if (!"pic".equals(params.getKey(i))) {
						writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ params.getKey(i) + "\"\r\n\r\n" + value(params, i) + "\r\n");
					}
				}
				String name = file.getName().toLowerCase();
				String type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".gif") ? "image/gif" : "image/jpeg";
				writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				writeText(out, "\r\n--" + BOUNDARY + "--\r\n");
				out.close();
			}
		}
		int code = con.getResponseCode();
		InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			copy(in, body);
			in.close();
		}
		con.disconnect();
		String response = body.toString("UTF-8");
		if (code != HttpURLConnection.HTTP_OK) {
			throw new WeiboException(response.length() > 0 ? response : "HTTP " + code);
		}
		return response;
	}

	private static String value(WeiboParameters params, int i) {
		return params.getValue(i) == null ? "" : params.getValue(i);
	}

	private static void writeText(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
