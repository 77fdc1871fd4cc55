/*
 * Groups the three lists that a carousel response carries in its detail: preferential entries,
 * carousel entries and ads, each null until set.
 */
package com.dravedor.chetaotao.logic.response.community.carousel;

import java.io.Serializable;
import java.util.List;

public class CarouselPage implements Serializable {

	private static final long serialVersionUID = -1508385628258977221L;
	private List<PreferentialList> preferentialList;
	private List<CarouselList> carouselList;
	private List<AdList> adList;

	/**
	 * Each getter hands back the stored list itself, not a copy, so a caller's edits change this
	 * page.
	 */
	public List<PreferentialList> getPreferentialList() {
		return preferentialList;
	}

	public void setPreferentialList(List<PreferentialList> preferentialList) {
		this.preferentialList = preferentialList;
	}

	public List<CarouselList> getCarouselList() {
		return carouselList;
	}

	public void setCarouselList(List<CarouselList> carouselList) {
		this.carouselList = carouselList;
	}

	public List<AdList> getAdList() {
		return adList;
	}

	public void setAdList(List<AdList> adList) {
		this.adList = adList;
	}
}
