/*
 * Response whose detail payload is a CarouselPage, holding the preferential, carousel and ad lists
 * together.
 */
package com.dravedor.chetaotao.logic.response.community.carousel;

import com.dravedor.chetaotao.logic.response.ApiResponse;

public class CarouselResponse extends ApiResponse {

	private static final long serialVersionUID = -2740577249733410916L;
	private CarouselPage detail;

	public CarouselPage getDetail() {
		return detail;
	}

	public void setDetail(CarouselPage detail) {
		this.detail = detail;
	}
	
}
