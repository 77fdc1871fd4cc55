/*
 * Serializable holder for one chat message, with plain get/set pairs and no logic. Every field is
 * a String, including the sender and receiver ids and the time, so any parsing or comparison of
 * these values happens in the code that reads them. All fields start as null until a setter or
 * whatever fills the object assigns them.
 */
package com.dravedor.chetaotao.logic.response.message;

import java.io.Serializable;

/**
 * One chat message, from the server or from the local message table.
 */
public class ChatData implements Serializable {
	private static final long serialVersionUID = -1671276211023356591L;
	/**
	 * Message id as a string.
	 */
	private String id;
	private String fromId;
	private String toId;
	private String fromName;
	private String msg;
	/**
	 * Time of the message, kept as text exactly as received or stored.
	 */
	private String dateline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
