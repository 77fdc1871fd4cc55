/*
 * A booking row, mostly read-only, that nests the booked service together with its shop. Only
 * status and commentId have setters, so only those two can be changed on the client after reading.
 */
package com.dravedor.chetaotao.logic.response.community.myorder;

import com.dravedor.chetaotao.logic.response.community.service.ShopData;

import java.io.Serializable;

/**
 * One booking of the member. commentId is "0" while it has no review; inTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class MyOrderData implements Serializable {
	private static final long serialVersionUID = 1600531914768893040L;
	private String id;
	private String tradeNo;
	private String serviceTitle;
	private String phone;
	private String carNo;
	private String carItem;
	private String inTime;
	private String payType;
	private String status;
	/**
	 * Compare with "0".equals(getCommentId()) to test whether a review exists; the value is text
	 * and can be null.
	 */
	private String commentId;
	/**
	 * Null when no service was sent; getVenderServiceWashcar().getVenderInfo() then throws a
	 * NullPointerException.
	 */
	private VenderServiceWashcar venderServiceWashcar;

	public String getId() {
		return id;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public String getPhone() {
		return phone;
	}

	public String getCarNo() {
		return carNo;
	}

	public String getCarItem() {
		return carItem;
	}

	public String getInTime() {
		return inTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCommentId() {
		return commentId;
	}

	/**
	 * Changes only this object; nothing here stores the change or sends it anywhere.
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public VenderServiceWashcar getVenderServiceWashcar() {
		return venderServiceWashcar;
	}

	/**
	 * The service that was booked, with the shop that offers it.
	 */
	public static class VenderServiceWashcar implements Serializable {
		/**
		 * A static nested class, so it serializes without an outer MyOrderData instance.
		 */
		private static final long serialVersionUID = -324912263388363116L;
		private String venderId;
		private String title;
		private String description;
		private ShopData venderInfo;

		public String getVenderId() {
			return venderId;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public ShopData getVenderInfo() {
			return venderInfo;
		}
	}
}
