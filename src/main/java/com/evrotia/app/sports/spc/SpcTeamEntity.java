/*
 * Describes one national team by three name forms (simplified, traditional and English), three
 * numeric ids, a logo drawable and a group letter. GetEurTeamList builds a fixed set of sixteen
 * teams, four in each of groups A to D. The two lookups search the shared
 * JbApplication.EurTeamList instead, so while that list is null they return only blank entities.
 * getTeamName picks which of the three names to show from JbApplication.SysLang.
 */
package com.evrotia.app.sports.spc;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

import java.util.ArrayList;

public class SpcTeamEntity {
	private int Dbid;
	private int Betid;
	private int Newsid;
	private String CnTeamName;
	private String TrTeamName;
	private String EnTeamName;
	private int TeamLogo;
	private String Group;
	
	public SpcTeamEntity(){
		
	}

	public SpcTeamEntity(int dbid, int betid, int newsid,
			String cnname,String trname,String enname, int teamlogo, String group) {
		Dbid = dbid;
		Betid = betid;
		Newsid = newsid;
		CnTeamName = cnname;
		TrTeamName = trname;
		EnTeamName = enname;
		TeamLogo = teamlogo;
		Group = group;
	}
	
	public int getDbid() {
		return Dbid;
	}

	public void setDbid(int dbid) {
		Dbid = dbid;
	}

	public int getBetid() {
		return Betid;
	}

	public void setBetid(int betid) {
		Betid = betid;
	}	

	public int getNewsid() {
		return Newsid;
	}

	public void setNewsid(int newsid) {
		Newsid = newsid;
	}

	public String getCnTeamName() {
		return CnTeamName;
	}

	public void setCnTeamName(String cnTeamName) {
		CnTeamName = cnTeamName;
	}

	public String getTrTeamName() {
		return TrTeamName;
	}

	public void setTrTeamName(String trTeamName) {
		TrTeamName = trTeamName;
	}

	public String getEnTeamName() {
		return EnTeamName;
	}

	public void setEnTeamName(String enTeamName) {
		EnTeamName = enTeamName;
	}

	public int getTeamLogo() {
		return TeamLogo;
	}

	public void setTeamLogo(int teamLogo) {
		TeamLogo = teamLogo;
	}

	public String getGroup() {
		return Group;
	}

	public void setGroup(String group) {
		Group = group;
	}

	/**
	 * The check for "en" comes first, so any tag containing en, such as en-us, gives the English
	 * name. Only an exact zh-hk or zh-tw gives the traditional name, and everything else,
	 * including zh-cn, falls back to the simplified name.
	 */
	public String getTeamName(){
		String tn = "";
		if(JbApplication.SysLang.contains("en")){
			tn = this.EnTeamName;
		}else if(JbApplication.SysLang.equals("zh-hk") || JbApplication.SysLang.equals("zh-tw")){
			tn = this.TrTeamName;
		}else{
			tn = this.CnTeamName;
		}
		return tn;
	}
	
	public static ArrayList<SpcTeamEntity> GetEurTeamList(){
		// The capacity matches the sixteen entries added below. Each call builds a new list of new
		// entities, so callers never share instances through this method.
		ArrayList<SpcTeamEntity> teamList = new ArrayList<SpcTeamEntity>(16);
		// A
		SpcTeamEntity entity = new SpcTeamEntity(241,637,1311,"波兰","波蘭","Poland",R.drawable.f_poland,"A");
		teamList.add(entity);	
		entity = new SpcTeamEntity(212,757,1310,"希腊","希臘","Greece",R.drawable.f_greece,"A");
		teamList.add(entity);			
		entity = new SpcTeamEntity(207,746,989,"俄罗斯","俄羅斯","Russia",R.drawable.f_russia,"A");
		teamList.add(entity);			
		entity = new SpcTeamEntity(223,747,1309,"捷克","捷克","Czech",R.drawable.f_czech,"A");
		teamList.add(entity);	
		// B
		entity = new SpcTeamEntity(204,646,983,"荷兰","荷蘭","Netherlands",R.drawable.f_netherlands,"B");
		teamList.add(entity);	
		entity = new SpcTeamEntity(216,638,1312,"丹麦","丹麥","Denmark",R.drawable.f_denmark,"B");
		teamList.add(entity);	
		entity = new SpcTeamEntity(205,650,1220,"德国","德國","Germany",R.drawable.f_germany,"B");
		teamList.add(entity);	
		entity = new SpcTeamEntity(218,765,975,"葡萄牙","葡萄牙","Portugal",R.drawable.f_portugal,"B");
		teamList.add(entity);			
		// C
		entity = new SpcTeamEntity(203,772,979,"西班牙","西班牙","Spain",R.drawable.f_spain,"C");
		teamList.add(entity);	
		entity = new SpcTeamEntity(206,771,987,"意大利","意大利","Italy",R.drawable.f_italy,"C");
		teamList.add(entity);	
		entity = new SpcTeamEntity(238,630,1313,"爱尔兰","愛爾蘭","Ireland",R.drawable.f_ireland,"C");
		teamList.add(entity);			
		entity = new SpcTeamEntity(211,768,980,"克罗地亚","克羅地亞","Croatia",R.drawable.f_croatia,"C");
		teamList.add(entity);					
		// D
		entity = new SpcTeamEntity(220,634,1314,"乌克兰","烏克蘭","Ukraine",R.drawable.f_ukraine,"D");
		teamList.add(entity);	
		entity = new SpcTeamEntity(242,644,1315,"瑞典","瑞典","Sweden",R.drawable.f_sweden,"D");
		teamList.add(entity);		
		entity = new SpcTeamEntity(210,649,985,"法国","法國","France",R.drawable.f_france,"D");
		teamList.add(entity);	
		entity = new SpcTeamEntity(208,744,977,"英格兰","英格蘭","England",R.drawable.f_england,"D");
		teamList.add(entity);		
		
		return teamList;
	}
	
	/**
	 * Matches Name against all three name forms and returns the first hit. With no match, or a
	 * null list, it returns a new blank entity rather than null, with Betid and TeamLogo 0 and the
	 * names null. That is why callers test getBetid() != 0 before using the logo.
	 */
	public static SpcTeamEntity GetEurTeamByName(String Name){
		SpcTeamEntity entity = new SpcTeamEntity();
		if(JbApplication.EurTeamList != null){
			for(int i=0;i<JbApplication.EurTeamList.size();i++){				
				if(JbApplication.EurTeamList.get(i).getCnTeamName().equals(Name) || JbApplication.EurTeamList.get(i).getTrTeamName().equals(Name) || JbApplication.EurTeamList.get(i).getEnTeamName().equals(Name)){
					entity = JbApplication.EurTeamList.get(i);
					break;
				}
			}
		}		
		return entity;
	}
	
	/**
	 * Works the same way as GetEurTeamByName but matches on Dbid. An id not in the list, such as
	 * 999, also yields a blank entity whose numbers are all 0.
	 */
	public static SpcTeamEntity GetEurTeamByDbid(int teamId){
		SpcTeamEntity entity = new SpcTeamEntity();
		if(JbApplication.EurTeamList != null){
			for(int i=0;i<JbApplication.EurTeamList.size();i++){
				if(JbApplication.EurTeamList.get(i).getDbid() == teamId){
					entity = JbApplication.EurTeamList.get(i);
					break;
				}
			}
		}		
		return entity;
	}	
}
