/*
 * Holds a match id with host and guest team names.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FootballGame {

	public int id;
	public String hostTeam = "";
	public String guestTeam = "";

	/**
	 * Example output: id = 7; hostTeam = A; guestTeam = B.
	 */
	@Override
	public String toString() {
		return "id = " + id + "; hostTeam = " + hostTeam + "; guestTeam = " + guestTeam;
	}
}
