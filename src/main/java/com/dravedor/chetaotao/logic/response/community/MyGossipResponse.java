/*
 * Wraps a GossipPage as the detail payload of an ApiResponse, stored and returned as the same
 * reference.
 */
package com.dravedor.chetaotao.logic.response.community;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class MyGossipResponse extends ApiResponse {
	private static final long serialVersionUID = -2740577249733410916L;


	private GossipPage detail;

	public GossipPage getDetail() {
		return detail;
	}

	public void setDetail(GossipPage detail) {
		this.detail = detail;
	}

	
}
