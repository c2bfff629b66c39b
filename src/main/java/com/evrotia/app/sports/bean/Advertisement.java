/*
 * Plain data holder for one advertisement record, with all fields defaulting to zero or empty
 * strings. The five constants hold the server's placement codes 1345 to 1349. toString prints only
 * the id, picture path, position, word and text fields.
 */
package com.evrotia.app.sports.bean;

public class Advertisement {

	public int adId = 0;// 服务器识别标识

	public int adIsShow = 0;// 是否可以使用，1可以使用
	// adPosition 0-无效,1-启动画面1345,2-图标1346,3-文章1347,4-报纸1348,5-视频1349
	public int adPosition = 0;// 广告位置
	public String adOrientation = "";// 屏幕方向

	public String adWord = "";// 标题
	public String adText = "";
	public String adPicPath = "";// 背景图URL
	public int adPicCount = 0;// 背景图数量
	public int adType = 0;// 跳转类型
	public int adOperator = 0;// 运营商
	public int adTimes = 0;// 小时次数
	public String adOptData = "";// 广告目标跳转地址

	public static final int SLAPSH = 1345; // 开机位置
	public static final int ICON = 1346; // ICON位置
	public static final int ARTICAL = 1347; // 文章位置
	public static final int NEWSPAPER = 1348; // 报纸位置
	public static final int VIDEO = 1349; // 视频位置

	@Override
	public String toString() {
		return "adId : " + adId + "; adPicPath : " + adPicPath
				+ "; adPosition : " + adPosition + "; adWord : " + adWord
				+ "; adText : " + adText;
	}
}
