/*
 * A reply row. The vote and best-answer flags have setters, so a screen can update them after
 * reading, while every other field is read-only.
 */
package com.dravedor.chetaotao.logic.response.community.reply;

import com.dravedor.chetaotao.logic.response.MemberField;

import java.io.Serializable;
import java.util.List;

/**
 * One reply of a topic. up and down count the votes; isup, isdown and bestAnswer are 1 when set and
 * 0 when not; position is the floor number; quote is the quoted text or null.
 */
public class ReplyData implements Serializable {
	private static final long serialVersionUID = -333480201020322747L;
	private String id;
	private String author;
	private MemberField memberField;
	private String message;
	private String quote;
	/**
	 * An int, so a missing floor number reads 0.
	 */
	private int position;
	private String dateline;
	/**
	 * The setters change only the flags: setIsup and setIsdown leave up and down as they were
	 * sent.
	 */
	private int up;
	private int down;
	/**
	 * Use 1 and 0 here; any other value is kept as it is.
	 */
	private int isup;
	private int isdown;
	/**
	 * Also 1 or 0, and it defaults to 0 when absent.
	 */
	private int bestAnswer;
	/**
	 * Null when the reply has no picture list.
	 */
	private List<String> arrImgs;

	public String getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	public MemberField getMemberField() {
		return memberField;
	}

	public String getMessage() {
		return message;
	}

	public String getQuote() {
		return quote;
	}

	public int getPosition() {
		return position;
	}

	public String getDateline() {
		return dateline;
	}

	public int getUp() {
		return up;
	}

	public int getDown() {
		return down;
	}

	public int getIsup() {
		return isup;
	}

	public void setIsup(int isup) {
		this.isup = isup;
	}

	public int getIsdown() {
		return isdown;
	}

	public void setIsdown(int isdown) {
		this.isdown = isdown;
	}

	public int getBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(int bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

	public List<String> getArrImgs() {
		return arrImgs;
	}
}
