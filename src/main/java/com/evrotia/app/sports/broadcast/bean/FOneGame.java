/*
 * Holds race fields with two driver lists, rankingDrivers and quitedDrivers, both starting empty.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class FOneGame {

	public int year;
	public int sid;
	public int ty;
	public String st = "";
	public ArrayList<FOneDriver> rankingDrivers = new ArrayList<FOneDriver>();;
	public ArrayList<FOneDriver> quitedDrivers = new ArrayList<FOneDriver>();;
}
