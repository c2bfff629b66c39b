/*
 * Mutable data holder for one game entry. Its string and list fields start as empty values rather
 * than null, so readers can use them without null checks.
 */
package com.evrotia.app.sports.bean;

import java.util.ArrayList;

public class GameItem {
	public int id;
	public int tid;
	public String t = "";
	public String p = "";
	public String time = "";
	public ArrayList<String> h = new ArrayList<String>();
	public int a;
	public int status;
	public int et;
	public boolean hasAudio;
	public long st;
	public ArrayList<String> ct = new ArrayList<String>();
	public ArrayList<String> cs = new ArrayList<String>();
}
