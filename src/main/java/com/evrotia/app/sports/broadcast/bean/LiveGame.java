/*
 * Describes one live room entry with its room type, audio flag, emcee, start time and status.
 */
package com.evrotia.app.sports.broadcast.bean;

public class LiveGame {

	/**
	 * Room type codes for the roomType field; the values are not contiguous and jump from 4 to 23.
	 */
	public static final int GENERAL_ROOM = 0;
	public static final int BASKETBALL_ROOM = 1;
	public static final int FOOTBALL_ROOM = 2;
	public static final int F1_ROOM = 3;
	public static final int POINTS_ROOM = 4;
	public static final int SNOOKER_ROOM = 23;
	public static final int TENNIS_ROOM = 24;
	

	/**
	 * Status codes for the status field.
	 */
	public static final int PLAYING = 1;
	public static final int COMING = 2;
	public static final int OVER = 3;

	public long id;
	public String image;
	public String title;
	public String type;
	public int roomType;
	public boolean hasAudio;
	public String emcee;
	public String beginTime;
	public String lg;
	public int status;
	public int jn;
	public int m;
	public String ada;
	
	public LiveGame() {
		image = "";
		title = "";
		type = "";
		emcee = "";
		beginTime = "";
		lg = "";
		ada = "";
	}
	
	/**
	 * Unlike the no-argument constructor, this one leaves image, title, beginTime, lg and ada
	 * null.
	 */
	public LiveGame(long id, String type, int roomType, boolean hasAudio, String emcee, int status) {
		this.id = id;
		this.type = type;
		this.roomType = roomType;
		this.hasAudio = hasAudio;
		this.emcee = emcee;
		this.status = status;
	}
}
