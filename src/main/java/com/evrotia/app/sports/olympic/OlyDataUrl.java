/*
 * Holds the endpoint URLs for the Olympic data screens, all built from one host prefix. Each ends
 * in "?" or "&", so callers append "key=value" pairs directly, as the match screen does with
 * "mid=". The two push report URLs already carry the JbApplication.VerImeiFidLang query text.
 */
package com.evrotia.app.sports.olympic;

import com.evrotia.app.sports.common.JbApplication;

public class OlyDataUrl {

	public final static String hostStr = "http://sports-data.example/goscore/Olympicdata/";

	public final static String mainNewsUrl = hostStr + "Index.ashx?";

	public final static String totRankUrl = hostStr + "MedalRanks.ashx?";

	public final static String cnRankUrl = hostStr + "MedalRanksOfChina.ashx?";

	public final static String itemUrl = hostStr + "ItemTypes.ashx?";

	public final static String playerUrl = hostStr + "PlayerData.ashx?";

	public final static String eventInfoUrl = hostStr + "ItemData.ashx?";

	public final static String matchUrl = hostStr + "Schedule.ashx?";

	public final static String matchContentUrl = hostStr + "ScheduleContent.ashx?";

	/**
	 * These already include a fixed t parameter and a trailing "&" for more parameters.
	 */
	public final static String photoUrl = hostStr + "ImageList.ashx?t=117&";

	public final static String photoContent = hostStr + "ImageContent.ashx?t=117&";

	/**
	 * The value of JbApplication.VerImeiFidLang is fixed once this constant is set, so later
	 * changes to it are not picked up here.
	 */
	public final static String pushReport = "http://push-news.example/jsonInterface/index.php/News/PushReport?" + JbApplication.VerImeiFidLang;
	public final static String pushReportList = "http://push-news.example/jsonInterface/index.php/News/PushReportList?" + JbApplication.VerImeiFidLang;

}
