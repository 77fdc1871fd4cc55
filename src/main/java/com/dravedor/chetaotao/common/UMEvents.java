/*
 * Declares string constants that identify user-action events. They are grouped by screen, as the
 * Chinese section comments show: registration and login, the home page with its coupon and shop
 * entries, the user center with news, history, favorites and settings, sharing, and the chain
 * store pages. The class has no state and no methods, so callers read the fields directly. The
 * string value is what leaves the code, and in many entries it differs from the field name in
 * prefix, casing or wording, so anything matching recorded events must use the value, not the
 * field name.
 */
package com.dravedor.chetaotao.common;

/**
 * Every member is a public static final String, so each value is a compile-time constant that
 * javac copies into the classes using it, and after changing a value those classes must be
 * recompiled too.
 */
public class UMEvents {
    //1. 用户注册以及登录
    //  <1>. 注册页进入
    public static final String TrackRegisterClick = "TrackRegisterClick";// 点击注册按钮
    public static final String TrackRegisterCompelet = "TrackRegisterCompelet";// 注册成功
    public static final String TrackWeiboRegisterClick = "TrackWeiboRegisterClick";// 通过微博登录
    public static final String TrackWeiboRegisterCompelet = "TrackWeiboRegisterCompelet";// 微博登录注册成功
    //  <2>. 登录页
    public static final String TrackLogInShow = "TrackLogInShow";// 展示页面
    /**
     * The casing differs from the show event above: this value has Login, that one has LogIn.
     * String equality is case-sensitive, so anything matching these events needs the exact
     * spelling.
     */
    public static final String TrackLoginClick = "TrackLoginClick";
    public static final String TrackOldUserRegister = "TrackOldUserRegister";// 老用户登录
    public static final String TrackOldUserRegisterCompelet = "TrackOldUserRegisterCompelet";// 老用户登录成功
    public static final String TrackForgotPassword = "TrackForgotPassword";// 忘记密码
    public static final String TrackUserBundleWeibo = "TrackUserBundleWeibo";// 绑定微博
    //  <3>. 如何使用车淘淘
    public static final String TrackHowTo = "TrackHowTo";


    //2.首页
    //  <1>.首页
    public static final String TrackNavListShow = "NavListShow";// nav定位展示数
    /**
     * Like the entry above, most values from here through ShopSearchShop drop the Track prefix
     * that their field names carry; TrackMyCouponDetail is the one value in this group that keeps
     * it.
     */
    public static final String TrackNavListCilck = "NavListCilck";// nav定位点击
    public static final String TrackTodayConponShow = "TodayConponShow";// 今日推荐优惠券位置点击
    public static final String TrackOnSaleCouponShow = "OnSaleCouponShow";// 正在促销优惠券展示
    public static final String TrackCouponBuyShow = "CouponBuyShow";// 优惠券购买页展示
    /**
     * The value leaves out the word Coupon found in the field name, so the emitted string is just
     * BuyButtonClick.
     */
    public static final String TrackCouponBuyButtonClick = "BuyButtonClick";// 优惠券购买按钮点击量
    public static final String TrackCouponShopList = "CouponShopList";// 优惠券购买后选择适用门店页展示
    public static final String TrackCouponPay = "CouponPay";// 优惠券购买后支付按钮点击量
    public static final String TrackMyCouponShow = "MyCouponShow";// 我的优惠券页面展示
    public static final String TrackMyCouponDetail = "TrackMyCouponDetail";// 查看我的优惠券详情点击
    public static final String TrackMyCouponUse = "MyCouponUse";// 我的优惠券使用点击量
    public static final String TrackMyCouponLogin = "MyCouponLogin";// 我的优惠券登录点击量
    public static final String TrackHomePageButtonClick = "HomePageButtonClick";// 首页按钮点击
    public static final String TrackShopBrandHotClick = "ShopBrandHotClick";// 门店品牌推荐点击量
    /**
     * The value has a lowercase b, unlike ShopBrandHotClick on the previous line, so the two are
     * distinct strings even apart from the word Hot.
     */
    public static final String TrackShopBrandClick = "ShopbrandClick";// 门店连锁品牌点击量
    public static final String TrackShopClickAllShop = "ShopClickAllShop";// 查看所有门店点击量
    public static final String TrackShopSearchShop = "ShopSearchShop";// 门店搜索点击量

