/*
 * Holds one chat message with its author, content and time, plus the author and content of the
 * message it replies to; string fields default to empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BroadcastChat {

	public long id;
	public int an;
	public long tid;
	public long gid;
	public String author = "";
	public String content = "";
	public String m = "";
	public String timestamp = "";
	public long repliedId;
	public String repliedAuthor = "";
	public String repliedContent = "";
	public int supportCount;
	
	public int loudspeaker;
	public String audioUrl = "";
	public String audioLength = "";
}
