/*
 * Pairs a display text with a link; the no-argument constructor sets both to empty strings.
 */
package com.evrotia.app.sports.broadcast.bean;

public class CommentLinkText {

	public String text;
	public String link;
	
	public CommentLinkText() {
		text = "";
		link = "";
	}
	
	public CommentLinkText(String text,String link) {
		this.text = text;
		this.link = link;
	}
}
