/*
 * Holds show and click counts for one ad id. Ordering and equality depend on id alone, and add
 * folds another item's counts into this one only when the ids match; for any other id it does
 * nothing.
 */
package com.evrotia.app.sports.bean;

public class AdStatisticsItem implements Comparable<AdStatisticsItem> {

	public long id;
	public int appear;
	public int click;

	public AdStatisticsItem(long id, int appear, int click) {
		super();
		this.id = id;
		this.appear = appear;
		this.click = click;
	}

	@Override
	public int compareTo(AdStatisticsItem another) {
		if (id == another.id)
			return 0;
		else if (id > another.id)
			return 1;
		else
			return -1;
	}

	@Override
	public String toString() {
		return String.valueOf(id) + "_" + appear + "_" + click;
	}

	public void add(AdStatisticsItem item) {
		if (compareTo(item) == 0) {
			this.appear += item.appear;
			this.click += item.click;
		}
	}
}
