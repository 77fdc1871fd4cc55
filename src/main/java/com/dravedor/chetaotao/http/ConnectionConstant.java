/*
 * Collects the server base address, relative API paths, an int request code for each path, the
 * page size, the result codes the server returns as strings, and three file codes. Paths for the
 * forum, common data, service, member and client areas sit side by side. Each path constant is
 * followed by the int that names the same request, and those ints run from 1001 to 1040 with no
 * gaps or repeats. The class has no state or methods.
 */
package com.dravedor.chetaotao.http;

public class ConnectionConstant {
    /**
     * The base address ends with a slash and every path omits a leading one, so appending a path
     * such as LOGINURL to DEV_DOMAIN gives exactly one slash before api.
     */
    public final static String DEV_DOMAIN = "http://carapp.example/";




    // 1. BBS SERVER
    // /api/bbs/member/login 登录
    public final static String LOGINURL = "api/bbs/member/login";
    /**
     * Codes here run consecutively from this 1001 to 1040; a new endpoint taking 1041 keeps them
     * unique and clear of the 9997 to 9999 file codes.
     */
    public final static int LOGINREQUEST = 1001;
    // /api/bbs/thread/list 帖子列表
    public final static String THREADLISTURL = "api/bbs/thread/list";
    public final static int THREADLISTREQUEST = 1002;
    // /api/bbs/thread/save 发帖
    public final static String THREADSAVEURL = "api/bbs/thread/save";
    public final static int THREADSAVEREQUEST = 1003;
    // /api/bbs/post/list 回复详细信息
    public final static String POSTLISTURL = "api/bbs/post/list";
    public final static int POSTLISTREQUEST = 1004;
    // /api/bbs/post/reply 回复
    public final static String POSTREPLYURL = "api/bbs/post/reply";
    public final static int POSTREPLYREQUEST = 1005;
    // /api/bbs/post/up 点赞
    public final static String POSTUPURL = "api/bbs/post/up";
    public final static int POSTUPREQUEST = 1006;
    // /api/bbs/post/down 踩
    public final static String POSTDOWNURL = "api/bbs/post/down";
    public final static int POSTDOWNREQUEST = 1007;
    // /api/bbs/chat/chatRecent 对话聊天
    public final static String CHATCHATRECENTURL = "api/bbs/chat/chatRecent";
    public final static int CHATCHATRECENTREQUEST = 1008;
    // /api/bbs/chat/recent 聊天列表
    public final static String CHATRECENTURL = "api/bbs/chat/recent";
    public final static int CHATRECENTREQUEST = 1009;
    // /api/bbs/chat/send 发信息
    public final static String CHATSENDURL = "api/bbs/chat/send";
    public final static int CHATSENDREQUEST = 1010;
    // /api/bbs/chat/new 新信息
    public final static String CHATNEWRUL = "api/bbs/chat/new";
    public final static int CHATNEWREQUEST = 1011;
    // /api/bbs/member/smscode 短信
    public final static String PHONEURL = "api/bbs/member/smscode";
    public final static int PHONEREQUEST = 1012;
    // /api/bbs/member/register 短信注册
    public final static String PHONEREGURL = "api/bbs/member/register";
    public final static int PHONEREGREQUEST = 1013;
    // /api/bbs/member/reset 重置密码
    public final static String RESETURL = "api/bbs/member/reset";
    public final static int RESETREQUEST = 1014;
    // /api/bbs/member/setting 更新用户名
    public final static String UPDATENAMEURL = "api/bbs/member/setting";
    public final static int UPDATENAMEREQUEST = 1015;
    // /api/bbs/member/avatar
    public final static String AVATARURL = "api/bbs/member/avatar";
    public final static int AVATARREQUEST = 1016;
    // /api/bbs/member/logout 登出
    public final static String LOGUTURL = "api/bbs/member/logout";
    public final static int LOGUTREQUEST = 1017;
    // /api/common/citycode 城市编码
    public final static String CITYCODEURL = "api/common/citycode";
    public final static int CITYCODEREQUEST = 1018;
    // /api/bbs/member/myThreads 我帖子
    public final static String MYTHREADSURL = "api/bbs/member/myThreads";
    public final static int MYTHREADSREQUEST = 1019;
    // /api/bbs/member/updatepwd 修改密码
    public final static String UPDATEPASSWORDURL = "api/bbs/member/updatepwd";
    public final static int UPDATEPASSWORDREQUEST = 1020;

    // api/common/itemBrand 车型品牌库
    public final static String ITEMBRANDURL = "api/common/itemBrand";
    public final static int ITEMBRANDREQUEST = 1021;

    // api/common/carInfo 车型库
    public final static String CARINFOURL = "api/common/carInfo";
    public final static int CARINFOREQUEST = 1022;

    // /api/bbs/msgbox/inbox
    // 新闻
    public final static String NEWSURL = "api/bbs/msgbox/inbox";
    public final static int NEWSREQUEST = 1023;

