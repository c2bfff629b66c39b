// Stand-in for the maker's ad SDK (com.evrotia.advsdk.adview), with only the members this app
// calls: how a banner ad is laid out.
package com.evrotia.advsdk.adview;

public enum ViewPattern {
	/** A banner at the bottom with a close button. */
	BottonClose
}
