/*
 * Holds one reply's id and text fields.
 */
package com.evrotia.app.sports.broadcast.bean;

public class Reply {
	public long id = 0;
	public String content = "";
	public String author = "";
	public String time = "";
	public String from = "";
	public String replies = "";
	
	public Reply() {
	}
	
	/**
	 * Copies every field except id, so the copy's id stays 0.
	 */
	public Reply(Reply reply) {
		this.content = reply.content;
		this.author = reply.author;
		this.time = reply.time;
		this.from = reply.from;
		this.replies = reply.replies;
	}
}
