/*
 * Response whose detail is a list of BrandData, null until set; the getter returns the stored list
 * itself, not a copy.
 */
package com.dravedor.chetaotao.logic.response.my.brand;

import com.dravedor.chetaotao.logic.response.ApiResponse;

import java.util.List;

public class BrandResponse extends ApiResponse{
	private static final long serialVersionUID = -6773472757024482673L;

	private List<BrandData> detail;

	public List<BrandData> getDetail() {
		return detail;
	}

	public void setDetail(List<BrandData> detail) {
		this.detail = detail;
	}
}
