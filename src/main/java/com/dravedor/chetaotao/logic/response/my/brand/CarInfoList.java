/*
 * Serializable record for a car model. Only cname has a setter, so header rows can be built or
 * relabelled in code.
 */
package com.dravedor.chetaotao.logic.response.my.brand;

import java.io.Serializable;

/**
 * One car model. The model list also uses it for its brand headers, which have only cname.
 */
public class CarInfoList implements Serializable {
	private static final long serialVersionUID = 147227622958200028L;
	private String id;
	private String name;
	private String cname;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCname() {
		return cname;
	}

	/**
	 * The only setter, so only the letter of a row can be changed after it is built.
	 */
	public void setCname(String cname) {
		this.cname = cname;
	}
}
