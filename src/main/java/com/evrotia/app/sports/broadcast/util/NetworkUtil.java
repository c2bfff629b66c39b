package com.evrotia.app.sports.broadcast.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	private static final String BOUNDARY = "----GoSportsUploadBoundary";

	/**
	 * 以 multipart/form-data 方式上传文件（表单字段 file），其余参数放在地址的查询串中
	 *
	 * @param url 上传地址
	 * @param params 查询参数，如 "n=..&p=c&lid=.."
	 * @param file 要上传的文件
	 * @return 服务器返回 200 即为成功
	 */
	public static boolean uploadFile(String url, String params, File file) {
		boolean result = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			out.close();

			result = conn.getResponseCode() == 200;
			conn.disconnect();
		} catch (Exception e) {
			Log.d(TAG, "uploadFile:" + e);
		}
		return result;
	}
}
