// Stand-in for the Baidu map SDK on this host.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/** The drawable the icon was made from. */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
