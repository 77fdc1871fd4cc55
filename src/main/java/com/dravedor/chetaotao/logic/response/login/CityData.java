/*
 * A read-only pair of text fields for one city, with getters only and no setters.
 */
package com.dravedor.chetaotao.logic.response.login;

import java.io.Serializable;

/**
 * One city: its code and name.
 */
public class CityData implements Serializable {
	private static final long serialVersionUID = 2581376845810185264L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
