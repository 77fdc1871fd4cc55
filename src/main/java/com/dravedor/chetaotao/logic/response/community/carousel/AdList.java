/*
 * Holds one ad entry of a carousel page as nine String fields with plain getters and setters. It
 * keeps no logic and no shared state, so each value reads back exactly as set, or null when never
 * set.
 */
package com.dravedor.chetaotao.logic.response.community.carousel;

import java.io.Serializable;

public class AdList implements Serializable {
	/**
	 * This equals CarouselList's value, which is harmless because Java checks it per class.
	 * Changing it makes previously serialized AdList data fail to load.
	 */
	private static final long serialVersionUID = -2019212597207279145L;
	private String id;
	private String needToken;
	private String type;
	private String detail;
	/**
	 * These are kept as Strings, so nothing in this class parses, orders or checks them.
	 */
	private String displayindex;
	private String isshow;
	private String citycode;
	private String img;
	private String clientAct;
	
	public String getNeedToken() {
		return needToken;
	}
	public void setNeedToken(String needToken) {
		this.needToken = needToken;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDisplayindex() {
		return displayindex;
	}
	public void setDisplayindex(String displayindex) {
		this.displayindex = displayindex;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getClientAct() {
		return clientAct;
	}
	public void setClientAct(String clientAct) {
		this.clientAct = clientAct;
	}
	
}
