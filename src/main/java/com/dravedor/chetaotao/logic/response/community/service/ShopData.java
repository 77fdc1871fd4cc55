/*
 * A read-only shop row whose fields are all text.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import java.io.Serializable;

/**
 * One shop. shopStar is its rating in steps of 20 ("0" to "100"); distance is in km, empty when
 * unknown; lat and lng are text.
 */
public class ShopData implements Serializable {
	private static final long serialVersionUID = 547604532872155472L;
	private String id;
	private String name;
	private String address;
	private String img;
	private String tel;
	/**
	 * Text, so Double.parseDouble is needed before any distance or map use.
	 */
	private String lat;
	private String lng;
	/**
	 * Example: "80" divided by the step of 20 gives 4 of the 5 steps.
	 */
	private String shopStar;
	/**
	 * Check for empty before parsing, since Double.parseDouble("") throws.
	 */
	private String distance;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getImg() {
		return img;
	}

	public String getTel() {
		return tel;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getShopStar() {
		return shopStar;
	}

	public String getDistance() {
		return distance;
	}
}
