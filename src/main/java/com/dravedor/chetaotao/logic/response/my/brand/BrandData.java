/*
 * Read-only serializable record for a car brand, exposed only through getters. carInfoList may be
 * null, since nothing in this class creates the list.
 */
package com.dravedor.chetaotao.logic.response.my.brand;

import java.io.Serializable;
import java.util.List;

/**
 * One car brand: id, name and cname, the capital letter it is listed under. carInfoList holds its
 * models when the models call is answered.
 */
public class BrandData implements Serializable {
	private static final long serialVersionUID = 4517301690320214779L;
	private String id;
	private String name;
	private String cname;
	/**
	 * Null unless the object was filled from a models answer.
	 */
	private List<CarInfoList> carInfoList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	public List<CarInfoList> getCarInfoList() {
		return carInfoList;
	}
}
