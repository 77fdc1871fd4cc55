/*
 * Response whose detail is a list of CityData; the list is returned as stored, so a list that was
 * never set reads as null.
 */
package com.dravedor.chetaotao.logic.response.login;

import com.dravedor.chetaotao.logic.response.ApiResponse;

import java.util.List;

public class MyCityResponse extends ApiResponse{
	private static final long serialVersionUID = 7615171524144766212L;

	private List<CityData> detail;

	public List<CityData> getDetail() {
		return detail;
	}

	public void setDetail(List<CityData> detail) {
		this.detail = detail;
	}
	
}
