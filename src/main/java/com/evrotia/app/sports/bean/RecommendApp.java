package com.evrotia.app.sports.bean;

/**
 * Fields default to 0 or "", so unset values are never null.
 */
public class RecommendApp {
	public int id = 0;
	public String t = "";// 标题
	public String i = ""; // 图标路径
	public String d = ""; // 描述
	public String ito = ""; // 介绍页面
	public int sc = 0; // 分值
}
