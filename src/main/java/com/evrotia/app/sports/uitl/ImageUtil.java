package com.evrotia.app.sports.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.evrotia.app.sports.common.JbApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：本地图片缓存、缩放与下载
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/** 图片缓存目录，与 CommonUtil.CreateGoSportsDir 创建的目录相同 */
	private static String getCacheDir() {
		return Environment.getExternalStorageDirectory() + "/3GSports/";
	}

	/**
	 * 从缓存目录读取图片
	 * @param name 缓存文件名
	 * @return 没有缓存时为 null
	 */
	public static Bitmap getImage(String name) {
		File file = new File(getCacheDir() + name);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 把图片存入缓存目录
	 */
	public static void saveImage(String name, Bitmap bm) throws IOException {
		CommonUtil.saveFile(bm, name, "3GSports", Bitmap.CompressFormat.PNG);
	}

	/**
	 * dp 转 px，按当前屏幕密度
	 */
	public static float dip2px(int dpValue) {
		final float scale = JbApplication.context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	/**
	 * 把图片缩放到指定宽高
	 */
	public static Bitmap resizeImage(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * 下载图片到 dirPath + fileName
	 * @return 是否下载成功
	 */
	public static boolean downloadImage(String imageUrl, String dirPath, String fileName) {
		boolean result = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File file = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() == 200) {
				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				is = conn.getInputStream();
				file = new File(dir, fileName);
				os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				result = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "downloadImage:" + e);
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if (!result && file != null) {
				file.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
