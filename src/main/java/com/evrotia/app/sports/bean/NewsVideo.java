package com.evrotia.app.sports.bean;

/**
 * The strings start as ""; id and chn start at 0.
 */
public class NewsVideo {
	public long id;
	public String title = "";// 标题 
	public String iurl = ""; // 图片路径
	public String vurl = ""; // 视频页面路径
	public int chn; // 视频的频道
}
