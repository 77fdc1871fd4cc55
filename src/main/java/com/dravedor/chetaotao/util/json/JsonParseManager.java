/*
 * Turns the raw text of server replies into Android Handler messages, with one method per kind of
 * reply and one shared static instance. Each method posts HTTPERROR for a null body, otherwise
 * parses the text with Gson into a response type, checks its code and posts a message whose what
 * names the outcome, with the parsed detail as obj where there is one. Any exception inside the
 * try, including a null code, becomes DATAFORMATEERROR. Eight methods post at once and map every
 * non-"200" code to a FAIL what; the other twenty-two post after delaytime ms and react only to
 * "200" and "999", the latter as TOKEN_DISABLE. Login success writes StaticValues.token, and six
 * methods copy the reply's description into StaticValues.description before checking the code.
 */
package com.dravedor.chetaotao.util.json;

import android.os.Handler;

import com.google.gson.Gson;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.response.ApiResponse;
import com.dravedor.chetaotao.logic.response.LoginResponse;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.GossipPage;
import com.dravedor.chetaotao.logic.response.community.MyGossipResponse;
import com.dravedor.chetaotao.logic.response.community.carousel.CarouselPage;
import com.dravedor.chetaotao.logic.response.community.carousel.CarouselResponse;
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarData;
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarResponse;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderDataResponse;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderPage;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderResponse;
import com.dravedor.chetaotao.logic.response.community.reply.MyReplyResponse;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyPage;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailPage;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailResponse;
import com.dravedor.chetaotao.logic.response.community.service.ShopPage;
import com.dravedor.chetaotao.logic.response.community.service.ShopResponse;
import com.dravedor.chetaotao.logic.response.login.CityData;
import com.dravedor.chetaotao.logic.response.login.MyCityResponse;
import com.dravedor.chetaotao.logic.response.message.ChatData;
import com.dravedor.chetaotao.logic.response.message.MessagePage;
import com.dravedor.chetaotao.logic.response.message.MyChatResponse;
import com.dravedor.chetaotao.logic.response.message.MyMessageResponse;
import com.dravedor.chetaotao.logic.response.my.brand.BrandData;
import com.dravedor.chetaotao.logic.response.my.brand.BrandResponse;
import com.dravedor.chetaotao.logic.response.my.topic.NewsPage;
import com.dravedor.chetaotao.logic.response.my.topic.NewsResponse;
import com.dravedor.chetaotao.logic.response.my.topic.TopicPage;
import com.dravedor.chetaotao.logic.response.my.topic.TopicResponse;

import java.util.List;

/**
 * Json解析管理类
 */
public class JsonParseManager {

	/** 实例对象 */
	public static JsonParseManager jpmInstance = new JsonParseManager();

	/** 延迟 */
	private final int delaytime = 500;

	/**
	 * Returns the instance held in the public static jpmInstance, which is created when the class
	 * loads. The class keeps no per-call state besides the constant delaytime, so callers share
	 * only the StaticValues fields that some methods write.
	 */
	public static JsonParseManager getInstance() {
		return jpmInstance;
	}

