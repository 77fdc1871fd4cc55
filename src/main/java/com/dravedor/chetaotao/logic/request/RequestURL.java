/*
 * Maps an int request type from ConnectionConstant to the absolute endpoint URL on the API host.
 * RequestURL holds no state, so every instance gives the same answer and the result depends only
 * on the argument. Each case assigns a URL and breaks. A type with no case leaves urlString null,
 * and the caller receives that null. Adding an endpoint means adding a case whose constant differs
 * from every other label, because Java rejects duplicate case labels at compile time.
 */
package com.dravedor.chetaotao.logic.request;

import com.dravedor.chetaotao.http.ConnectionConstant;

public class RequestURL {

	public RequestURL() {

	}

	/**
	 * Case labels must be compile-time int constants. For any value not listed, the method returns
	 * null instead of throwing, so callers need to handle a null URL before using it.
	 */
	public String getApiUrl(int requestEntitytype) {
		String urlString = null;
		switch (requestEntitytype) {
		case ConnectionConstant.LOGINREQUEST:// login
			urlString = "http://api.carservice.example/api/bbs/member/login";
			break;
		
		case ConnectionConstant.THREADLISTREQUEST:// bbslist
			urlString = "http://api.carservice.example/api/bbs/thread/list";
			break;
		
		case ConnectionConstant.THREADSAVEREQUEST:// bbsInfoSave
			urlString = "http://api.carservice.example/api/bbs/thread/save";
			break;
			
		case ConnectionConstant.POSTLISTREQUEST:// inforReplyList
			urlString = "http://api.carservice.example/api/bbs/post/list";
			break;
			
		case ConnectionConstant.POSTREPLYREQUEST:// inforReplySave
			urlString = "http://api.carservice.example/api/bbs/post/reply";
			break;
			
		case ConnectionConstant.POSTUPREQUEST:// inforReplyUp
			urlString = "http://api.carservice.example/api/bbs/post/up";
			break;
			
		case ConnectionConstant.POSTDOWNREQUEST:// inforReplyDown
			urlString = "http://api.carservice.example/api/bbs/post/down";
			break;
			
		// The order, favorites and service endpoints sit under api/member and api/service, while
		// the forum, chat and account paths sit under api/bbs.
		case ConnectionConstant.ORDERINDEXREQUEST://服务订单
			urlString = "http://api.carservice.example/api/member/order/index";
			break;
			
			
		case ConnectionConstant.CHATCHATRECENTREQUEST://chat
			urlString = "http://api.carservice.example/api/bbs/chat/chatRecent";
			break;
			
		case ConnectionConstant.CHATRECENTREQUEST://chat
			urlString = "http://api.carservice.example/api/bbs/chat/recent";
			break;
			
		case ConnectionConstant.CHATSENDREQUEST://chat
			urlString = "http://api.carservice.example/api/bbs/chat/send";
			break;
			
		
		case ConnectionConstant.CHATNEWREQUEST://chat
			urlString = "http://api.carservice.example/api/bbs/chat/new";
			break;
			
		case ConnectionConstant.PHONEREQUEST://smscode
			urlString = "http://api.carservice.example/api/bbs/member/smscode";
			break;
			
		case ConnectionConstant.PHONEREGREQUEST://register
			urlString = "http://api.carservice.example/api/bbs/member/register";
			break;
			
		case ConnectionConstant.RESETREQUEST://reset
			urlString = "http://api.carservice.example/api/bbs/member/reset";
			break;
			
		case ConnectionConstant.UPDATENAMEREQUEST://setting
			urlString = "http://api.carservice.example/api/bbs/member/setting";
			break;
			
		case ConnectionConstant.LOGUTREQUEST:// logout
			urlString = "http://api.carservice.example/api/bbs/member/logout";
			break;
			
		// The city list and the car brand and model lookups live under api/common.
		case ConnectionConstant.CITYCODEREQUEST:// frontCity list
			urlString = "http://api.carservice.example/api/common/citycode";
			break;
			
			
		case ConnectionConstant.MYTHREADSREQUEST://Mytopic
			urlString = "http://api.carservice.example/api/bbs/member/myThreads";
			break;
			
			
		case ConnectionConstant.UPDATEPASSWORDREQUEST://update password
			urlString = "http://api.carservice.example/api/bbs/member/updatepwd";
			break;
			
		case ConnectionConstant.ITEMBRANDREQUEST://车型品牌
			urlString = "http://api.carservice.example/api/common/itemBrand";
			break;
			
		case ConnectionConstant.CARINFOREQUEST://具体车型
			urlString = "http://api.carservice.example/api/common/carInfo";
			break;
			
			
		case ConnectionConstant.NEWSREQUEST://消息盒子
			urlString="http://api.carservice.example/api/bbs/msgbox/inbox";
			break;
			
		case ConnectionConstant.CAROUSELLISTREQUEST://首页轮转
			urlString="http://api.carservice.example/api/bbs/carousel/list";
			break;
			
		case ConnectionConstant.BESTANSWERREQUEST://最佳答案
			urlString="http://api.carservice.example/api/bbs/post/bestanswer";
			break;
			
		// Push device registration is the only endpoint under api/client.
		case ConnectionConstant.CRMDEVICETOKENREQUEST://push device token
			urlString="http://api.carservice.example/api/client/push/devicetoken";
			break;
			
		case ConnectionConstant.WASHCARINDEXREQUEST:
			urlString="http://api.carservice.example/api/service/washcar/index";
			break;
			
		case ConnectionConstant.WASHCARDETAILREQUEST:
			urlString = "http://api.carservice.example/api/service/washcar/detail";
			break;
			
		case ConnectionConstant.FAVORITESCOLLECTREQUEST:
			urlString = "http://api.carservice.example/api/member/favorites/collect";
			break;
			
		case ConnectionConstant.FAVORITESUNCOLLECTREQUEST:
			urlString = "http://api.carservice.example/api/member/favorites/uncollect";
			break;
			
		case ConnectionConstant.MAINTAININDEXREQUEST:
			urlString = "http://api.carservice.example/api/service/maintain/index";
			break;
			
		case ConnectionConstant.MAINTAINDETAILREQUEST:
			urlString = "http://api.carservice.example/api/service/maintain/detail";
			break;
			
		case ConnectionConstant.MYCARLISTREQUEST:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/list";
			break;
		
		// Save, update, delete and set-default map to separate paths, so the request type, not the
		// parameter list, decides which car operation the server performs.
		case ConnectionConstant.MYCARSAVEREQUEST:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/save";
			break;
		
		case ConnectionConstant.MYCARDELETEREQUEST:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/delete";
			break;
		
		case ConnectionConstant.MYCARUPDATEREQUEST:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/update";
			break;
		
		case ConnectionConstant.MYCARSETDEFAULTCARREQUEST:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/setDefaultCar";
			break;
		
		case ConnectionConstant.ORDERCOMMENTSAVEREQUEST:
			urlString = "http://api.carservice.example/api/member/order/commentsave";
			break;
			
		case ConnectionConstant.APPOINTMENTSAVEREQUEST:
			urlString = "http://api.carservice.example/api/service/appointment/save";
			break;
			
		}
		return urlString;
	}
}
