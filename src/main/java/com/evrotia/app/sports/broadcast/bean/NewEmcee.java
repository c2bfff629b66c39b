/*
 * Holds an emcee's id, name, image, and flower and gift counts.
 */
package com.evrotia.app.sports.broadcast.bean;

public class NewEmcee {
	public long id = 0;
	public String name = "";
	public String image = "";
	public int flowers = 0;
	public int gifts = 0;
}
