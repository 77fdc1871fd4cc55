/*
 * Read-only aggregate of one shop's detail reply. It holds the shop, its service and offer lists,
 * the first review page, the ratings, the member and the saved-shop marker, built from
 * ShopDetailData's nested types. Every field may be null when it was not filled.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Favorite;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Page;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Page.CouponsList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.ServiceMaintainList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.ServiceWashcarList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.VenderPreferentialInfoList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.VenderServiceStar;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the shop page shows. venderFavorite is null when the member has not saved the shop;
 * memberJson is text handed to the chat page.
 */
public class ShopDetailPage implements Serializable {
	/**
	 * Changing this id makes previously serialized pages unreadable.
	 */
	private static final long serialVersionUID = -2691826288822253682L;
	private ShopData venderInfo;
	/**
	 * Null when absent, so check it before iterating, as with the other lists.
	 */
	private List<ServiceWashcarList> venderServiceWashcarList;
	private List<ServiceMaintainList> venderServiceMaintainList;
	private List<CouponsList> couponsList;
	private List<VenderPreferentialInfoList> venderPreferentialInfoList;
	/**
	 * This is ShopDetailData.Page, brought in by import, not the generic Page, so it has no count
	 * or page flags.
	 */
	private Page page;
	/**
	 * Test getVenderFavorite() != null; the Favorite object itself holds nothing.
	 */
	private Favorite venderFavorite;
	private VenderServiceStar venderServiceStar;
	private MemberField memberField;
	/**
	 * Kept as raw text and passed on unparsed.
	 */
	private String memberJson;

	public ShopData getVenderInfo() {
		return venderInfo;
	}

	public List<ServiceWashcarList> getVenderServiceWashcarList() {
		return venderServiceWashcarList;
	}

	public List<ServiceMaintainList> getVenderServiceMaintainList() {
		return venderServiceMaintainList;
	}

	public List<CouponsList> getCouponsList() {
		return couponsList;
	}

	public List<VenderPreferentialInfoList> getVenderPreferentialInfoList() {
		return venderPreferentialInfoList;
	}

	public Page getPage() {
		return page;
	}

	public Favorite getVenderFavorite() {
		return venderFavorite;
	}

	public VenderServiceStar getVenderServiceStar() {
		return venderServiceStar;
	}

	public MemberField getMemberField() {
		return memberField;
	}

	public String getMemberJson() {
		return memberJson;
	}
}
