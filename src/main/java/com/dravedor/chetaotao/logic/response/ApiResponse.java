/*
 * Base type that replies are read into. It has no setters, and the status code is text.
 */
package com.dravedor.chetaotao.logic.response;

import java.io.Serializable;

/**
 * Envelope of every JSON reply: code is the string "200" on success, "999" for an invalid token;
 * description is the server's text. Subclasses add detail with the payload.
 */
public class ApiResponse implements Serializable {
	private static final long serialVersionUID = -2205810087521248438L;
	private String code;
	private String description;

	/**
	 * Compare as text, for example "200".equals(getCode()); the value is null if it was never set.
	 */
	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
