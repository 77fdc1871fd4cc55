package com.dravedor.chetaotao.logic.request;

public class RequestURL {

	public RequestURL() {

	}

	public String getApiUrl(int requestEntitytype) {
		String urlString = null;
		switch (requestEntitytype) {
		case 1001:// login
			urlString = "http://api.carservice.example/api/bbs/member/login";
			break;
		
		case 1002:// bbslist
			urlString = "http://api.carservice.example/api/bbs/thread/list";
			break;
		
		case 1003:// bbsInfoSave
			urlString = "http://api.carservice.example/api/bbs/thread/save";
			break;
			
		case 1004:// inforReplyList
			urlString = "http://api.carservice.example/api/bbs/post/list";
			break;
			
		case 1005:// inforReplySave
			urlString = "http://api.carservice.example/api/bbs/post/reply";
			break;
			
		case 1006:// inforReplyUp
			urlString = "http://api.carservice.example/api/bbs/post/up";
			break;
			
		case 1007:// inforReplyDown
			urlString = "http://api.carservice.example/api/bbs/post/down";
			break;
			
		case 1038://服务订单
			urlString = "http://api.carservice.example/api/member/order/index";
			break;
			
			
		case 1008://chat
			urlString = "http://api.carservice.example/api/bbs/chat/chatRecent";
			break;
			
		case 1009://chat
			urlString = "http://api.carservice.example/api/bbs/chat/recent";
			break;
			
		case 1010://chat
			urlString = "http://api.carservice.example/api/bbs/chat/send";
			break;
			
		
		case 1011://chat
			urlString = "http://api.carservice.example/api/bbs/chat/new";
			break;
			
		case 1012://smscode
			urlString = "http://api.carservice.example/api/bbs/member/smscode";
			break;
			
		case 1013://register
			urlString = "http://api.carservice.example/api/bbs/member/register";
			break;
			
		case 1014://reset
			urlString = "http://api.carservice.example/api/bbs/member/reset";
			break;
			
		case 1015://setting
			urlString = "http://api.carservice.example/api/bbs/member/setting";
			break;
			
		case 1017:// logout
			urlString = "http://api.carservice.example/api/bbs/member/logout";
			break;
			
		case 1018:// frontCity list
			urlString = "http://api.carservice.example/api/common/citycode";
			break;
			
			
		case 1019://Mytopic
			urlString = "http://api.carservice.example/api/bbs/member/myThreads";
			break;
			
			
		case 1020://update password
			urlString = "http://api.carservice.example/api/bbs/member/updatepwd";
			break;
			
		case 1021://车型品牌
			urlString = "http://api.carservice.example/api/common/itemBrand";
			break;
			
		case 1022://具体车型
			urlString = "http://api.carservice.example/api/common/carInfo";
			break;
			
			
		case 1023://消息盒子
			urlString="http://api.carservice.example/api/bbs/msgbox/inbox";
			break;
			
		case 1024://首页轮转
			urlString="http://api.carservice.example/api/bbs/carousel/list";
			break;
			
		case 1025://最佳答案
			urlString="http://api.carservice.example/api/bbs/post/bestanswer";
			break;
			
		case 1026://push device token
			urlString="http://api.carservice.example/api/client/push/devicetoken";
			break;
			
		case 1027:
			urlString="http://api.carservice.example/api/service/washcar/index";
			break;
			
		case 1028:
			urlString = "http://api.carservice.example/api/service/washcar/detail";
			break;
			
		case 1029:
			urlString = "http://api.carservice.example/api/member/favorites/collect";
			break;
			
		case 1030:
			urlString = "http://api.carservice.example/api/member/favorites/uncollect";
			break;
			
		case 1031:
			urlString = "http://api.carservice.example/api/service/maintain/index";
			break;
			
		case 1032:
			urlString = "http://api.carservice.example/api/service/maintain/detail";
			break;
			
		case 1033:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/list";
			break;
		
		case 1034:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/save";
			break;
		
		case 1035:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/delete";
			break;
		
		case 1036:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/update";
			break;
		
		case 1037:
			urlString = "http://api.carservice.example/api/bbs/member/mycar/setDefaultCar";
			break;
		
		case 1039:
			urlString = "http://api.carservice.example/api/member/order/commentsave";
			break;
			
		case 1040:
			urlString = "http://api.carservice.example/api/service/appointment/save";
			break;
			
		}
		return urlString;
	}
}
