/*
 * Response carrying a MessagePage as its detail; it holds one page object, where MyChatResponse
 * holds a plain list.
 */
package com.dravedor.chetaotao.logic.response.message;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class MyMessageResponse extends ApiResponse{

	
	private static final long serialVersionUID = -2740577249733410916L;

	private MessagePage detail;

	public MessagePage getDetail() {
		return detail;
	}

	public void setDetail(MessagePage detail) {
		this.detail = detail;
	}
	

}
