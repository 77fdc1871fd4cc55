/*
 * Carries a login result: an ApiResponse whose detail field holds one MemberField, null until set.
 */
package com.dravedor.chetaotao.logic.response;

public class LoginResponse extends ApiResponse{
	private static final long serialVersionUID = 2932292278867261528L;
	
	private MemberField detail;

	public MemberField getDetail() {
		return detail;
	}

	public void setDetail(MemberField detail) {
		this.detail = detail;
	}

	

}
