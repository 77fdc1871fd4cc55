/*
 * Carries a TopicPage under detail on top of the shared ApiResponse fields, through a plain getter
 * and setter.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class TopicResponse extends ApiResponse{
	
	private static final long serialVersionUID = -2740577249733410916L;
	
	private TopicPage detail;

	public TopicPage getDetail() {
		return detail;
	}

	public void setDetail(TopicPage detail) {
		this.detail = detail;
	}




	
}
