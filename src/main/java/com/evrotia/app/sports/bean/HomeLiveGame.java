/*
 * Plain data holder with short-named fields, all defaulting to zero or empty strings, never null.
 */
package com.evrotia.app.sports.bean;

public class HomeLiveGame {
	
	public int id = 0;
	public String t = ""; 
	public String n = "";
	public int c = 0;
	public int ty = 0;
	public int o = 0;
	public String p = "";
	public int tp = 0; 
	public int hasaudio = 0;
	public String sn = "";
	public String lm = "";
	public String fb = "";
}
