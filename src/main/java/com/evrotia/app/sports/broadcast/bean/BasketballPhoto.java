/*
 * Holds one photo's URL and title, both defaulting to empty strings.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BasketballPhoto {

	public String photoUrl = "";
	public String photoTitle = "";
}
