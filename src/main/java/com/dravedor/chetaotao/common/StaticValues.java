/*
 * Keeps app-wide state in public static fields that any code can read and overwrite: screen size,
 * current city and location, the signed-in user's details, image sizes and UI switches. The values
 * last only as long as the process and begin from the defaults written here. No field is volatile
 * or synchronized, so writes from one thread carry no visibility guarantee for another.
 * AsyncImageLoader writes imageHeight and imageWidth after each load, and Province.main fills map.
 */
package com.dravedor.chetaotao.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class StaticValues {
	public static double advertHeight;
	public static double advertWidth;
	/**
	 * One Timer is created when the class first loads, which also starts the Timer's background
	 * thread.
	 */
	public static Timer timer = new Timer();
	public static int totalHeight;
	/**
	 * Starts empty; Province.main puts six-digit region codes mapped to names into it.
	 */
	public static Map<String, String> map = new HashMap<String, String>();
	public static String price ="不限制价格";
	public static boolean community =false;
	public static boolean isFirst=true;
	public static boolean mPushEnable=true;
	public static boolean agent = true;
	public static boolean locationBoolean = true;
	public static boolean check = true;
	public static boolean checkbox2 =true;
	public static boolean rollQuery = false;
	public static boolean shuaXincheck = false;
	public static boolean hasUserInfo=false;
	public static int isBestAnswer;
	public static boolean validation;
	public static String device_token;
	public static boolean callneed = false;
	public static int release;
	public static String source;
	public static String fid = "0";
	/**
	 * Defaults of 480 by 800 and density 1.0 remain until other code stores the real screen
	 * values.
	 */
	public static int width = 480;
	public static int height = 800;
	public static float density = 1.0f;
	public static String city=null;
	/**
	 * The default cityId "310000" is a key that Province.main puts in map; cityName has its own
	 * default and is not looked up from it.
	 */
	public static String cityId="310000";
	public static String cityName="上海市";
	public static String addressName="";
	/**
	 * Starts as two numbers joined by a comma, "0,0".
	 */
	public static String location = "0,0";
	public static String lat;
	public static String lng;
	public static int cur_pos = 1;
	//imeiString
	public static String imei = null;
	public static String drivingYear;
	public static String brandName;
	public static String carName;
	public static String realname;
	//发布的话题内容主要是方便重编辑模式时候获取值
	public static String description;
	public static String toId;
	public static String carNo;
	public static String conversationId;
	public static String avatar;
	public static boolean isActivityOn=false;
	public static String username;
	public static String nickname;
	public static String phone;
	public static String token;
	public static String id;
	public static String sex;
	public static String strId;
	public static String passportId;
	public static int chatCount;
	//保存城市最外层名字比如“辽宁省”，不是本地化代码
	public static String titlename;
	public static double grade;
	public static boolean imgbutton = true;
	public static boolean isShowHeadLoadView = true;
	public static boolean isShowHeadLoadView1 = true;
	/**
	 * onPostExecute in AsyncImageLoader overwrites both on the main thread with the size of the
	 * last bitmap it shows.
	 */
	public static int imageHeight;
	public static int imageWidth;
	//包含当前城市的车型名字
	public static String cars;
	public static boolean gridBoolean = true;
	//保存新浪微博的accessToken参数信息
	public static String param;
	
	
	public static boolean locking=true;
	/**
	 * These lists are created once and shared by every reader, so adding to one is seen
	 * everywhere.
	 */
	public static ArrayList<String> paths = new ArrayList<String>();
	public static List<String> strlist = new ArrayList<String>();
	/**最近联系人*/
	public static List<String> avatarlist = new ArrayList<String>();
}
