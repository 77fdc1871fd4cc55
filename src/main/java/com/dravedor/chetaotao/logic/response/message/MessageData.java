/*
 * Read-only serializable row for one inbox conversation, exposed only through getters.
 * MainActivity sums count over a page of these rows to decide whether the unread badge shows.
 */
package com.dravedor.chetaotao.logic.response.message;

import com.dravedor.chetaotao.logic.response.MemberField;

import java.io.Serializable;

/**
 * One conversation in the inbox: the other member, the count of unread messages, the last message
 * and its time.
 */
public class MessageData implements Serializable {
	private static final long serialVersionUID = 358451016394551648L;
	/**
	 * Unread messages in this conversation; 0 when nothing set it.
	 */
	private int count;
	private MemberField toMemberField;
	private String lastMsg;
	private String dateline;

	public int getCount() {
		return count;
	}

	public MemberField getToMemberField() {
		return toMemberField;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public String getDateline() {
		return dateline;
	}
}
