/*
 * Holds one comment; comments sort by ascending id.
 */
package com.evrotia.app.sports.broadcast.bean;

public class BroadcastComment implements Comparable<BroadcastComment>{

	public long id;
	public String author = "";
	public String content = "";
	public String time = "";

	/**
	 * Compares instead of subtracting, since casting a long difference to int could give the wrong
	 * sign.
	 */
	@Override
	public int compareTo(BroadcastComment another) {
		if(this.id < another.id){
			return -1;
		}else if(this.id > another.id){
			return 1;
		}else{
			return 0;
		}
	}
}
