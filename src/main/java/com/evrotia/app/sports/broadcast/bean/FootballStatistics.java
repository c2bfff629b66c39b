/*
 * Holds one statistic's name with its host and guest values as text.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FootballStatistics {

	public String hostParams = "";
	public String guestParams = "";
	public String statisticsName = "";
	
}
