/*
 * Holds a match id, status, both team names and both integer scores.
 */
package com.evrotia.app.sports.broadcast.bean;

public class GameInfo {

	public long id;
	public String status = "";
	public String hostName = "";
	public String guestName = "";
	public int hostScore;
	public int guestScore;
}
