/*
 * Holds one chat message; numbers default to zero and strings to empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class NewChat {

	public long id = 0;
	public long prt = 0;
	public long pid = 0;
	public int type = 0;
	public long time = 0;
	public int support = 0;
	public String nickname = "";
	public String content = "";
	public String from = "";
}
