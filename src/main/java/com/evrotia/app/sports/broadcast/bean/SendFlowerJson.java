/*
 * Holds the fields of a flower-sending request, each preset to a fixed default.
 */
package com.evrotia.app.sports.broadcast.bean;

public class SendFlowerJson {

	public String nickname = "3G网友";
	public String mobile = "15000000000";
	public int from = 3;
	public long contentToId = 0l;
	
}
