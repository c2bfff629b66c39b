/*
 * Holds one basketball player's statistics as strings; every field defaults to empty except
 * isfirst, which starts null.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BasketballPlayer {
	public String isfirst;
	public String number = "";
	public String name = "";
	public String lanban = "";
	public String zhugong = "";
	public String toulan = "";
	public String defen = "";
	public String chuchangshijian = "";
	public String gaimao = "";
	public String qiangduan = "";
	public String fangui = "";
	public String sanfen = "";
	public String faqiu = "";
	public String shiwu = "";
	public String zhengfuzhi = "";

}
