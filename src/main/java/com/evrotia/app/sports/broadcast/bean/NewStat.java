/*
 * Holds live counters, host and guest votes and an emcee list, all starting at zero or empty.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class NewStat {
	public String redirect = "";
	public String dynamicComment = "";
	public int participation = 0;
	public int online = 0;
	public ArrayList<NewEmcee> emcees = new ArrayList<NewEmcee>();
	public int hostVotes = 0;
	public int guestVotes = 0;
}
