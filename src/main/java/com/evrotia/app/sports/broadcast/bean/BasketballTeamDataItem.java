/*
 * Pairs a statistic name with its host and guest values; the no-argument constructor sets all
 * three to empty strings.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BasketballTeamDataItem {

	public String hostData;
	public String dataName;
	public String guestData;
	
	public BasketballTeamDataItem() {
		hostData = "";
		dataName = "";
		guestData = "";
	}
	
	public BasketballTeamDataItem(String host,String name,String guest) {
		hostData = host;
		dataName = name;
		guestData = guest;
	}
}
