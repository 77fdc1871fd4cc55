/*
 * Response whose detail is a list of MyCarData; getDetail returns the stored list itself, which is
 * null, not empty, when never set.
 */
package com.dravedor.chetaotao.logic.response.community.mycar;

import com.dravedor.chetaotao.logic.response.ApiResponse;

import java.util.List;

public class MyCarResponse extends ApiResponse{

	private static final long serialVersionUID = -2740577249733410916L;

	private List<MyCarData> detail;

	public List<MyCarData> getDetail() {
		return detail;
	}

	public void setDetail(List<MyCarData> detail) {
		this.detail = detail;
	}
}
