/*
 * Pairs a URL with a title; the no-argument constructor sets both to empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class LiveLink {

	public String url;
	public String title;
	
	public LiveLink() {
		url = "";
		title = "";
	}
	
	public LiveLink(String url,String title) {
		this.url = url;
		this.title = title;
	}
}
