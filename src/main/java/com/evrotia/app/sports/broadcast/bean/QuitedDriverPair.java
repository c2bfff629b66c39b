package com.evrotia.app.sports.broadcast.bean;

public class QuitedDriverPair {

	public String leftDriver = "";
	public String rightDriver = "";
}
