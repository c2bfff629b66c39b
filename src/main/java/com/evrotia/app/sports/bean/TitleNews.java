package com.evrotia.app.sports.bean;

import android.graphics.Bitmap;

/**
 * The strings start as ""; bm stays null until an image is assigned.
 */
public class TitleNews {
	public long id;
	public String title = ""; // 新闻的标题
	public String iurl = ""; // 新闻图片
	public String vurl = ""; // 新闻的URL
	public String play = ""; // 操作次数
	public String lk = ""; // 喜欢次数
	public String n = ""; // 新闻的作者
	public Bitmap bm;// 图片
	public int chn; // 新闻的频道
}
