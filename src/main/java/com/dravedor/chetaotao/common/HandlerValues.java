/*
 * Defines int codes that mark the outcome a Handler message reports, such as network errors,
 * login, registration, binding and list loads. Most codes run from 0 to 53, and TOKEN_DISABLE (99)
 * and COLLECTIONNEWSFAIL (100) sit outside that run. Because they are compile-time constants,
 * classes that use them hold copies of the numbers.
 */
package com.dravedor.chetaotao.common;

/**
 * 用户handler交流的常量集合类
 * 
 */
public class HandlerValues {

	/**
	 * Codes 0 to 3 are the error kinds, timeout, general network error, unknown error and HTTP
	 * error, and 4 is a data format error.
	 */
	public static final int NETWORK_TIMEOUT_ERROR 	= 0;
	public static final int NETWORK_ERROR 			= 1;
	public static final int UNKNOWNERROR				= 2;
	//HTTP请求未知错误
	public static final int HTTPERROR					= 3;
	public static final int DATAFORMATEERROR =4;
	/**
	 * Login success and failure are 5 and 6; 7 marks a finished bitmap load.
	 */
	public static final int LOGINSUCCESS 	= 5;
	public static final int LOGINFAIL 	= 6;
	//bitmap缓存
	public static final int BITMAPOK = 7;
	/**access_token过期*/
	public static final int TOKEN_DISABLE = 99;
	
	//帖子列表请求数据成功
	public static final int THREADLISTSUCCESS = 8;
	//保存帖子数据成功
	public static final int THREADSAVESUCCESS = 9;
	//请求一个帖子的所有回复数据
	public static final int POSTLISTSUCCESS = 9;
	//上传数据成功
	public static final int POSTUPSUCCESS = 10;
	//下载数据成功
	public static final int POSTDOWNSUCCESS = 11;
	//查看最新消息列表成功
	public static final int CHATRECENTSUCCESS = 12;
	//热点查看成功
	public static final int RECENTSUCCESS = 13;
	//发生成功
	public static final int SENDSUCCESS = 14;
	//发生失败
	public static final int SENDFAIL = 15;
	//建立连接，刷新列表成功
	public static final int  FINISHREFLASH = 16;
	//加载更多成功
	public static final int  LOADMORE = 17;
	//数据库读取数据刷新列表
	public static final int DBREFLASHLIST = 18;
	//对话消息列表
	public static final int CHATNEWSUCCESS = 19;
	//检测手机号码是否被注册
	public static final int PHONEUSED = 20;
	//检测手机可用
	public static final int PHONESUCCESS = 21;
	/**
	 * Sits between PHONESUCCESS (21) and PHONE_UNUSED (23) in the phone check group.
	 */
	public static final int PHONEFAIL = 22;
	//检测手机不可用
	public static final int PHONE_UNUSED = 23;
	//关闭当前activity
	public static final int FINISHACTIVITY = 24;

	//重置stringEditText
	public static final int RESETEDITTEXT = 25;
	//定位ok
	public static final int TIMEOK=26;
	//重新刷新
	public static final int  REFLASHTIME= 27;
	//修改密码成功
	public static final int UPDATEPASSWORDSUCCESS = 28;
	//修改密码失败
	public static final int UPDATEPASSWORDFAIL = 29;
	//注册成功
	public static final int REGISTERSUCCESS = 30;
	//注册失败
	public static final int REGISTERFAIL = 31;
	//重置密码成功
	public static final int RESETPASSWORDSUCCESS = 32;
	//重置密码失败
	public static final int RESETPASSWORDFAIL = 33;
	//手机绑定成功
	public static final int  PHONEBINDSUCCESS= 34;
	//手机绑定失败
	public static final int  PHONEBINDFAIL= 35;
	//第三方绑定成功
	public static final int  THIRDBINDSUCCESS= 36;
	//第三方绑定失败
	public static final int  THIRDBINDFAIL= 37;
	//修改昵称成功
	public static final int  UPDATENAMESUCCESS= 38;
	//登出成功
	public static final int  LOGOUTSUCCESS= 39;
	
	//城市获取成功
	public static final int CITYCODESUCCESS = 40;
	//请求文章
	public static final int  MYTOPICSUCCESS= 41;
	
	//厂商品牌
	public static final int  BRANDSUCCESS= 42;
	//新闻
	public static final int NEWSSUCCESS = 43;
	//跳转广告
	public static final int CAROUSELSSUCCESS = 44;
	//最佳回答
	public static final int BESTANSWERSSUCCESS = 45;
	//deviceinfo保存到服务器并收金币
	public static final int CRMDEVICETOKENSUCCESS= 46;
	//车盟
	public static final int SERVICESHOPSUCCESS=47;
	/**
	 * 48 follows SERVICESHOPSUCCESS (47) for the detail request of the same group.
	 */
	public static final int SERVICESHOPDETAILSUCCESS=48;
	//收藏新闻
	public static final int COLLECTIONNEWSFAIL = 100;
	/**
	 * Collect and uncollect carry on the sequence at 49 and 50, while the failure code for
	 * collecting news sits apart at 100.
	 */
	public static final int COLLECTSUCCESS = 49;
	public static final int UNCOLLECTSUCCESS = 50;
	//网络请求我的车型列表
	public static final int MYCARSUCCESS = 51;
	//根据passport请求对应的车型信息
	public static final int MYORDERSUCCESS = 52;
	//请求订单里面具体信息成功
	public static final int MYORDERDATASUCCESS = 53;
}
