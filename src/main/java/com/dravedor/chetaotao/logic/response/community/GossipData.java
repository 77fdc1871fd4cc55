/*
 * A read-only topic row with getters only, nesting its author as a MemberField.
 */
package com.dravedor.chetaotao.logic.response.community;

import com.dravedor.chetaotao.logic.response.MemberField;

import java.io.Serializable;
import java.util.List;

/**
 * One forum topic. fid is the board ("0" to "3"), digest "1" marks a featured topic, dateline is
 * "yyyy-MM-dd HH:mm:ss", replies is the reply count as text and arrImgs the picture URLs.
 */
public class GossipData implements Serializable {
	private static final long serialVersionUID = -1074631710152516301L;
	private String id;
	private String authorId;
	private String author;
	private String subject;
	private String content;
	/**
	 * Text, so parse it before doing arithmetic or numeric comparison.
	 */
	private String replies;
	private MemberField memberField;
	private String localName;
	private String dateline;
	/**
	 * Compare by value, for example "0".equals(getFid()), not with ==.
	 */
	private String fid;
	/**
	 * Test with "1".equals(getDigest()), which also gives false when the value is null.
	 */
	private String digest;
	/**
	 * Null when absent, which callers must tell apart from an empty list.
	 */
	private List<String> arrImgs;

	public String getId() {
		return id;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getReplies() {
		return replies;
	}

	public MemberField getMemberField() {
		return memberField;
	}

	public String getLocalName() {
		return localName;
	}

	public String getDateline() {
		return dateline;
	}

	public String getFid() {
		return fid;
	}

	public String getDigest() {
		return digest;
	}

	public List<String> getArrImgs() {
		return arrImgs;
	}
}
