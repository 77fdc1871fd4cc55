package com.dravedor.chetaotao.logic.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravedor.chetaotao.http.connection.BaseRequestTask;
import com.dravedor.chetaotao.http.connection.ConnectionTask;
import com.dravedor.chetaotao.http.connection.IRequestCallback;
import com.dravedor.chetaotao.util.json.JsonParseManager;

/**
 * JSON request whose response parser is chosen by type. Parsed results and errors both go to
 * handler.
 */
public class JSONRequest extends Request implements IRequestCallback {

	public JSONRequest(Handler handler, String httpUrl, Context context,
			int type) {
		super(handler, httpUrl, context, type);
	}

	/**
	 * Leaves handler null and type 0. onReceiveData then matches no case, and the error callbacks
	 * send nothing.
	 */
	public JSONRequest(String httpUrl) {
		super(httpUrl);
	}

	@Override
	public void onReceiveData(final String jsonStr) {
		Log.i("jsonStr666666666", jsonStr);
		// Each type code picks a parser that posts its result to handler. Several codes share a
		// parser: 1003 and 1005, 1021 and 1022, 1027 and 1031, 1028 and 1032, and 1012 with 1034
		// to 1037 and 1039. Codes without a case, such as 1016, fall to default, so the response
		// is dropped and handler gets no message.
		switch (type) {
		case 1001:
			JsonParseManager.getInstance().ParseLoginResponse(jsonStr, handler);
			break;
		case 1002:
			JsonParseManager.getInstance()
					.ParseThreadListResponse(jsonStr, handler);
			break;
		case 1003:
			JsonParseManager.getInstance().ParseThreadSaveResponse(jsonStr,
					handler);
			break;
		case 1004:
			JsonParseManager.getInstance().ParsePostListResponse(jsonStr,
					handler);
			break;
		case 1005:
			JsonParseManager.getInstance().ParseThreadSaveResponse(jsonStr,
					handler);
			break;
		case 1006:
			JsonParseManager.getInstance()
					.ParsePostUpResponse(jsonStr, handler);
			break;
		case 1007:
			JsonParseManager.getInstance().ParsePostDownResponse(jsonStr,
					handler);
			break;
		case 1008:
			JsonParseManager.getInstance().ParseChatRecentListResponse(jsonStr,
					handler);
			break;
		case 1009:
			JsonParseManager.getInstance().ParseRecentListResponse(jsonStr,
					handler);
			break;
		case 1010:
			JsonParseManager.getInstance()
					.ParseChatSendResponse(jsonStr, handler);
			break;
		case 1011:
			JsonParseManager.getInstance()
					.ParseChatNewResponse(jsonStr, handler);
			break;
		case 1012:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr, handler);
			break;
		case 1013:
			JsonParseManager.getInstance().ParsePhoneRegeResponse(jsonStr,
					handler);
			break;
		case 1014:
			JsonParseManager.getInstance()
					.ParseRegistResponse(jsonStr, handler);
			break;
		case 1015:
			JsonParseManager.getInstance().ParseUpdateNameResponse(jsonStr,
					handler);
			break;
		case 1017:
			JsonParseManager.getInstance().ParseMyLogoutResponse(jsonStr,
					handler);
			break;
		case 1018:
			JsonParseManager.getInstance().ParseFrontCityResponse(jsonStr,
					handler);
			break;
		case 1019:
			JsonParseManager.getInstance()
					.ParseMyTopicResponse(jsonStr, handler);
			break;
		case 1020:
			JsonParseManager.getInstance().ParseUpdateResponse(jsonStr,
					handler);
			break;
		case 1021:
			JsonParseManager.getInstance().ParseItemBrandResponse(jsonStr,
					handler);
			break;
		case 1022:
			JsonParseManager.getInstance().ParseItemBrandResponse(jsonStr,
					handler);
			break;
		case 1023:
			JsonParseManager.getInstance().ParseNewsResponse(jsonStr, handler);
			break;
		case 1024:
			JsonParseManager.getInstance().ParseCarouselListResponse(jsonStr,
					handler);
			break;
		case 1025:
			JsonParseManager.getInstance().ParseAnswerResponse(jsonStr, handler);
			break;
		case 1026:
			JsonParseManager.getInstance().ParseMyDeviceTokenResponse(jsonStr,
					handler);
			break;
		case 1027:
			JsonParseManager.getInstance().ServiceShopListResponse(jsonStr,
					handler);
			break;
		case 1028: // 服务店详情
			JsonParseManager.getInstance().ServiceShopDetailResponse(jsonStr,
					handler);
			break;
		// 收藏
		case 1029:
			JsonParseManager.getInstance().CollectResponse(jsonStr, handler);
			break;
		// 取消收藏
		case 1030:
			JsonParseManager.getInstance().UnCollectResponse(jsonStr, handler);
			break;
		case 1031:
			JsonParseManager.getInstance().ServiceShopListResponse(jsonStr,
					handler);
			break;
		case 1032:
			JsonParseManager.getInstance().ServiceShopDetailResponse(jsonStr,
					handler);
			break;
		case 1033:
			JsonParseManager.getInstance().ParseMyCarListResponse(jsonStr,handler);
			break;
		case 1034:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case 1035:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case 1036:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case 1037:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case 1038:
			JsonParseManager.getInstance().ParseMyOrderListResponse(jsonStr,handler);
			break;
		case 1039:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case 1040:
			JsonParseManager.getInstance().ParseMyOrderDataResponse(jsonStr,handler);
			break;
		default:
			break;
		}

	}

	@Override
	protected ConnectionTask createConnectionTask() {
		// Returns null if construction throws. getJSONResponse then catches the
		// NullPointerException and returns taskhandle unchanged, which is null on first use.
		ConnectionTask ct = null;
		try {

			ct = new BaseRequestTask(this, httpRequestUrl, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ct;
	}

}
