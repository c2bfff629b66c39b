package com.evrotia.app.sports.uitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。接口返回的日期字符串格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class TimeConverter {
	/** 接口日期格式 */
	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 接口日期字符串转 Date
	 */
	public static Date otherStringToDate(String dateStr) throws ParseException {
		return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(dateStr);
	}

	/**
	 * 接口日期字符串按 pattern 重新格式化，如 "MM/dd"、"HH:mm"；无法解析时为 ""
	 */
	public static String FormatDateStr(String dateStr, String pattern) {
		try {
			return format(otherStringToDate(dateStr), pattern);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 按日期分组时的日期标题，如 "07月28日 星期六"
	 */
	public static String getMatchDateOrder(String dateStr) {
		return FormatDateStr(dateStr, "MM月dd日 EEEE");
	}

	/**
	 * 新闻列表中的时间，如 "07-28 20:30"
	 */
	public static String getOlyNewsDateStr(String dateStr) {
		return FormatDateStr(dateStr, "MM-dd HH:mm");
	}

	/**
	 * 当前时间，格式 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getFormatTime(Date date) {
		return format(date, SERVER_FORMAT);
	}

	/**
	 * 赛程日期标题，如 "2012年07月28日 星期六"
	 */
	public static String getMyFormationTime(Date date) {
		return format(date, "yyyy年MM月dd日 EEEE");
	}

	/**
	 * 请求参数中的日期，格式 "yyyy-MM-dd"
	 */
	public static String getSimpleDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}
}
