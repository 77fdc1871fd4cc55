/*
 * Carries a NewsPage under detail on top of the shared ApiResponse fields, through a plain getter
 * and setter.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class NewsResponse extends ApiResponse{
	
	private static final long serialVersionUID = -2740577249733410916L;
	
	private NewsPage detail;

	public NewsPage getDetail() {
		return detail;
	}

	public void setDetail(NewsPage detail) {
		this.detail = detail;
	}



	
}