    // /api/bbs/carousel/list
    // 轮播图
    public final static String CAROUSELLISTURL = "api/bbs/carousel/list";
    public final static int CAROUSELLISTREQUEST = 1024;

    // /api/bbs/post/bestanswer
    // 选为最佳答案
    public final static String BESTANSWERURL = "api/bbs/post/bestanswer";
    public final static int BESTANSWERREQUEST = 1025;

    // /api/client/push/devicetoken
    // 更新push token
    public final static String CRMDEVICETOKENURL = "api/client/push/devicetoken";
    public final static int CRMDEVICETOKENREQUEST = 1026;

    // /api/service/washcar/index
    // 预约洗车
    public final static String WASHCARINDEXURL = "api/service/washcar/index";
    public final static int WASHCARINDEXREQUEST = 1027;

    // /api/service/washcar/detail
    // 预约洗车详情
    public final static String WASHCARDETAILURL = "api/service/washcar/detail";
    public final static int WASHCARDETAILREQUEST = 1028;

    // /api/member/favorites/collect
    // 服务收藏
    public final static String FAVORITESCOLLECTURL = "api/member/favorites/collect";
    public final static int FAVORITESCOLLECTREQUEST = 1029;

    // /api/member/favorites/uncollect
    // 服务取消收藏
    public final static String FAVORITESUNCOLLECTURL = "api/member/favorites/uncollect";
    public final static int FAVORITESUNCOLLECTREQUEST = 1030;

    // /api/service/maintain/index
    // 预约保养
    public final static String MAINTAININDEXURL = "api/service/maintain/index";
    public final static int MAINTAININDEXREQUEST = 1031;

    // /api/service/maintain/detail
    // 预约保养详情
    public final static String MAINTAINDETAILURL = "api/service/maintain/detail";
    public final static int MAINTAINDETAILREQUEST = 1032;

    // /api/bbs/member/mycar/list
    // 我的车辆列表
    public final static String MYCARLISTURL = "api/bbs/member/mycar/list";
    public final static int MYCARLISTREQUEST = 1033;

    // /api/bbs/member/mycar/save
    // 增加车辆
    public final static String MYCARSAVEURL = "api/bbs/member/mycar/save";
    public final static int MYCARSAVEREQUEST = 1034;

    // /api/bbs/member/mycar/delete
    // 删除车辆
    public final static String MYCARDELETEURL = "api/bbs/member/mycar/delete";
    public final static int MYCARDELETEREQUEST = 1035;

    // /api/bbs/member/mycar/update
    // 修改车辆
    public final static String MYCARUPDATEURL = "api/bbs/member/mycar/update";
    public final static int MYCARUPDATEREQUEST = 1036;

    // /api/bbs/member/mycar/setDefaultCar
    // 设置默认车辆
    public final static String MYCARSETDEFAULTCARURL = "api/bbs/member/mycar/setDefaultCar";
    public final static int MYCARSETDEFAULTCARREQUEST = 1037;

    // /api/member/order/index
    // 首页优惠券列表
    public final static String ORDERINDEXURL = "api/member/order/index";
    public final static int ORDERINDEXREQUEST = 1038;

    // /api/member/order/commentsave
    // 首页评论
    public final static String ORDERCOMMENTSAVEURL = "api/member/order/commentsave";
    public final static int ORDERCOMMENTSAVEREQUEST = 1039;

    // /api/service/appointment/save
    // 提交预约
    public final static String APPOINTMENTSAVEURL = "api/service/appointment/save";
    public final static int APPOINTMENTSAVEREQUEST = 1040;

    /**
     * At ten items per load, 35 items take four loads, and the last brings 5.
     */
    public static final int PAGESIZE = 10;// 每次加载10条数据

    /**
     * Result codes are strings, so compare them with equals. TOKEN_DISABLE 999 is a prefix of
     * WEIBO_DISABLE 999403, so a startsWith test would match both, while equals keeps them apart.
     */
    public static final String PHONE_USED = "201";// 手机号已经注册
    /**
     * PHONE_UNUSED and NOUSERMESSAGE are six-digit codes that differ only in the last digit,
     * 100111 against 100113.
     */
    public static final String PHONE_UNUSED = "100111";// 手机号未注册
    public static final String NEEDNOTI = "200";// 未设置头像
    public static final String TOKEN_DISABLE = "999";// token 失效
    public static final String WEIBO_DISABLE = "999403";
    public static final String NOUSERMESSAGE = "100113";

    /**
     * Success is the one-character string 1, distinct from the three-digit 200 and 201 codes
     * above.
     */
    public static final String RESULT_SUCCESS = "1";

    /**
     * These file codes sit far above the 1001 to 1040 request codes, so the two sets never
     * collide. By value the order is coupon 9997, brand 9998, reserve 9999.
     */
    public static final int BRANDFILE = 9998;// 品牌
    public static final int COUPONFILE = 9997;// 优惠券
    public static final int RESERVEFILE = 9999;// 预约
}
