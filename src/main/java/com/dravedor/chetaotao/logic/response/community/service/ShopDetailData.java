/*
 * Groups, as static nested Serializable types, the parts that ShopDetailPage's fields hold. It has
 * no fields of its own beyond its version id. Because the nested classes are static, each
 * serializes without an outer instance.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import com.dravedor.chetaotao.logic.response.MemberField;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the parts of the shop detail reply (see ShopDetailPage).
 */
public class ShopDetailData implements Serializable {
	/**
	 * Changing this id makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 3047352378682477462L;

	/**
	 * One washing service. pPrice is the price and mPrice the former price, whole yuan as text;
	 * icon picks the badge; click marks the highlighted row.
	 */
	public static class ServiceWashcarList implements Serializable {
		/**
		 * A static nested type: a washing-service row with getters plus a settable highlight flag.
		 */
		private static final long serialVersionUID = 4307475907169480027L;
		private String id;
		private String title;
		private String description;
		private String icon;
		/**
		 * Example: pPrice "30" with mPrice "50" shows a saving of 20; both values are parsed from
		 * text.
		 */
		private String pPrice;
		private String mPrice;
		/**
		 * Defaults to false, and only setClick changes it.
		 */
		private boolean click;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getIcon() {
			return icon;
		}

		public String getpPrice() {
			return pPrice;
		}

		public String getmPrice() {
			return mPrice;
		}

		public void setClick(boolean click) {
			this.click = click;
		}
	}

	/**
	 * One maintenance service.
	 */
	public static class ServiceMaintainList implements Serializable {
		private static final long serialVersionUID = 1735473367024738105L;
		private String id;
		private String title;
		/**
		 * Text, read-only.
		 */
		private String recomCarprice;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getRecomCarprice() {
			return recomCarprice;
		}
	}

	/**
	 * One offer of the shop.
	 */
	public static class VenderPreferentialInfoList implements Serializable {
		private static final long serialVersionUID = -3382911243291209549L;
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * The shop's average ratings.
	 */
	public static class VenderServiceStar implements Serializable {
		private static final long serialVersionUID = -4240438734159835313L;
		/**
		 * Each rating is text and must be parsed before it is averaged or drawn.
		 */
		private String environmentStar;
		private String serviceStar;
		private String attitudeStar;

		public String getEnvironmentStar() {
			return environmentStar;
		}

		public String getServiceStar() {
			return serviceStar;
		}

		public String getAttitudeStar() {
			return attitudeStar;
		}
	}

	/**
	 * The member's saved entry for the shop; only whether it is there counts.
	 */
	public static class Favorite implements Serializable {
		/**
		 * Has no fields, so a non-null instance carries nothing but its presence.
		 */
		private static final long serialVersionUID = 3267688687168419063L;
	}

	/**
	 * The first page of the shop's reviews.
	 */
	public static class Page implements Serializable {
		/**
		 * Nested and named like com.dravedor.chetaotao.logic.response.Page, but it is not that
		 * class: it has no count or page flags, and importing both names clashes.
		 */
		private static final long serialVersionUID = 4279670761657922498L;
		private List<CommentList> list;

		public List<CommentList> getList() {
			return list;
		}

		/**
		 * One review: its writer, text, time and shop rating ("0" to "5").
		 */
		public static class CommentList implements Serializable {
			private static final long serialVersionUID = 315160897302758458L;
			private MemberField memberField;
			private String askContent;
			private String inTime;
			/**
			 * Uses the 0 to 5 scale, while ShopData.shopStar uses 0 to 100 in steps of 20; 100 /
			 * 20 = 5, so the top ends match.
			 */
			private String shopStar;

			public MemberField getMemberField() {
				return memberField;
			}

			public String getAskContent() {
				return askContent;
			}

			public String getInTime() {
				return inTime;
			}

			public String getShopStar() {
				return shopStar;
			}
		}

		/**
		 * One coupon of the member. type "3" pays nothing online; click marks the chosen one.
		 */
		public static class CouponsList implements Serializable {
			/**
			 * Nested inside Page, although ShopDetailPage holds the coupons in its own
			 * couponsList, so other code names it ShopDetailData.Page.CouponsList.
			 */
			private static final long serialVersionUID = -2316268418330593043L;
			private String id;
			private String title;
			private String type;
			/**
			 * Defaults to false and is changed only through setClick, which leaves the other
			 * coupons untouched.
			 */
			private boolean click;

			public String getTitle() {
				return title;
			}

			public String getType() {
				return type;
			}

			public boolean isClick() {
				return click;
			}

			public void setClick(boolean click) {
				this.click = click;
			}

			public String getId() {
				return id;
			}
		}
	}
}
