/*
 * Response whose detail holds a list of ChatData entries; no sorting, filtering or copying happens
 * here.
 */
package com.dravedor.chetaotao.logic.response.message;

import com.dravedor.chetaotao.logic.response.ApiResponse;

import java.util.List;

public class MyChatResponse extends ApiResponse{
	
	private static final long serialVersionUID = -2740577249733410916L;

	private List<ChatData> detail;

	public List<ChatData> getDetail() {
		return detail;
	}

	public void setDetail(List<ChatData> detail) {
		this.detail = detail;
	}

}
