/*
 * Response carrying a ShopPage in its detail field, passed in and handed back as the same
 * reference.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class ShopResponse extends ApiResponse{
	private static final long serialVersionUID = -2740577249733410916L;
	
	private ShopPage detail;

	public ShopPage getDetail() {
		return detail;
	}

	public void setDetail(ShopPage detail) {
		this.detail = detail;
	}

	
}
