/*
 * Sends a request that returns a JSON string and routes the reply to a parser chosen by the type
 * set at construction. Each branch passes the raw string and this request's handler to the
 * JsonParseManager singleton. The parser, not this class, decides which messages reach the screen.
 * Timeouts and errors go through the callbacks inherited from Request.
 */
package com.dravedor.chetaotao.logic.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.http.connection.BaseRequestTask;
import com.dravedor.chetaotao.http.connection.ConnectionTask;
import com.dravedor.chetaotao.http.connection.IRequestCallback;
import com.dravedor.chetaotao.util.json.JsonParseManager;

public class JSONRequest extends Request implements IRequestCallback {

	/**
	 * The type chooses the parser branch in onReceiveData. The handler receives both parsed
	 * results and error messages.
	 */
	public JSONRequest(Handler handler, String httpUrl, Context context,
			int type) {
		super(handler, httpUrl, context, type);
	}

	/**
	 * With this form, type stays 0 until setType is called and the handler stays null until
	 * setHandler is called. While the handler is null, error callbacks post nothing and parsers
	 * are given null.
	 */
	public JSONRequest(String httpUrl) {
		super(httpUrl);
	}

	@Override
	public void onReceiveData(final String jsonStr) {
		// Logs the whole reply body at info level on every response.
		Log.i("jsonStr666666666", jsonStr);
		switch (type) {
		case ConnectionConstant.LOGINREQUEST:
			JsonParseManager.getInstance().ParseLoginResponse(jsonStr, handler);
			break;
		case ConnectionConstant.THREADLISTREQUEST:
			JsonParseManager.getInstance()
					.ParseThreadListResponse(jsonStr, handler);
			break;
		case ConnectionConstant.THREADSAVEREQUEST:
			JsonParseManager.getInstance().ParseThreadSaveResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.POSTLISTREQUEST:
			JsonParseManager.getInstance().ParsePostListResponse(jsonStr,
					handler);
			break;
		// Post replies are parsed by the same method as thread saves.
		case ConnectionConstant.POSTREPLYREQUEST:
			JsonParseManager.getInstance().ParseThreadSaveResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.POSTUPREQUEST:
			JsonParseManager.getInstance()
					.ParsePostUpResponse(jsonStr, handler);
			break;
		case ConnectionConstant.POSTDOWNREQUEST:
			JsonParseManager.getInstance().ParsePostDownResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.CHATCHATRECENTREQUEST:
			JsonParseManager.getInstance().ParseChatRecentListResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.CHATRECENTREQUEST:
			JsonParseManager.getInstance().ParseRecentListResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.CHATSENDREQUEST:
			JsonParseManager.getInstance()
					.ParseChatSendResponse(jsonStr, handler);
			break;
		case ConnectionConstant.CHATNEWREQUEST:
			JsonParseManager.getInstance()
					.ParseChatNewResponse(jsonStr, handler);
			break;
		case ConnectionConstant.PHONEREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr, handler);
			break;
		case ConnectionConstant.PHONEREGREQUEST:
			JsonParseManager.getInstance().ParsePhoneRegeResponse(jsonStr,
					handler);
			break;
		// A reset reply is parsed by the registration parser.
		case ConnectionConstant.RESETREQUEST:
			JsonParseManager.getInstance()
					.ParseRegistResponse(jsonStr, handler);
			break;
		case ConnectionConstant.UPDATENAMEREQUEST:
			JsonParseManager.getInstance().ParseUpdateNameResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.LOGUTREQUEST:
			JsonParseManager.getInstance().ParseMyLogoutResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.CITYCODEREQUEST:
			JsonParseManager.getInstance().ParseFrontCityResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.MYTHREADSREQUEST:
			JsonParseManager.getInstance()
					.ParseMyTopicResponse(jsonStr, handler);
			break;
		case ConnectionConstant.UPDATEPASSWORDREQUEST:
			JsonParseManager.getInstance().ParseUpdateResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.ITEMBRANDREQUEST:
			JsonParseManager.getInstance().ParseItemBrandResponse(jsonStr,
					handler);
			break;
		// Car info replies share the item-brand parser.
		case ConnectionConstant.CARINFOREQUEST:
			JsonParseManager.getInstance().ParseItemBrandResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.NEWSREQUEST:
			JsonParseManager.getInstance().ParseNewsResponse(jsonStr, handler);
			break;
		case ConnectionConstant.CAROUSELLISTREQUEST:
			JsonParseManager.getInstance().ParseCarouselListResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.BESTANSWERREQUEST:
			JsonParseManager.getInstance().ParseAnswerResponse(jsonStr, handler);
			break;
		case ConnectionConstant.CRMDEVICETOKENREQUEST:
			JsonParseManager.getInstance().ParseMyDeviceTokenResponse(jsonStr,
					handler);
			break;
		// The wash and maintain index lists share the service-shop list parser, and their detail
		// requests share the service-shop detail parser.
		case ConnectionConstant.WASHCARINDEXREQUEST:
			JsonParseManager.getInstance().ServiceShopListResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.WASHCARDETAILREQUEST: // 服务店详情
			JsonParseManager.getInstance().ServiceShopDetailResponse(jsonStr,
					handler);
			break;
		// 收藏
		case ConnectionConstant.FAVORITESCOLLECTREQUEST:
			JsonParseManager.getInstance().CollectResponse(jsonStr, handler);
			break;
		// 取消收藏
		case ConnectionConstant.FAVORITESUNCOLLECTREQUEST:
			JsonParseManager.getInstance().UnCollectResponse(jsonStr, handler);
			break;
		case ConnectionConstant.MAINTAININDEXREQUEST:
			JsonParseManager.getInstance().ServiceShopListResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.MAINTAINDETAILREQUEST:
			JsonParseManager.getInstance().ServiceShopDetailResponse(jsonStr,
					handler);
			break;
		case ConnectionConstant.MYCARLISTREQUEST:
			JsonParseManager.getInstance().ParseMyCarListResponse(jsonStr,handler);
			break;
		// Saving, deleting and updating a car, setting the default car, and saving an order
		// comment are all parsed by ParsePhoneResponse. That is the same parser used for the phone
		// request.
		case ConnectionConstant.MYCARSAVEREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case ConnectionConstant.MYCARDELETEREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case ConnectionConstant.MYCARUPDATEREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case ConnectionConstant.MYCARSETDEFAULTCARREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case ConnectionConstant.ORDERINDEXREQUEST:
			JsonParseManager.getInstance().ParseMyOrderListResponse(jsonStr,handler);
			break;
		case ConnectionConstant.ORDERCOMMENTSAVEREQUEST:
			JsonParseManager.getInstance().ParsePhoneResponse(jsonStr,handler);
			break;
		case ConnectionConstant.APPOINTMENTSAVEREQUEST:
			// An appointment save is parsed by the order-data parser, not by the
			// ParsePhoneResponse shared by the other save requests above.
			JsonParseManager.getInstance().ParseMyOrderDataResponse(jsonStr,handler);
			break;
		// A type with no case ends here: the reply is dropped and the handler gets no message.
		default:
			break;
		}

	}

	@Override
	protected ConnectionTask createConnectionTask() {
		// If building the task throws, the trace is printed and null is returned. getJSONResponse
		// then fails on the null task, and the failure reaches the handler through onError.
		ConnectionTask ct = null;
		try {

			ct = new BaseRequestTask(this, httpRequestUrl, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ct;
	}

}
