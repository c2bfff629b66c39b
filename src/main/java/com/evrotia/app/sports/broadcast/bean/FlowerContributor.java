/*
 * Holds one flower contributor's position, user name and count.
 */
package com.evrotia.app.sports.broadcast.bean;

public class FlowerContributor {

	public int position;
	public String user = "";
	public int count;
}
