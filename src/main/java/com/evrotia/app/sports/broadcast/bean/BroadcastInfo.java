/*
 * Collects one broadcast's schedule, channel, counts, team ids, votes, links, score info and
 * comments; the object and list fields start non-null, so callers can add to them directly.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class BroadcastInfo {

	public long schid;
	public int gameType;
	public int channelId;//频道id
	public String gameName = "";
	public String gameDesc = "";
	public String startTime = "";
	public String endTime = "";
	public int onlineNumber;//在线人数
	public int joinNumber;//参与人数
	public int hostId;//主队id
	public int guestId;//客队id
	public int hostVoteNumber;
	public int guestVoteNumber;
	public ArrayList<LiveLink> links = new ArrayList<LiveLink>();
	public GameInfo gameInfo = new GameInfo();
	public ArrayList<BroadcastComment> comments = new ArrayList<BroadcastComment>();
}
