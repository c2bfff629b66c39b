/*
 * Holds one match event: player and desc text with team and time numbers.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FootballEvent {

	public String player = "";
	public String desc = "";
	public int team;
	public int time;
	
}
