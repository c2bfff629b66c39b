/*
 * Holds an emcee's name, photo and flowers as strings defaulting to empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class Emcee {

	public String name = "";
	public String photo = "";
	public String flowers = "";
}
