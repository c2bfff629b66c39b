package com.evrotia.app.sports.common;

/**
 * 数据接口地址。每个地址已带 "?" 和公共参数，调用处直接追加 "&key=value"
 */
public class SportInterfaces {

	public final static String hostStr = "http://newdata.example/jsonInterface/index.php/";

	/** 首页数据 (&hf=) */
	public final static String indexDataUrl = hostStr + "sports/client/index?" + JbApplication.VerImeiFidLang;

	/** 新闻列表 (&nt=[&n=]) */
	public final static String newsListUrl = hostStr + "News/NewsList?" + JbApplication.VerImeiFidLang;

	/** 视频列表 (&sort=[&n=]) */
	public final static String videoListUrl = hostStr + "News/VideoList?" + JbApplication.VerImeiFidLang;

	/** 新闻/视频内容 (&t=&id=&s=) */
	public final static String videoContentUrl = hostStr + "News/NewsContent?" + JbApplication.VerImeiFidLang;

	/** 联赛列表 (&l= 或 &k=) */
	public final static String leagueUrl = hostStr + "sports/client/league?" + JbApplication.VerImeiFidLang;

	/** 点击统计 (&info=) */
	public final static String statisUrl = hostStr + "sports/client/statis?" + JbApplication.VerImeiFidLang;
}
