/*
 * Holds one player's name, position and number plus abbreviated int counters that start at zero;
 * the two strings default to empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FootballPlayer {

	public String name = "";
	public String position = "";
	public int number;
	public int ps;
	public int as;
	public int fs;
	public int os;
	public int tk;
	public int hb;
	public int bk;
	public int sot;
	public int pa;
	public int gl;
	public int fl;
	public int yc;
	public int rc;
	public int tp;
	public int sps;
	public int sh;
	public int sbk;
	public int shb;
	public int sa;
	public int sp;
}
