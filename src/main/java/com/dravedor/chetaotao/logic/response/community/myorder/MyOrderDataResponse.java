/*
 * Response carrying a single MyOrderData as its detail, whereas MyOrderResponse carries a whole
 * MyOrderPage.
 */
package com.dravedor.chetaotao.logic.response.community.myorder;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class MyOrderDataResponse extends ApiResponse{

	private static final long serialVersionUID = -2740577249733410916L;

	private MyOrderData detail;

	public MyOrderData getDetail() {
		return detail;
	}

	public void setDetail(MyOrderData detail) {
		this.detail = detail;
	}
}
