/*
 * Response carrying a MyOrderPage as its detail payload; the field stays null until setDetail is
 * called.
 */
package com.dravedor.chetaotao.logic.response.community.myorder;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class MyOrderResponse extends ApiResponse{
	private static final long serialVersionUID = -2740577249733410916L;


	private MyOrderPage detail;

	public MyOrderPage getDetail() {
		return detail;
	}

	public void setDetail(MyOrderPage detail) {
		this.detail = detail;
	}
}
