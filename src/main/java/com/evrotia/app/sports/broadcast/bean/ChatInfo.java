/*
 * Holds a batch of chat messages with a count, starting empty.
 */
package com.evrotia.app.sports.broadcast.bean;

import java.util.ArrayList;

public class ChatInfo {

	public ArrayList<BroadcastChat> chats = new ArrayList<BroadcastChat>();
	public int count = 0;
}
