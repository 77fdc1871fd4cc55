// Stand-in for the Baidu map SDK's geocoding on this host: the address of the location.* system
// properties (README), or RESULT_NOT_FOUND when none is set.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult() {
		String p = addressDetail.province = System.getProperty("location.province");
		String d = addressDetail.district = System.getProperty("location.district");
		String s = addressDetail.street = System.getProperty("location.street");
		address = System.getProperty("location.address",
				(p == null ? "" : p) + (d == null ? "" : d) + (s == null ? "" : s));
		if (address.equals(""))
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
		public String district;
		public String street;
	}
}
