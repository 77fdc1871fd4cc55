/*
 * Response whose detail payload is a ReplyPage, stored and returned by reference with no copying
 * or checks.
 */
package com.dravedor.chetaotao.logic.response.community.reply;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class MyReplyResponse extends ApiResponse {
	private static final long serialVersionUID = -2740577249733410916L;


	private ReplyPage detail;

	public ReplyPage getDetail() {
		return detail;
	}

	public void setDetail(ReplyPage detail) {
		this.detail = detail;
	}

	
}
