/*
 * Tab host built on ActivityGroup. The parallel arrays buttons and screens map each radio button
 * to its tab activity by index. onCheckedChanged starts or resumes that activity under an id from
 * "0" to "4" and shows its window in mainView. onCreate runs auto login first, then shows the tab
 * that is checked at start. When a token is then present, it requests the unread chat list, and
 * chatHandler adds up the unread counts, stores the total in StaticValues.chatCount and lights the
 * badge if any exist. The badge view is held in a static field, so other screens can call
 * chatImgVisible or chatImgGone on any MainActivity instance to change the badge of the one that
 * set it. The pending request is cancelled in onDestroy.
 */
package com.dravedor.chetaotao.ui.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.logic.request.JSONRequest;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.request.RequestURL;
import com.dravedor.chetaotao.logic.response.message.MessageData;
import com.dravedor.chetaotao.logic.response.message.MessagePage;
import com.dravedor.chetaotao.ui.community.CommunityActivity;
import com.dravedor.chetaotao.ui.community.GossipActivity;
import com.dravedor.chetaotao.ui.communityservice.CommunityServiceActivity;
import com.dravedor.chetaotao.ui.message.MessageActivity;
import com.dravedor.chetaotao.ui.my.MyActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

/**
 * The main screen: the tab bar's buttons show the five tab screens above it, each kept running
 * once shown. The unread badge on the message button belongs to the running main screen, so any
 * instance can show or hide it.
 */
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Static, so it points at the badge of the MainActivity created last, and any instance's
	 * chatImgVisible or chatImgGone acts on that badge.
	 */
	private static ImageView chatImg;
	/**
	 * Same order as screens: index i of buttons opens screens[i], and the two arrays must keep the
	 * same length.
	 */
	private final int[] buttons = { R.id.radio_button1, R.id.radio_button_reserve,
			R.id.radio_button_replacement, R.id.radio_button_message, R.id.radio_button_my };
	private final Class<?>[] screens = { GossipActivity.class, CommunityActivity.class,
			CommunityServiceActivity.class, MessageActivity.class, MyActivity.class };
	private JSONRequest jsRequest;
	private FrameLayout mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs before the token check below, so the unread request can use any token this step
		// sets.
		new SharedPreferencesUtil().AutoLogin(this);
		chatImg = (ImageView) findViewById(R.id.chat_img);
		mainView = (FrameLayout) findViewById(R.id.mainView);
		RadioGroup radio = (RadioGroup) findViewById(R.id.main_radio);
		radio.setOnCheckedChangeListener(this);
		// Shows the tab that is checked at start, since the listener does not fire for the initial
		// state.
		onCheckedChanged(radio, radio.getCheckedRadioButtonId());
		// Unread chats of a logged-in member light the badge.
		if (StaticValues.token != null) {
			jsRequest = new JSONRequest(chatHandler, new RequestURL().getApiUrl(ConnectionConstant.CHATNEWREQUEST), this,
					ConnectionConstant.CHATNEWREQUEST);
			jsRequest.setParamsters(RequestEntityFactory.getInstance().InforChatNewFramEntity(
					StaticValues.token));
			jsRequest.getJSONResponse();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == checkedId) {
				// The index string is the activity's id in the LocalActivityManager, so the same
				// tab gets the same id each time it is chosen.
				Window window = getLocalActivityManager().startActivity("" + i,
						new Intent(this, screens[i]));
				// Only one tab's window is attached at a time; the others stay alive but detached.
				mainView.removeAllViews();
				mainView.addView(window.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	private Handler chatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every other message code, including errors, is ignored and leaves the badge as it
			// was.
			if (msg.what == HandlerValues.CHATNEWSUCCESS) {
				int count = 0;
				// Sums the unread count of every conversation on the page: rows with 2, 0 and 3
				// give 5.
				for (MessageData data : ((MessagePage) msg.obj).getList()) {
					count += data.getCount();
				}
				// Stored even when 0; this handler only turns the badge on, never off.
				StaticValues.chatCount = count;
				if (count > 0) {
					chatImgVisible();
				}
			}
		}
	};

	public void chatImgVisible() {
		// Null until some MainActivity has run onCreate.
		if (chatImg != null) {
			chatImg.setVisibility(View.VISIBLE);
		}
	}

	public void chatImgGone() {
		if (chatImg != null) {
			chatImg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops an unread request still pending, if one was started.
		if (jsRequest != null) {
			jsRequest.cancelRequestTask();
		}
	}
}
