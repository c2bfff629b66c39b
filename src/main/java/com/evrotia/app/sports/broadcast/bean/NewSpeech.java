/*
 * Holds one speech entry; type starts at -1, scores at zero with hasScore false, and status at
 * "VS" with hasStatus false.
 */
package com.evrotia.app.sports.broadcast.bean;

public class NewSpeech {
	public String id = "";
	public int type = -1;
	public String author = "";
	public String content = "";
	public long time = 0;
	
	public int hostScore = 0;
	public int guestScore = 0;
	public boolean hasScore = false;
	
	public boolean hasStatus = false;
	public String status = "VS";
}
