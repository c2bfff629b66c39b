/*
 * Pairs two int resource ids, one for an icon and one for a string.
 */
package com.evrotia.app.sports.broadcast.bean;

public class MenuOption {

	public int iconId;
	public int stringId;

	public MenuOption(int iconId, int stringId) {
		super();
		this.iconId = iconId;
		this.stringId = stringId;
	}
}
