/*
 * Describes one entry of a carousel page's preferential list. It has the same nine display fields
 * as a carousel item, plus a title, a description, a distance and the linked shop's ShopData. It
 * is a serializable bean with no logic, and every field is null until its setter runs.
 */
package com.dravedor.chetaotao.logic.response.community.carousel;

import com.dravedor.chetaotao.logic.response.community.service.ShopData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping members changes it, and previously serialized forms then stop matching.
 */
public class PreferentialList implements Serializable {

	private String id;
	private String title;
	private String needToken;
	private String detail;
	private String description;
	private String displayindex;
	private String type;
	private String isshow;
	private String citycode;
	private String img;
	private String clientAct;
	/**
	 * This is the only non-String field. Serializing an instance with venderInfo set also requires
	 * ShopData to be Serializable, otherwise NotSerializableException is thrown.
	 */
	private ShopData venderInfo;
	/**
	 * distance is held as a String, so this class does no unit conversion or numeric formatting.
	 */
	private String distance;
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public ShopData getVenderInfo() {
		return venderInfo;
	}
	public void setVenderInfo(ShopData venderInfo) {
		this.venderInfo = venderInfo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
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
