/*
 * Groups basketball photos with a details text and a URL prefix; no field starts null.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class BasketballLivePhoto {

	public String details = "";
	public String urlPrefix = "";
	public ArrayList<BasketballPhoto> photos = new ArrayList<BasketballPhoto>();
}