    //3.用户中心
    public static final String TrackUserDetail = "TrackUserDetail";// 用户中心
    public static final String TrackUserVip = "TrackUserVip";// 开通会员
    public static final String TrackUserGetVip = "TrackUserGetVip";// 进行会员注册
    public static final String TrackUserGetVipCompelet = "TrackUserGetVipCompelet";// 会员注册完成
    public static final String TrackUserRecord = "TrackUserRecord";// 浏览记录
    public static final String TrackUserMsg = "TrackUserMsg";// 我的消息
    public static final String TrackUserEditInfo = "TrackUserEditInfo";// 编辑资料
    public static final String TrackUserEditInfoComplete = "TrackUserEditInfoComplete";// 编辑资料完成
    /**
     * Within the user center, the news, history and favorite values drop the Track prefix, while
     * the profile, membership and settings values around them keep it.
     */
    public static final String TrackAllNews = "AllNews";// 进入全部新闻
    public static final String TrackAllNewsBrandNews = "AllNewsBrandNews";// 查看全部品牌新闻
    public static final String TrackAllNewsDetail = "AllNewsDetail";// 车型新闻点击量
    public static final String TrackBrandNewsDetail = "BrandNewsDetail";// 品牌新闻点击量
    public static final String TrackNewsDetailShopDetail = "NewsDetailShopDetail";// 新闻详情进入连锁门店详情点击量
    public static final String TrackFavoriteNews = "FavoriteNews";// 收藏车型新闻点击量
    public static final String TrackFavoriteBrandNews = "FavoriteBrandNews";// 收藏品牌新闻点击量
    public static final String TrackFavoriteNewsDetail = "FavoriteNewsDetail";// 收藏新闻详情点击量
    public static final String TrackShopHistroyDetail = "ShopHistroyDetail";// 浏览记录连锁门店详情点击量
    /**
     * The field name and the value are spelled differently; code refers to the field, but the
     * string carried is ShopHistroyListReserve.
     */
    public static final String TrackShopHistroyLsitReserce = "ShopHistroyListReserve";// 浏览记录连锁门店列表预约点击量
    public static final String TrackShopHistroyClear = "ShopHistroyClear";// 浏览记录连锁门店清空点击量
    public static final String TrackShopFavoriteDetail = "ShopFavoriteDetail";// 收藏连锁门店详情进入量
    public static final String TrackShopFavoriteListReserve = "ShopFavoriteListReserve";// 收藏连锁品牌列表预约点击量
    public static final String TrackSettingsAPP = "TrackSettingsAPP";// APP设置页面展示
    public static final String TrackSettingsRecommendApp = "TrackSettingsRecommendApp";// APP设置页面推荐点击量
    public static final String TrackSettingsUserProtocol = "TrackSettingsUserProtocol";// APP设置页面用户协议点击量
    public static final String TrackSettingsSuggestion = "TrackSettingsSuggestion";// APP意见反馈点击量
    public static final String TrackSettingsSuggestionSubmit = "TrackSettingsSuggestionSubmit";// APP意见反馈提交点击量
    public static final String TrackSettingsCitySwitch = "TrackSettingsCitySwitch";// APP切换城市点击量
    public static final String TrackSettingsSelectCity = "TrackSettingsSelectCity";// APP选择城市点击量
    public static final String TrackSettingsReviewApp = "TrackSettingsReviewApp";// APP点赞鼓励点击量
    public static final String TrackSettingsAPPSubmit = "TrackSettingsAPPSubmit";// APP设置页面退出登录点击量

