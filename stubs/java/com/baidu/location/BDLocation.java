// Stand-in for the Baidu location SDK on this host: a fix built from the location.* system properties.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	/** The real SDK's code for "no signal, no fix". */
	public static final int TypeCriteriaException = 62;

	private int locType = TypeCriteriaException;
	// A failed fix carries Double.MIN_VALUE (4.9E-324), as the real SDK does, and no address.
	private double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;
	private String province, district, street;

	/** The fix the settings give now; the address only when the option asked for it. */
	BDLocation(boolean withAddress) {
		// Each fix is read afresh from the properties, where the real SDK fixes by GPS, Wi-Fi or
		// cell network.
		String lat = System.getProperty("location.latitude"), lng = System.getProperty("location.longitude");
		if (lat == null || lng == null)
			return;
		locType = TypeGpsLocation;
		latitude = Double.parseDouble(lat);
		longitude = Double.parseDouble(lng);
		if (withAddress) {
			province = System.getProperty("location.province");
			district = System.getProperty("location.district");
			street = System.getProperty("location.street");
		}
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres; the stand-in gives none. */
	public float getRadius() {
		return 0;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
