package com.evrotia.app.sports.uitl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 毫秒时间转成 "MM-dd HH:mm"
	 */
	public static String long2DateString(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date(time));
	}
}