	/**
	 * 登录解析
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseLoginResponse(final String strContent,
			final Handler handler) {

		// A null body is reported as HTTPERROR and parsing is skipped. An empty string is not
		// caught here: Gson's fromJson returns null for it, so the getCode call below throws and
		// the catch posts DATAFORMATEERROR.
		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		LoginResponse loginResponse = new LoginResponse();
		Gson g = new Gson();
		try {
			// Gson maps the JSON fields onto LoginResponse. Text that is not valid JSON, or that
			// does not fit the declared field types, throws, and the catch turns that into
			// DATAFORMATEERROR.
			loginResponse = g.fromJson(strContent, LoginResponse.class);

			// The code is compared with the string "200". If getCode returns null, the equals call
			// throws and the reply ends up as DATAFORMATEERROR, not LOGINFAIL.
			if (loginResponse.getCode().equals("200")) {// 200

				MemberField memberAuth = loginResponse.getDetail();
				if (memberAuth != null) {
					// The token is stored before the success message is posted, so the handler
					// that receives LOGINSUCCESS can already read StaticValues.token. A null
					// detail leaves the previous token in place.
					StaticValues.token = memberAuth.getToken();
					handler.sendMessage(handler.obtainMessage(HandlerValues.LOGINSUCCESS,
							memberAuth));
				}else{
					// A "200" reply without a detail object counts as malformed data, not as a
					// failed login.
					handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
				}
			} else {
				// Every other code, "999" included, is reported as LOGINFAIL. This method has no
				// TOKEN_DISABLE branch.
				handler.sendMessage(handler.obtainMessage(HandlerValues.LOGINFAIL));
			}
		} catch (Exception ex) {
			// Any exception thrown in the try ends here, not only a Gson parse error; for example
			// a NullPointerException from a null code.
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 手机号验证码登录解析
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParsePhoneRegeResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		LoginResponse loginResponse = new LoginResponse();
		Gson g = new Gson();
		try {
			loginResponse = g.fromJson(strContent, LoginResponse.class);

			// The description is copied before the code check, so it is set for success and
			// failure alike and overwrites whatever an earlier call stored. The receiver of either
			// REGISTERSUCCESS or REGISTERFAIL finds the latest reply's description there.
			StaticValues.description = loginResponse.getDescription();

			// Unlike ParseLoginResponse, this method leaves StaticValues.token untouched, even on
			// success.
			if (loginResponse.getCode().equals("200")) {// 200

				MemberField memberAuth = loginResponse.getDetail();
				if (memberAuth != null) {
					// The MemberField detail travels as msg.obj, so the receiver has to cast it
					// back to MemberField.
					handler.sendMessage(handler.obtainMessage(
							HandlerValues.REGISTERSUCCESS, memberAuth));
				}else{
					handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
				}
			} else {
				// Any non-"200" code, "999" included, maps to REGISTERFAIL with no obj.
				handler.sendMessage(handler.obtainMessage(
						HandlerValues.REGISTERFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 获取验证码解析
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParsePhoneResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		// This method reads only code and description, so the plain ApiResponse type is enough.
		ApiResponse phoneResponse = new ApiResponse();
		Gson g = new Gson();
		try {
			phoneResponse = g.fromJson(strContent, ApiResponse.class);

			StaticValues.description = phoneResponse.getDescription();
			if (phoneResponse.getCode().equals("200")) {// 200

				// PHONESUCCESS carries no obj. A receiver that needs the server text reads
				// StaticValues.description, which was set just above.
				handler.sendMessage(handler.obtainMessage(HandlerValues.PHONESUCCESS));
			} else {
				// Any non-"200" code gives PHONEFAIL. A null code throws first and gives
				// DATAFORMATEERROR instead.
				handler.sendMessage(handler.obtainMessage(HandlerValues.PHONEFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 注册登录解析
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseRegistResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		ApiResponse phoneResponse = new ApiResponse();
		Gson g = new Gson();
		try {
			// Parses the same ApiResponse shape as ParsePhoneResponse and also refreshes
			// StaticValues.description before checking the code.
			phoneResponse = g.fromJson(strContent, ApiResponse.class);

			StaticValues.description = phoneResponse.getDescription();
			if (phoneResponse.getCode().equals("200")) {// 200

				// Success posts UPDATEPASSWORDSUCCESS, the same what that ParseUpdateResponse
				// posts. A handler receiving it cannot tell from msg.what which of the two methods
				// sent it.
				handler.sendMessage(handler.obtainMessage(HandlerValues.UPDATEPASSWORDSUCCESS));
			} else {
				// Non-"200" codes post UPDATEPASSWORDFAIL with no obj.
				handler.sendMessage(handler.obtainMessage(HandlerValues.UPDATEPASSWORDFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 更新解析
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseUpdateResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		ApiResponse phoneResponse = new ApiResponse();
		Gson g = new Gson();
		try {
			// Uses the same steps as ParseRegistResponse: the description is stored first, then
			// the code picks between UPDATEPASSWORDSUCCESS and UPDATEPASSWORDFAIL, neither with an
			// obj.
			phoneResponse = g.fromJson(strContent, ApiResponse.class);

			StaticValues.description = phoneResponse.getDescription();
			if (phoneResponse.getCode().equals("200")) {// 200

				handler.sendMessage(handler.obtainMessage(HandlerValues.UPDATEPASSWORDSUCCESS));
			} else {
				handler.sendMessage(handler.obtainMessage(HandlerValues.UPDATEPASSWORDFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 论坛列表
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseThreadListResponse(final String strContent,
			final Handler handler) {

		// This parser and the others that use sendMessageDelayed post each message delaytime, 500
		// ms, after the call. That includes the HTTPERROR for a null body.
		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// MyGossipResponse must provide getCode and a GossipPage detail. A JSON shape that
			// does not fit throws, and the catch posts DATAFORMATEERROR after the same delay.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				GossipPage gossipPage = myGossipResponse.getDetail();
				if (gossipPage != null) {
					// Example: a reply with code "200" and a non-null detail posts
					// THREADLISTSUCCESS with the GossipPage as obj 500 ms later. The same reply
					// with detail null posts DATAFORMATEERROR instead.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.THREADLISTSUCCESS, gossipPage),
							delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				// Code "999" becomes TOKEN_DISABLE. Any other code, such as "500", posts no
				// message at all, so the handler hears nothing from this call.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			// The error message is delayed like the success messages, so every outcome reaches the
			// handler at the same offset.
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 服务商户列表
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ServiceShopListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		ShopResponse shopResponse = new ShopResponse();
		Gson g = new Gson();

		try {
			// Follows the same flow as the thread list, with ShopResponse as the parse target and
			// a ShopPage as the payload.
			shopResponse = g.fromJson(strContent, ShopResponse.class);
			if (shopResponse.getCode().equals("200")) {// 200

				ShopPage shopPage = shopResponse.getDetail();
				if (shopPage != null) {
					// SERVICESHOPSUCCESS carries the ShopPage as obj once the 500 ms delay has
					// passed.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.SERVICESHOPSUCCESS, shopPage),
							delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (shopResponse.getCode().equals("999")) {// 999
				// As in the other delayed parsers, codes other than "200" and "999" post nothing.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 服务商户详情
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ServiceShopDetailResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		ShopDetailResponse shopResponse = new ShopDetailResponse();
		Gson g = new Gson();

		try {
			// Parses into ShopDetailResponse, whose detail is a single ShopDetailPage.
			shopResponse = g.fromJson(strContent, ShopDetailResponse.class);
			if (shopResponse.getCode().equals("200")) {// 200

				ShopDetailPage shopDetailPage = shopResponse.getDetail();
				if (shopDetailPage != null) {
					// SERVICESHOPDETAILSUCCESS carries the ShopDetailPage. A "200" reply with no
					// detail becomes DATAFORMATEERROR.
					handler.sendMessageDelayed(handler.obtainMessage(
							HandlerValues.SERVICESHOPDETAILSUCCESS, shopDetailPage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (shopResponse.getCode().equals("999")) {// 999
				// Token expiry is reported through TOKEN_DISABLE, the same way as in the list
				// parsers.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 收藏我的商户
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void CollectResponse(final String strContent, final Handler handler) {

		// Unlike the shop list and detail parsers, this one posts at once with sendMessage. Its
		// result can therefore reach a shared handler before a delayed message that another parser
		// posted up to 500 ms earlier.
		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		ApiResponse apiResponse = new ApiResponse();
		Gson g = new Gson();
		try {
			apiResponse = g.fromJson(strContent, ApiResponse.class);

			// StaticValues.description is refreshed before the code check, so it holds this
			// reply's text whatever the outcome.
			StaticValues.description = apiResponse.getDescription();

			if (apiResponse.getCode().equals("200")) {// 200

				handler.sendMessage(handler.obtainMessage(HandlerValues.COLLECTSUCCESS));
			} else {
				// A failed collect is posted as PHONEFAIL, the same what used by
				// ParsePhoneResponse. A handler serving both flows gets one failure value for
				// either.
				handler.sendMessage(handler.obtainMessage(
						HandlerValues.PHONEFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 取消收藏我的商户
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void UnCollectResponse(final String strContent, final Handler handler) {

		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		ApiResponse apiResponse = new ApiResponse();
		Gson g = new Gson();
		try {
			// Parses the same ApiResponse shape as CollectResponse and stores the description the
			// same way.
			apiResponse = g.fromJson(strContent, ApiResponse.class);

			StaticValues.description = apiResponse.getDescription();

			if (apiResponse.getCode().equals("200")) {// 200

				// Only the success what differs from CollectResponse. Failure is again PHONEFAIL
				// with no obj.
				handler.sendMessage(handler.obtainMessage(HandlerValues.UNCOLLECTSUCCESS));
			} else {
				handler.sendMessage(handler.obtainMessage(
						HandlerValues.PHONEFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 发表论坛
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseThreadSaveResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// Reuses MyGossipResponse as the parse target but reads only its code. No detail from
			// the reply is forwarded.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				// THREADSAVESUCCESS carries no obj, so the receiver gets no record of the saved
				// item.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.THREADSAVESUCCESS),
						delaytime);
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 评论列表
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParsePostListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyReplyResponse myreplyResponse = new MyReplyResponse();
		Gson g = new Gson();

		try {
			// Parses into MyReplyResponse, whose detail is a ReplyPage.
			myreplyResponse = g.fromJson(strContent, MyReplyResponse.class);
			if (myreplyResponse.getCode().equals("200")) {// 200

				ReplyPage replyPage = myreplyResponse.getDetail();
				if (replyPage != null) {
					// POSTLISTSUCCESS carries the ReplyPage as obj. A "200" reply without a detail
					// becomes DATAFORMATEERROR.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.POSTLISTSUCCESS,
									replyPage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myreplyResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 点赞
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParsePostUpResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// Only the code is read. A well-formed reply yields POSTUPSUCCESS for "200",
			// TOKEN_DISABLE for "999", and nothing for any other code.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.POSTUPSUCCESS),
						delaytime);
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 点踩
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParsePostDownResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// Does the same as ParsePostUpResponse, with POSTDOWNSUCCESS as the success what.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.POSTDOWNSUCCESS),
						delaytime);
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 设备令牌上报
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyDeviceTokenResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		ApiResponse apiResponse = new ApiResponse();
		Gson g = new Gson();

		try {
			// Uses ApiResponse but, unlike the immediate ApiResponse parsers, does not write
			// StaticValues.description.
			apiResponse = g.fromJson(strContent, ApiResponse.class);
			if (apiResponse.getCode().equals("200")) {// 200

				// CRMDEVICETOKENSUCCESS has no obj.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.CRMDEVICETOKENSUCCESS),
						delaytime);
			} else if (apiResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 论坛回复
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseAnswerResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// Parses with MyGossipResponse and reads only its code.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				// Success is posted as BESTANSWERSSUCCESS, with no obj.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.BESTANSWERSSUCCESS),
						delaytime);
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 聊天记录
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseChatRecentListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyMessageResponse myMessageResponse = new MyMessageResponse();
		Gson g = new Gson();

		try {
			// Parses into MyMessageResponse, the same type ParseChatNewResponse uses. Both deliver
			// a MessagePage.
			myMessageResponse = g
					.fromJson(strContent, MyMessageResponse.class);
			if (myMessageResponse.getCode().equals("200")) {// 200

				MessagePage messagePage = myMessageResponse.getDetail();
				if (messagePage != null) {
					// CHATRECENTSUCCESS carries the MessagePage. ParseChatNewResponse posts the
					// same page type under CHATNEWSUCCESS, so only msg.what tells the two apart.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.CHATRECENTSUCCESS,
									messagePage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myMessageResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 最近联系人
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseRecentListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyChatResponse myChatResponse = new MyChatResponse();
		Gson g = new Gson();

		try {
			// MyChatResponse's detail is a List<ChatData>, not a page object.
			myChatResponse = g.fromJson(strContent, MyChatResponse.class);
			if (myChatResponse.getCode().equals("200")) {// 200

				List<ChatData> chatdataList = myChatResponse.getDetail();
				// Only a null list counts as malformed. An empty list, for example from "detail":
				// [], passes this check and is posted as RECENTSUCCESS with zero items.
				if (chatdataList != null) {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.RECENTSUCCESS,
									chatdataList), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myChatResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 聊天发送
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseChatSendResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyGossipResponse myGossipResponse = new MyGossipResponse();
		Gson g = new Gson();

		try {
			// Only the code of the MyGossipResponse is read.
			myGossipResponse = g.fromJson(strContent, MyGossipResponse.class);
			if (myGossipResponse.getCode().equals("200")) {// 200

				// SENDSUCCESS has no obj, so the receiver learns only that the send was accepted.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.SENDSUCCESS),
						delaytime);
			} else if (myGossipResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 聊天新消息
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseChatNewResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyMessageResponse myChatResponse = new MyMessageResponse();
		Gson g = new Gson();

		try {
			// Parses into the same MyMessageResponse type as the recent chat list.
			myChatResponse = g.fromJson(strContent, MyMessageResponse.class);
			if (myChatResponse.getCode().equals("200")) {// 200

				MessagePage chatPage = myChatResponse.getDetail();
				// A null MessagePage becomes DATAFORMATEERROR, as it does for the recent chat
				// list.
				if (chatPage != null) {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.CHATNEWSUCCESS,
									chatPage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myChatResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 退出登录
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyLogoutResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		ApiResponse apiResponse = new ApiResponse();
		Gson g = new Gson();

		try {
			// Parses with ApiResponse and reads only the code. This method does not clear
			// StaticValues.token, whatever the outcome.
			apiResponse = g.fromJson(strContent, ApiResponse.class);
			if (apiResponse.getCode().equals("200")) {// 200

				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.LOGOUTSUCCESS),
						delaytime);
			} else if (apiResponse.getCode().equals("999")) {// 999
				// A "999" reply to logout also posts TOKEN_DISABLE, and other non-"200" codes post
				// nothing.
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 修改昵称
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseUpdateNameResponse(final String strContent,
			final Handler handler) {

		// This parser posts immediately with sendMessage, unlike the delayed parsers before and
		// after it.
		if (strContent == null) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.HTTPERROR));
			return;
		}

		LoginResponse loginResponse = new LoginResponse();
		Gson g = new Gson();
		try {
			// The reply is parsed as a LoginResponse, so the updated member data arrives as a
			// MemberField detail.
			loginResponse = g.fromJson(strContent, LoginResponse.class);

			if (loginResponse.getCode().equals("200")) {// 200

				MemberField memberAuth = loginResponse.getDetail();
				if (memberAuth != null) {
					// UPDATENAMESUCCESS carries the MemberField. StaticValues.token stays
					// unchanged, unlike in ParseLoginResponse.
					handler.sendMessage(handler.obtainMessage(
							HandlerValues.UPDATENAMESUCCESS, memberAuth));
				}else{
					handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
				}
			} else {
				// A non-"200" code posts LOGINFAIL, the same what as a failed login, so a handler
				// serving both flows sees one failure value.
				handler.sendMessage(handler.obtainMessage(HandlerValues.LOGINFAIL));
			}
		} catch (Exception ex) {
			handler.sendMessage(handler.obtainMessage(HandlerValues.DATAFORMATEERROR));
			return;
		}
	}

	/**
	 * 我的话题
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyTopicResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		TopicResponse topicResponse = new TopicResponse();
		Gson g = new Gson();
		try {
			// Parses into TopicResponse, whose detail is a TopicPage.
			topicResponse = g.fromJson(strContent, TopicResponse.class);
			if (topicResponse.getCode().equals("200")) {// 200

				TopicPage topicPage = topicResponse.getDetail();
				if (topicPage != null) {
					// MYTOPICSUCCESS carries the TopicPage as obj after the delay.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.MYTOPICSUCCESS,
									topicPage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (topicResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * ItemBrand
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseItemBrandResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		BrandResponse brandResponse = new BrandResponse();
		Gson g = new Gson();
		try {
			// BrandResponse's detail is a List<BrandData>.
			brandResponse = g.fromJson(strContent, BrandResponse.class);
			if (brandResponse.getCode().equals("200")) {// 200

				List<BrandData> brandData = brandResponse.getDetail();
				// As with the other list replies, an empty list passes this check and is posted as
				// BRANDSUCCESS. Only a null list becomes DATAFORMATEERROR.
				if (brandData != null) {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.BRANDSUCCESS,
									brandData), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (brandResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 新闻列表
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseNewsResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		NewsResponse newsResponse = new NewsResponse();
		Gson g = new Gson();
		try {
			// Parses into NewsResponse, whose detail is a NewsPage.
			newsResponse = g.fromJson(strContent, NewsResponse.class);
			if (newsResponse.getCode().equals("200")) {// 200

				NewsPage newsPage = newsResponse.getDetail();
				if (newsPage != null) {
					// NEWSSUCCESS carries the NewsPage as obj.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.NEWSSUCCESS, newsPage),
							delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (newsResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * 城市列表
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseFrontCityResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyCityResponse myCityResponse = new MyCityResponse();
		Gson g = new Gson();

		try {
			// MyCityResponse's detail is a List<CityData>.
			myCityResponse = g.fromJson(strContent, MyCityResponse.class);
			if (myCityResponse.getCode().equals("200")) {// 200

				List<CityData> cityList = myCityResponse.getDetail();
				if (cityList != null) {
					// CITYCODESUCCESS carries the city list, which may be empty. A "999" reply is
					// still checked for this list and gives TOKEN_DISABLE.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.CITYCODESUCCESS,
									cityList), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myCityResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * my carousel list
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseCarouselListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		CarouselResponse carouselResponse = new CarouselResponse();
		Gson g = new Gson();

		try {
			// Parses into CarouselResponse, whose detail is a CarouselPage.
			carouselResponse = g.fromJson(strContent, CarouselResponse.class);
			if (carouselResponse.getCode().equals("200")) {// 200

				CarouselPage carouselPage = carouselResponse.getDetail();
				if (carouselPage != null) {
					// CAROUSELSSUCCESS carries the CarouselPage as obj.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.CAROUSELSSUCCESS,
									carouselPage), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (carouselResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * my car list
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyCarListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyCarResponse myCarResponse = new MyCarResponse();
		Gson g = new Gson();

		try {
			// MyCarResponse's detail is a List<MyCarData>.
			myCarResponse = g.fromJson(strContent, MyCarResponse.class);
			if (myCarResponse.getCode().equals("200")) {// 200

				List<MyCarData> list = myCarResponse.getDetail();
				if (list != null) {
					// MYCARSUCCESS carries the list, which may be empty. A null detail gives
					// DATAFORMATEERROR.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.MYCARSUCCESS, list),
							delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myCarResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * my order list
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyOrderListResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyOrderResponse myOrderResponse = new MyOrderResponse();
		Gson g = new Gson();

		try {
			// Parses into MyOrderResponse, whose detail is a MyOrderPage.
			myOrderResponse = g.fromJson(strContent, MyOrderResponse.class);
			if (myOrderResponse.getCode().equals("200")) {// 200

				MyOrderPage page = myOrderResponse.getDetail();
				if (page != null) {
					// MYORDERSUCCESS carries the MyOrderPage as obj.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.MYORDERSUCCESS, page),
							delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myOrderResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}

	/**
	 * my order data
	 * 
	 * @param strContent
	 * @param handler
	 */
	public void ParseMyOrderDataResponse(final String strContent,
			final Handler handler) {

		if (strContent == null) {
			handler.sendMessageDelayed(
					handler.obtainMessage(HandlerValues.HTTPERROR), delaytime);
			return;
		}

		MyOrderDataResponse myOrderDataResponse = new MyOrderDataResponse();
		Gson g = new Gson();

		try {
			// Parses into MyOrderDataResponse, whose detail is a single MyOrderData rather than a
			// page.
			myOrderDataResponse = g.fromJson(strContent, MyOrderDataResponse.class);
			if (myOrderDataResponse.getCode().equals("200")) {// 200

				MyOrderData page = myOrderDataResponse.getDetail();
				if (page != null) {
					// MYORDERDATASUCCESS carries that MyOrderData.
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.MYORDERDATASUCCESS,
									page), delaytime);
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(HandlerValues.DATAFORMATEERROR), delaytime);
				}
			} else if (myOrderDataResponse.getCode().equals("999")) {// 999
				handler.sendMessageDelayed(
						handler.obtainMessage(HandlerValues.TOKEN_DISABLE),
						delaytime);
			}
		} catch (Exception ex) {
			// Any exception in the try ends here as DATAFORMATEERROR, delayed by 500 ms like every
			// other message from this method.
			handler.sendMessageDelayed(handler.obtainMessage(HandlerValues.DATAFORMATEERROR),
					delaytime);
			return;
		}
	}
}
