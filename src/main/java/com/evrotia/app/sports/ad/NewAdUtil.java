package com.evrotia.app.sports.ad;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 广告统计上报用的加密与参数
 */
public class NewAdUtil {

	/**
	 * 用随机数 rd 的各字节异或后 Base64 编码
	 */
	public static String encrypt(String source, String rd) {
		return Util.encrypt(source, rd);
	}

	/**
	 * 设备参数 vps（已 URL 编码）
	 */
	public static String getVps(Context context) {
		return Util.getVps(context);
	}

	/**
	 * MD5 摘要
	 */
	public static byte[] md5Encrypt(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(source.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * 摘要转 32 位小写十六进制
	 */
	public static String md5ToHex(byte[] md5) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < md5.length; i++) {
			String temp = Integer.toHexString(md5[i] & 0xff);
			if (temp.length() == 1)
				sb.append("0");
			sb.append(temp);
		}
		return sb.toString();
	}
}
