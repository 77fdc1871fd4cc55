/*
 * Plain Serializable bean of five text fields with getters and setters and no checks, so any field
 * may be null or empty.
 */
package com.dravedor.chetaotao.logic.response;

import java.io.Serializable;

/**
 * What the payment page is handed after a booking: price in whole yuan as text, the member's token and
 * the order's trade number, service title and description.
 */
public class Appoint implements Serializable {
	/**
	 * Changing this id makes instances serialized with the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 4044122895769952169L;
	/**
	 * Text, so it must be parsed before any arithmetic.
	 */
	private String price;
	private String token;
	private String description;
	private String tradeNo;
	private String serviceTitle;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}
}
