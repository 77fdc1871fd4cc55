/*
 * A read-only car row of text fields with getters only.
 */
package com.dravedor.chetaotao.logic.response.community.mycar;

import java.io.Serializable;

/**
 * One car of the member. defaultCar is "1" for the default car.
 */
public class MyCarData implements Serializable {
	private static final long serialVersionUID = 3157132788731219343L;
	private String id;
	private String brandId;
	private String brandName;
	private String brandImg;
	private String carId;
	private String carName;
	private String carNo;
	/**
	 * Test with "1".equals(getDefaultCar()); any other value, or null, means the car is not the
	 * default.
	 */
	private String defaultCar;

	public String getId() {
		return id;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public String getCarId() {
		return carId;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarNo() {
		return carNo;
	}

	public String getDefaultCar() {
		return defaultCar;
	}
}