    //4.分享功能
    public static final String TrackShareCouponUseWeibo = "ShareCouponUseWeibo";// 分享到微博点击量
    /**
     * Coupon, news and shop shares each have their own Weibo, SMS and mail value, so shares are
     * told apart by content type even where the Chinese comments read the same.
     */
    public static final String TrackShareCouponUseSms = "ShareCouponUseSms";// 分享到短信点击量
    public static final String TrackShareCouponUseMail = "ShareCouponUseMail";// 分享到邮件点击量
    /**
     * The news Weibo and SMS values read ShareNewsUser, while the news mail value reads
     * ShareNewsUse; the field names all use Use.
     */
    public static final String TrackShareNewsUseWeibo = "ShareNewsUserWeibo";// 分享到微博点击量
    public static final String TrackShareNewsUseSms = "ShareNewsUserSms";// 分享到短信点击量
    public static final String TrackShareNewsUseMail = "ShareNewsUseMail";// 分享到邮件点击量
    public static final String TrackShareShopUseWeibo = "ShareShopUseWeibo";// 连锁门店分享到微博点击量
    public static final String TrackShareShopUseSms = "ShareShopUseSms";// 连锁门店分享到短信点击量
    public static final String TrackShareShopUseMail = "ShareShopUseMail";// 连锁门店分享到邮件点击量
    /**
     * Going by their comments, these three ShareFrom values mark the share tap on a coupon, news
     * or chain store list page, while the ShareXUseY values above mark the channel chosen.
     */
    public static final String TrackShareFromCoupon = "ShareFromCoupon";// 优惠券页面的分享折扣点击量
    public static final String TrackShareFromNews = "ShareFromNews";// 新闻页面的分享折扣点击量
    public static final String TrackShareFrom4SShop = "ShareFrom4SShop";// 连锁门店列表的分享折扣点击量

    //5.4S连锁门店
    public static final String TrackShopReserveSignCall = "TrackShopReserveSignCall";// 提交预约点击量
    public static final String TrackShopReserveCall = "TrackShopReserveCall";// 预约点击量
    /**
     * The values of this pair leave out the word Sign that both field names contain.
     */
    public static final String TrackShopReserveSignOnline = "TrackShopReserveOnline";// 在线留言页面展示
    public static final String TrackShopReserveSignOnlineSubmit = "TrackShopReserveOnlineSubmit";// 在线留言提交量
    public static final String TrackShopDetailShow = "TrackShopDetailShow";// 连锁门店详情页面展示
    public static final String TrackShopDetailHomeWeb = "TrackShopDetailHomeWeb";// 连锁门店官网进入量
    public static final String TrackShopDetailWeiboShow = "TrackShopDetailWeiboShow";// 连锁门店微博进入量
    public static final String TrackShopDetailReserve = "TrackShopDetailReserve";// 连锁门店预约点击量
    public static final String TrackShopDetailCall = "TrackShopDetailCall";// 连锁门店电话点击量
    public static final String TrackShopDetailFavorite = "TrackShopDetailFavorite";// 连锁门店收藏点击量
    public static final String TrackShopDetailCancelFavorite = "TrackShopDetailCancelFavorite";// 连锁门店取消收藏点击量
    /**
     * These two list-page values have no Track prefix, unlike the rest of the chain store group.
     */
    public static final String TrackShopResultSwitchCity = "ShopResultSwitchCity";// 4S汽修连锁门店列表切换城市点击量
    public static final String TrackShopResultMapMode = "ShopResultMapMode";// 4S汽修连锁门店列表地图模式的点击量
    public static final String TrackShopDetailNewsShow = "TrackShopDetailNewsShow";// 连锁门店品牌新闻展示量
    public static final String TrackShopDetailMapShow = "TrackShopDetailMapShow";// 连锁门店地图进入量
    public static final String TrackShopDetailCouponShow = "TrackShopDetailCouponShow";// 连锁门店目前优惠券展示量
}
