/*
 * Holds a team's basketball totals as text, one field per statistic, all defaulting to empty
 * strings so unset values read as empty rather than null.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BasketballTeamData {

	public String pts = "";
	public String fgm = "";
	public String fga = "";
	public String fgp = "";
	public String ptm = "";
	public String pta = "";
	public String ptp = "";
	public String ftm = "";
	public String fta = "";
	public String ftp = "";
	public String off = "";
	public String def = "";
	public String tot = "";
	public String ast = "";
	public String to = "";
	public String stl = "";
	public String blk = "";
	public String pf = "";
}
