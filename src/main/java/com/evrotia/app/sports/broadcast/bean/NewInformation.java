/*
 * Holds a broadcast's banner, emcees, links, title, times and ids; aid starts at -1, and guest and
 * host start as fixed team labels rather than empty strings.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class NewInformation {
	public String bannerSrc = "";
	public String bannerExt = "";
	public ArrayList<NewEmcee> emcees = new ArrayList<NewEmcee>();
	public int aid = -1;
	public ArrayList<LiveLink> links = new ArrayList<LiveLink>();
	public String title = "";
	public long sTime = 0;
	public long eTime = 0;
	public long schid = 0;
	public String guest = "客队";
	public String host = "主队";
}
