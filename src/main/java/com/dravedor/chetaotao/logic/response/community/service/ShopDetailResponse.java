/*
 * Response whose detail is a ShopDetailPage, whereas ShopResponse in the same package carries a
 * ShopPage instead.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class ShopDetailResponse extends ApiResponse{
	private static final long serialVersionUID = -2740577249733410916L;
	
	private ShopDetailPage detail;

	public ShopDetailPage getDetail() {
		return detail;
	}

	public void setDetail(ShopDetailPage detail) {
		this.detail = detail;
	}

	
}
