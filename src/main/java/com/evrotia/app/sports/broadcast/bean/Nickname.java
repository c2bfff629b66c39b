/*
 * Holds a nickname, phone and id; the one-argument constructor leaves phone null.
 */
package com.evrotia.app.sports.broadcast.bean;

public class Nickname {

	public String nickname;
	public String phone;
	public long id;
	
	public Nickname() {
		nickname = "";
		phone = "";
	}
	
	public Nickname(String nickname) {
		this.nickname = nickname;
	}
}
