/*
 * Holds one driver's name, team and time text plus ranking and pt counts.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FOneDriver {

	public String name = "";
	public String team = "";
	public String time = "";
	public int ranking;
	public int pt;
}
