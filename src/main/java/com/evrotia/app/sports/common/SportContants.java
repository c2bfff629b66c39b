package com.evrotia.app.sports.common;

import android.os.Environment;

/**
 * 常量
 */
public class SportContants {

	/** 存储卡上的缓存目录，以 "/" 结尾 */
	public final static String DEFAULT_CACHE2PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/GoSports/cache/";
}
