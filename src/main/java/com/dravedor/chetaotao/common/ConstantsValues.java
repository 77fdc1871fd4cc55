/*
 * Holds string and int constants that other code refers to by name, so each key text or number is
 * written in one place. The strings are mostly short lowercase or camelCase words; the ints are
 * two notification ids.
 */
package com.dravedor.chetaotao.common;

/**
 * 常用静态常量值集合类
 * @Title: ConstantsValues.java
 */
public class ConstantsValues {

	/**
	 * Every constant here is a compile-time constant, so its value is copied into each class that
	 * reads it, and changing one needs those classes rebuilt.
	 */
	public static final String APPKEY="YOUR_APP_KEY";
	public static final String SECRETKEY = "YOUR_SECRET_KEY";
	/**
	 * The exact text of each value is what other code reads, so editing a value changes the key
	 * while the constant name stays the same.
	 */
	public static final String SIGN = "sign";
	public static final String ALREADYREQUESTUSERINFO = "alreadyRequestUserInfo";
	public static final String BRANDDATA = "branddata";
	public static final String CARS = "cars";
	public static final String HASUSERINFO = "hasUserInfo";//进入app后获取用户信息标示位
	public static final String FORWEIBOTOKEN = "forweibotoken";//保存在微博SharedPreferences中的分享token
	/**
	 * 分享位置
	 */
	public static final String ORIGIN = "origin";
	public static final String TOKEN = "token";
	public static final String SOURCE = "source";
	/**
	 * app中存在的微博标示类型 
	 */
	/** 腾讯微博*/
	public static final String TQQ = "tqq";
	/** 评论*/
	public static final String COMMENT = "comment";
	/** 新浪微博*/
	public static final String WEIBO = "weibo";
	/**
	 * WEIBOTYPE, BD, GG and the markers above all have distinct values, so equals tells any two of
	 * them apart.
	 */
	public static final String WEIBOTYPE = "weibotype";
	public static final String BD = "bd";
	public static final String GG = "gg";
	public static final String COUPON = "coupon";
	public static final String VALIDATION = "validation";
	public static final String CARASISTANT = "车助理android";
	public static final String HASBRAND = "hasbrand";
	
	
	/**
	 * REQ through NEEDBUTTOM are plain markers whose values repeat the constant name in lowercase.
	 */
	public static final String REQ="req";
	public static final String NEWS="news";
	public static final String BUY="buy";
	public static final String CARSHARE="carshare";
	public static final String CAR="car";
	public static final String EXCHANGE="exchange";
	public static final String TRY="try";
	public static final String NEEDBUTTOM="needbuttom";
	
	//推送消息的空间中一些变量显示文字
	public static final String RESERVE	= "reserve";
	/**
	 * RESET and REPAIR belong with RESERVE as values shown in the push message view.
	 */
	public static final String RESET ="reset";
	public static final String REPAIR	 = "repair";
	
	/**百度地图LBS定位参数*/
	public static final String GEOCODING = "geocoding";
	public static final String KEYWORD = "keyword";
	public static final String CODE = "code";
	/**
	 * Case is part of the value, so "cityName" and "cityId" do not match a lowercase key.
	 */
	public static final String CITYNAME = "cityName";
	public static final String CITYID = "cityId";
	public static final String LOCATIONBOOLEAN = "locationBoolean";
	
	public static final String ISTOPERSONAL = "istopersonal";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String KEY = "key";
	public static final String ID = "id";
	
	/**
	 * The value is the same text as the field name StaticValues.mPushEnable; HASUSERINFO and
	 * LOCATIONBOOLEAN also match StaticValues field names, while ISFIRST is all lowercase and
	 * differs from isFirst.
	 */
	public static final String MPUSHENABLE = "mPushEnable";
	
	//车品牌相关
	public static final String BRANDNAME = "brandName";
	public static final String BRANDID = "brandid";
	public static final String IMGURL = "imgurl";
	public static final String TYPESTRING = "typestring";
	public static final String CLOSETIME = "closetime";
	public static final String OPENTIME = "opentime";
	
	//经销商相关
	public static final String SHOPNAME = "shopname";
	public static final String COUNT = "count";
	public static final String DEALERID = "dealerid";
	public static final String LASTTIME = "lasttime";
	public static final String DEALERIDS = "dealerids";

	//评论相关
	public static final String LOCATION = "location";
	public static final String IMGS = "imgs";
	public static final String CONTENT = "content";
	public static final String PRICE = "price";
	public static final String TIME = "time";
	public static final String AVATAR = "avatar";
	
	//处理注册及找回密码的标志位
	public static final String FLAG = "flag";
	public static final String REGISTER = "register";

	/**
	 * Two different ints, so two notifications posted with these ids do not replace each other.
	 */
	public static final int NOTIFICATIONID = 8080;
	
	public static final int NEWSNOTIFICATIONID = 994;
	
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String USERNAME = "username";
	public static final String QTYPE = "qtype";
	public static final String INTIME = "intime";
	/**
	 * clientType, clientVersion, pageNo and pageSize keep their camelCase in the value.
	 */
	public static final String CLIENTTYPE = "clientType";
	public static final String CLIENTVERSION = "clientVersion";
	public static final String PAGENO = "pageNo";
	public static final String PAGESIZE = "pageSize";
	public static final String ISFIRST = "isfirst";
	public static final String USERINFO = "userinfo";
	public static final String NEWPASSWORD = "newpassword";
	public static final String CARNAME = "carName";
	public static final String REALNAME = "realname";
	public static final String DRIVINGYEAR = "drivingYear";
	public static final String NICKNAME = "nickname";
	public static final String CHILD = "childNo";
	public static final String SEX = "sex";
	public static final String QRCODE = "qrCode";
	public static final String CARNO = "carNo";
	public static final String ORDERNO = "orderNo";
	/** 回答的问题 */
	public static final String QUESTION = "question";
	public static final String PROBLEM = "problem";
	/**
	 *我想买的经销商 
	 */
	public static final String DEALER = "dealer";

	/**
	 * The value is "device", whatever the constant name spells.
	 */
	public static final String DEVICDE = "device";
	public static final String NEWSDATA = "newsdata";
	
	//圈子
	/**圈子(资讯或者活动)的id*/
	public static final String PID = "pid";
	public static final String TYPE = "type";
	public static final String OK = "ok";
	public static final String STATUS = "status";
	/**
	 * VERSION is the string "1.0", so it is compared as text, not as a number.
	 */
	public static final String VERSION = "1.0";
	
}
