/*
 * Holds one match's state as mutable fields: both teams, scores, red cards, status and times.
 * JsonToEntity builds one from a compact JSON object. Each short key is copied only if present, so
 * absent keys leave Java defaults of 0 or null. Team data comes from a two-element "vs" array,
 * index 0 for the host and 1 for the guest. Parsing stops at the first JSON or date error, but the
 * partly filled entity is still returned.
 */
package com.evrotia.app.sports;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchEntity {
	private int id;//id
	private int type;//比赛类型 比赛类型(1:足球2:篮球3:网球)
	private int state;//-1赛后0未开赛1上半场2中场3下半场4加时补时并列(|5点球大战|)99完场999选择
	/**
	 * JsonToEntity never fills this, so it stays null unless setstatestr is called.
	 */
	private String statestr;//比赛状态文字
	private String league;//联赛名
	private String minute;//时间（已加时+补时时间，例：45+1）
	private int liveid;//直播id(一般显示id=liveid)
	private int level;//联赛等级（0普通联赛1知名联赛）
	/**
	 * Parsed from the "ti" key.
	 */
	private Date starttime;//开赛时间
	/**
	 * Parsed from the "lm" key.
	 */
	private Date lastminute;//最后更新时间
	private int hostid;// id 主队id
	private String hostname;//①t 主队名
	private String hostimage;//①i 主队logo
	private int hostgoal;//①s 主队得分
	private int hostred;//①h 主队红牌
	private int guestid;//②id 客队id
	private String guestname;//②t 客队名
	private String guestimage;//②i 客队logo
	private int guestgoal;//②s 客队得分
	private int guestred;//②h 客队红牌
	
	public int getid(){
		return id;
	}
	
	public void setid(int value){
		id=value;
	}
	
	public int gettype(){
		return type;
	}
	
	public void settype(int value){
		type=value;
	}
	
	public int getstate(){
		return state;
	}
	
	public void setstate(int value){
		state=value;
	}
	
	public String getstatestr(){
		return statestr;
	}
	
	public void setstatestr(String value){
		statestr=value;
	}
	
	public String getleague(){
		return league;
	}
	
	public void setleague(String value){
		league=value;
	}
	
	public String getminute(){
		return minute;
	}
	
	public void setminute(String value){
		minute=value;
	}
	
	public int getliveid(){
		return liveid;
	}
	
	public void setliveid(int value){
		liveid=value;
	}
	
	public int getlevel(){
		return level;
	}
	
	public void setlevel(int value){
		level=value;
	}
	
	public Date getstarttime(){
		return starttime;
	}
	
	public void setstarttime(Date value){
		starttime=value;
	}
	
	public Date getlastminute(){
		return lastminute;
	}
	
	public void setlastminute(Date value){
		lastminute=value;
	}
	
	public int gethostid(){
		return hostid;
	}
	
	public void sethostid(int value){
		hostid=value;
	}
	
	public String gethostname(){
		return hostname;
	}
	
	public void sethostname(String value){
		hostname=value;
	}
	
	public String gethostimage(){
		return hostimage;
	}
	
	public void sethostimage(String value){
		hostimage=value;
	}
	
	public int gethostgoal(){
		return hostgoal;
	}
	
	public void sethostgoal(int value){
		hostgoal=value;
	}
	
	public int gethostred(){
		return hostred;
	}
	
	public void sethostred(int value){
		hostred=value;
	}
	
	public int getguestid(){
		return guestid;
	}
	
	public void setguestid(int value){
		guestid=value;
	}
	
	public String getguestname(){
		return guestname;
	}
	
	public void setguestname(String value){
		guestname=value;
	}
	
	public String getguestimage(){
		return guestimage;
	}
	
	public void setguestimage(String value){
		guestimage=value;
	}
	
	public int getguestgoal(){
		return guestgoal;
	}
	
	public void setguestgoal(int value){
		guestgoal=value;
	}
	
	public int getguestred(){
		return guestred;
	}
	
	public void setguestred(int value){
		guestred=value;
	}
	
	/**
	 * Never returns null; a null jo yields an entity with every field at its default. The
	 * top-level keys read are id, ty, st, lg, mn, lid, lv, ti, lm and vs.
	 */
	public static MatchEntity JsonToEntity(JSONObject jo){
		MatchEntity match = new MatchEntity();
		if(jo!=null){
			// One try covers every field. For example, a non-numeric "st" throws before "lg" and
			// the later keys are read, leaving them at their defaults.
			try{		
				if(jo.has("id")) { match.setid(jo.getInt("id")); }
				
				if(jo.has("ty")) { match.settype(jo.getInt("ty")); }
				
				if(jo.has("st")) { match.setstate(jo.getInt("st")); }
				
				if(jo.has("lg")) { match.setleague(jo.getString("lg")); }
				
				if(jo.has("mn")) { match.setminute(jo.getString("mn")); }
				
				if(jo.has("lid")) { match.setliveid(jo.getInt("lid")); }
				
				if(jo.has("lv")) { match.setlevel(jo.getInt("lv")); }
				
				// Day and month names are parsed in English so that results do not depend on the
				// device locale. The pattern expects a weekday, day, month name, year, time and
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z",Locale.ENGLISH);
				if(jo.has("ti")) { match.setstarttime(sdf.parse(jo.getString("ti"))); }
				
				if(jo.has("lm")) { match.setlastminute(sdf.parse(jo.getString("lm"))); }
				
				if(jo.has("vs")){
					JSONArray ja = jo.getJSONArray("vs");
					// Any array length other than exactly 2 skips every team field.
					if(ja!=null&&ja.length()==2){
						// Each team object uses id, t for the name, i for the image, s for goals
						// and h for red cards.
						JSONObject subjo = ja.getJSONObject(0);
						if(subjo.has("id")) { match.sethostid(subjo.getInt("id")); }
						
						if(subjo.has("t")) { match.sethostname(subjo.getString("t")); }
						
						if(subjo.has("i")) { match.sethostimage(subjo.getString("i")); }
						
						if(subjo.has("s")) { match.sethostgoal(subjo.getInt("s")); }
						
						if(subjo.has("h")) { match.sethostred(subjo.getInt("h")); }
						
						subjo = ja.getJSONObject(1);
						if(subjo.has("id")) { match.setguestid(subjo.getInt("id")); }
						
						if(subjo.has("t")) { match.setguestname(subjo.getString("t")); }
						
						if(subjo.has("i")) { match.setguestimage(subjo.getString("i")); }
						
						if(subjo.has("s")) { match.setguestgoal(subjo.getInt("s")); }
						
						if(subjo.has("h")) { match.setguestred(subjo.getInt("h")); }
					}
				}
				
			}catch(JSONException e){
				// Errors are logged and swallowed, so callers cannot tell a partial entity from a
				// complete one.
				e.printStackTrace();
				Log.d("iws", "json转换异常"+e);
			}catch (ParseException e) {
				e.printStackTrace();
				Log.d("iws", "转换异常"+e);
			}
			
		}
		
		return match;
	}
}
