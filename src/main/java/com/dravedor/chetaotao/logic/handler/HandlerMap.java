/*
 * Keeps one static, app-wide map from string keys to Handlers, with constants naming the key each
 * screen uses.
 */
package com.dravedor.chetaotao.logic.handler;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerMap {

	/**
	 * A plain HashMap with no locking, so access from more than one thread needs outside
	 * synchronisation.
	 */
	public static Map<String,Handler> handlerMap = new HashMap<String, Handler>();
	
	
	public static final String collectionKey = "collectionKey";
	
	/**
	 * The string values do not always match the constant names (this one is lower-case), so look
	 * entries up through the constants.
	 */
	public static final String loginKey = "loginkey";
	
	public static final String phoneKey = "phonekey";

	public static final String personcenterKey = "personcenterKey";

	public static final String allNewsKey = "allNewsKey";

	public static final String userInfoKey = "userInfoKey";
	

	public static final String mainKey = "mainKey";//首页的handler
	
	public static final String couponDetailKey = "couponDetailKey";//卡券详情
	
	public static final String memberCardKey = "memberCardKey";//会员卡

	public static final String historyrKey = "historyKey";//最新足迹

	public static final String myCouponKey = "myCouponKey";//我的优惠券;
}
