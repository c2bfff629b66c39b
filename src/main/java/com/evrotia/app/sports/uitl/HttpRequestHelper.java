/*
 * Fetches a URL with an HTTP GET and returns the body as a string, or an empty string on any
 * failure. Each call builds a fresh DefaultHttpClient from the current timeout and buffer fields
 * and shuts its connection manager down afterwards, so the setters take effect on the next
 * request. When JbApplication.NetworkMode is 1, the request is sent to a fixed gateway host, and
 * the original host goes in an X-Online-Host header. Gzip-encoded bodies are unpacked before being
 * turned into text.
 */
package com.evrotia.app.sports.uitl;

import android.util.Log;

import com.evrotia.app.sports.common.JbApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestHelper {
	private static final String TAG = "HttpRequestHelper";
	private HttpClient httpclient = null;
	/**
	 * Defaults are 20 seconds to connect, 2 minutes of socket read inactivity, and an 8192-byte
	 * buffer; times are in milliseconds.
	 */
	private int connectionTimeout = 20 * 1000;
	private int soTimeout = 2 * 60 * 1000;
	private int socketBufferSize = 8192;

	public void setconnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setsoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void setsocketBufferSize(int socketBufferSize) {
		this.socketBufferSize = socketBufferSize;
	}

	private void initHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters,
				socketBufferSize);
		httpclient = new DefaultHttpClient(httpParameters);
	}

	/**
	 * 直接获取请求结果的文本内容
	 * 
	 * @param requrl
	 * @return 响应文本，失败时为空字符串
	 */
	public synchronized String getHttpResponse(String requrl) {
		Log.i(TAG, requrl);
		initHttpClient();
		String rsstr = "";
		try {
			HttpGet httpRequest = null;
			// 经代理网关访问，原主机放入 X-Online-Host
			if (JbApplication.NetworkMode == 1) {
				String s = requrl;
				Matcher mt = CommonUtil.getMatcher(requrl, "http://.*?/");
				String temStr = "";
				if (mt.find()) {
					temStr = mt.group().replace("http://", "").replace("/", "");
					s = requrl.substring(0, mt.start()) + "http://10.0.0.172/"
							+ requrl.substring(mt.end());
				}
				httpRequest = new HttpGet(s);
				httpRequest.addHeader("X-Online-Host", temStr);
			} else {
				httpRequest = new HttpGet(requrl);
			}
			httpRequest.addHeader("Accept-Encoding", "gzip");
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			HttpEntity entity = httpResponse.getEntity();
			// A status other than 200, or no entity, leaves rsstr empty; an entity is still
			// consumed below.
			if (httpResponse.getStatusLine().getStatusCode() == 200
					&& entity != null) {
				InputStream in = entity.getContent();
				// 获取返回结果中Header名称为 Content-Encoding 值
				Header header = httpResponse.getFirstHeader("Content-Encoding");
				// 判断值中是否包含 gzip 格式
				if (header != null
						&& header.getValue().equalsIgnoreCase("gzip")) {
					// 使用专用类GZIPInputStream对响应数据进行解压操作
					in = new GZIPInputStream(in);
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] resp = new byte[128];
				int ch;
				while ((ch = in.read(resp)) != -1) {
					bos.write(resp, 0, ch);
				}
				bos.flush();
				// Decoded with the platform default charset.
				rsstr = new String(bos.toByteArray());
				bos.close();
				in.close();
			}
			if (null != entity) {
				entity.consumeContent();
			}
		} catch (Exception e) {
			Log.d(TAG, "GetHttpResponse异常" + e);
		} finally {
			// Runs after an exception as well, so no client is left open after the call.
			httpclient.getConnectionManager().shutdown();
		}
		return rsstr;
	}
}
