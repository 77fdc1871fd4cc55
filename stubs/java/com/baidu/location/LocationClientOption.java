// Stand-in for the Baidu location SDK on this host.
package com.baidu.location;

public class LocationClientOption {
	String addrType;
	int scanSpan;

	/**
	 * Ignored here, as are coordinate type and priority.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** "all" asks for the address with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Milliseconds between fixes; under 1000 gives a single fix, as in the real SDK. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}
}
