// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.api), with only the members
// this app calls. Each add* method sends its post for real to the Tencent Weibo open API (t/add,
// t/add_pic, t/add_pic_url), with the OAuth2 parameters of the account and of the stored sign-in
// (OPEN_ID, CLIENT_ID), on a background thread: form-encoded, or as multipart/form-data with the
// picture as a JPEG "pic" part. The callback hears the outcome on the main thread: a ModelResult
// with the answer when the server took the post (HTTP 200 and, for JSON, "ret" 0), else null.
// cls and resultType only choose how the SDK would decode the answer; the stand-in hands on the
// answer's text.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeiboAPI {
	private static final String TAG = "WeiboAPI";
	private static final String API = "https://open.t.qq.com/api/";
	private static final String BOUNDARY = "TencentWeiboAPI5c1e08d94b27";

	private final AccountModel mAccount;

	public WeiboAPI(AccountModel account) {
		mAccount = account;
	}

	public void addWeibo(Context context, String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls,
			int resultType) {
		send(context, "t/add", params(context, content, format, longitude, latitude, syncflag,
				compatibleflag), null, callback);
	}

	public void addPic(Context context, String content, String format, double longitude,
			double latitude, Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> cls, int resultType) {
		send(context, "t/add_pic", params(context, content, format, longitude, latitude, syncflag,
				compatibleflag), pic, callback);
	}

	public void addPicUrl(Context context, String content, String format, double longitude,
			double latitude, String picUrl, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> cls, int resultType) {
		Map<String, String> params = params(context, content, format, longitude, latitude,
				syncflag, compatibleflag);
		params.put("pic_url", picUrl);
		send(context, "t/add_pic_url", params, null, callback);
	}

	private Map<String, String> params(Context context, String content, String format,
			double longitude, double latitude, int syncflag, int compatibleflag) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_consumer_key", Util.getSharePersistent(context, "CLIENT_ID"));
		params.put("access_token", mAccount.getAccessToken());
		params.put("openid", Util.getSharePersistent(context, "OPEN_ID"));
		params.put("clientip", clientIp());
		params.put("oauth_version", "2.a");
		params.put("scope", "all");
		params.put("format", format);
		params.put("content", content);
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("syncflag", String.valueOf(syncflag));
		params.put("compatibleflag", String.valueOf(compatibleflag));
		return params;
	}

	private void send(Context context, final String path, final Map<String, String> params,
			final Bitmap pic, final HttpCallback callback) {
		final String format = params.get("format");
		new Thread(TAG) {
			@Override
			public void run() {
				ModelResult result = null;
				try {
					String response = post(API + path, params, pic);
					if (!"json".equals(format) || new JSONObject(response).optInt("ret", -1) == 0) {
						result = new ModelResult(response);
					} else {
						Log.w(TAG, path + " refused: " + response);
					}
				} catch (Exception e) {
					Log.w(TAG, path + " failed: " + e);
				}
				final ModelResult answer = result;
				new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
			}
		}.start();
	}

	/** Posts the parameters, and the picture if there is one; returns the body of a 200 answer. */
	private static String post(String url, Map<String, String> params, Bitmap pic) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		if (pic == null) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		} else {
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = con.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n")
						.getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; "
					+ "filename=\"pic.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			throw new Exception("HTTP " + code);
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		con.disconnect();
		return body.toString("UTF-8");
	}

	/** The phone's own address, which the API asks for. */
	private static String clientIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "clientip: " + e);
		}
		return "127.0.0.1";
	}
}
