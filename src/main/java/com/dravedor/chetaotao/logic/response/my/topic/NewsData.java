/*
 * Read-only serializable record for one system message: its text and its time as a string.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import java.io.Serializable;

/**
 * One system message of the member's inbox.
 */
public class NewsData implements Serializable {
	private static final long serialVersionUID = 3263872624304660318L;
	private String message;
	private String dateline;

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}
