/*
 * Read-only from code: there is no setter or filling constructor, so the fields stay null unless a
 * reflective or Serializable reader sets them.
 */
package com.dravedor.chetaotao.logic.response;

import java.io.Serializable;

/**
 * One member as the server sends it (login, register, setting, avatar upload, authors of rows).
 * username is the phone number; gender and driverYear are numbers sent as text.
 */
public class MemberField implements Serializable {
	/**
	 * Changing this id makes previously serialized members unreadable.
	 */
	private static final long serialVersionUID = 4133058292938866941L;
	private String uid;
	private String token;
	private String username;
	private String nickName;
	private String avatar;
	private String brandImg;
	private String gender;
	/**
	 * Text, so parse it with Integer.parseInt before comparing; an absent value is null.
	 */
	private String driverYear;
	private String brandName;
	private String carName;
	private String carNo;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public String getGender() {
		return gender;
	}

	public String getDriverYear() {
		return driverYear;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarNo() {
		return carNo;
	}
}
