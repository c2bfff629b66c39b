package com.evrotia.app.sports.common;

/**
 * 页面交给分享与评论界面的内容
 */
public class WeiboConstants {

	/** 评论页地址（asset 下的相对路径） */
	public static String Comment_Url = "";

	/** 分享标题 */
	public static String Share_Title = "";

	/** 分享内容（链接） */
	public static String Share_Content = "";

	/** 分享图片 */
	public static String Share_Picpath = "";
}
