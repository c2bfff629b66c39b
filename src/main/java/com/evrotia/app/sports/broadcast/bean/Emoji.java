/*
 * Pairs an emoji's int id with its pattern string, as passed to the constructor.
 */
package com.evrotia.app.sports.broadcast.bean;

public class Emoji {

	public int emojiId;
	public String emojiPatten;
	
	public Emoji(int l,String p) {
		emojiId = l;
		emojiPatten = p;
	}
	
}
