/*
 * Shows a one-to-one chat with the member passed in the "messageData" extra, first from locally
 * stored messages and then from the server. onCreate loads stored rows and posts DBREFLASHLIST,
 * whose case draws them and starts a timer that polls every 30 seconds. Each poll result is saved
 * through DBManager when not yet stored, and appended below with a date header whenever the day
 * changes. Sending a message starts a request whose success triggers an immediate poll. Pulling
 * down the RefreshableView reads older rows from the database and inserts them at the top. minTime
 * and maxTime hold the oldest and newest datelines shown and steer both directions.
 */
package com.dravedor.chetaotao.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.db.DBManager;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.message.ChatData;
import com.dravedor.chetaotao.logic.response.message.ChatPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class ChatActivity extends StartRequestActivity implements
		View.OnClickListener, RefreshableView.RefreshListener {
	private TextView titleText;
	private Context mContext;
	private ImageView back;
	private Button btnOK;
	private Button sendButton;// 聊天发送
	private RefreshableView refreshableView;
	private LinearLayout linearLayout;// 聊天内容
	private EditText chatBody;// 输入要发送的内容
	private ImageView backImage;// 返回上一页
	private List<ChatData> mList;
	private ChatPage chatPage;
	private MyListView listView;
	private final int sleepTime = 30;// 定时刷新间隔（秒）
	private Timer timer;
	private String lastTime = null;
	private ScrollView scrollView;
	private DBManager dbManager;
	/**
	 * Only its initializer assigns it, so every poll asks for the first page.
	 */
	private int pageNo = 1;// 默认第一页
	private ArrayList<ChatData> sqlList = new ArrayList<ChatData>();// 数据库取出来的消息
	private CommonUIOperation uiOperation;
	/**
	 * Date of the last header appended at the bottom by setTimeView. The fields start at -1, which
	 * forces a header before the first message.
	 */
	private int year = -1, month = -1, day = -1, week_day = -1;
	/**
	 * Date of the topmost header, used by setFrontTimeView when older rows are inserted above. It
	 * is seeded from the first bottom header and moves back each time an older day is prepended.
	 */
	private int mYear = -1, mMonth = -1, mDay = -1, mWeek_day = -1;
	/**
	 * Dateline of the oldest message shown. getMoreFromDB passes it to getMoreMessage as the
	 * boundary, and while it is null or empty a pull-down only ends the refresh.
	 */
	private String minTime;
	/**
	 * Dateline of the newest message shown, sent with every poll in InitData. It stays null until
	 * a message has been drawn.
	 */
	private String maxTime;
	private TextView noNews;
	private int id;
	private MemberField messageData;
	/**
	 * Member uid read from the extra. It names the chat partner in requests and database lookups,
	 * and getMoreFromDB parses it as a long.
	 */
	private String toId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.message_chat);
		mList = new ArrayList<ChatData>();
		noNews = (TextView) findViewById(R.id.no_news_text);
		// InitView reads messageData for the title, so the activity expects to be started with
		// this extra, as MessageActivity does.
		if (getIntent().getExtras() != null) {
			messageData = (MemberField) getIntent().getExtras().get(
					"messageData");
			toId = messageData.getUid();
		}
		if (StaticValues.chatCount <= 0) {
			MainActivity m = new MainActivity();
			m.chatImgGone();
		}
		InitView();
		dbManager = new DBManager(this);
		// Must be loaded before DBREFLASHLIST is sent, because its case draws from sqlList.
		sqlList = dbManager.getMessage(toId);
		uiOperation = new CommonUIOperation(this);
		// Posted rather than called, so the stored rows are drawn on a later pass of the main
		// looper, after onCreate returns.
		allNewsHandler.sendEmptyMessage(HandlerValues.DBREFLASHLIST);
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(messageData.getNickName());
		sendButton = (Button) findViewById(R.id.send_button);
		refreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		linearLayout = (LinearLayout) findViewById(R.id.message_list);
		chatBody = (EditText) findViewById(R.id.chat_body);
		backImage = (ImageView) findViewById(R.id.back);

		scrollView = (ScrollView) findViewById(R.id.message_scrollview);
		sendButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		refreshableView.setDownTextString(getString(R.string.refresh_down_text));
		refreshableView
				.setReleaseTextString(getString(R.string.refresh_release_text));
		refreshableView.setReflashing(getString(R.string.loading));
		refreshableView.setRefreshListener(this);
		// Created once per activity. startLiveTimer schedules on it and onDestroy cancels it.
		timer = new Timer();
	}

	private void InitData() {
		// Asks for page pageNo with 50 per page, passing maxTime, which is null before anything is
		// shown. It runs on the timer's thread for polls and on the main thread after a send; the
		// reply arrives in allNewsHandler.
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.InforRecentListFramEntity(toId, pageNo, 50, maxTime,
						StaticValues.token);
		StartNetRequest(parameter, ConnectionConstant.CHATRECENTREQUEST, allNewsHandler, mContext);
	}

	public Handler allNewsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewFactory vf = new ViewFactory(ChatActivity.this);
			switch (msg.what) {
			case HandlerValues.RECENTSUCCESS:
				mList = (List<ChatData>) msg.obj;
				if (mList != null && mList.size() != 0) {
					Iterator<ChatData> i = mList.iterator();
					while (i.hasNext()) {
						ChatData message = i.next();
						// IsInDB keeps a repeated poll result from adding duplicate rows, yet
						// every item of the batch is still drawn below.
						if (!dbManager.IsInDB(message.getId()))
							dbManager.insertMessItemToDB(message);
					}
				}

				if (mList != null && mList.size() != 0) {
					for (int i = 0; i < mList.size(); i++) {
						if (i == 0 && minTime == null) {
							// The first item is taken as the oldest and the last as the newest,
							// which assumes the list arrives in time order. Only the first batch
							// shown sets the oldest; later polls bring newer messages.
							minTime = mList.get(i).getDateline();
						}
						if (i == mList.size() - 1) {
							maxTime = mList.get(i).getDateline();
						}
						// setTimeView runs first, so a header for a new day lands above the
						// message it introduces.
						setTimeView(mList.get(i).getDateline());
						linearLayout.addView(vf.getChatView(mList.get(i)));

					}
					uiOperation.scrollToBottom(scrollView, linearLayout);
				}
				break;

			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);

				break;
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.SENDSUCCESS:
				// Polling at once lets the sent message show up with this request instead of the
				// next timer tick, which can be up to 30 seconds away.
				InitData();
				break;
			case HandlerValues.SENDFAIL:

				Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case HandlerValues.DBREFLASHLIST:
				// 先显示数据库中的记录，再开始定时拉取
				if (sqlList != null && sqlList.size() != 0) {
					for (int i = 0; i < sqlList.size(); i++) {
						// Stored rows set both bounds: the first is taken as the oldest and the
						// last as the newest.
						if (i == 0) {
							minTime = sqlList.get(i).getDateline();
						}
						if (i == sqlList.size() - 1) {
							maxTime = sqlList.get(i).getDateline();
						}
						setTimeView(sqlList.get(i).getDateline());
						linearLayout.addView(vf.getChatView(sqlList.get(i)));
					}
					uiOperation.scrollToBottom(scrollView, linearLayout);
				}
				startLiveTimer();
				break;
			case HandlerValues.FINISHREFLASH:
				Toast.makeText(ChatActivity.this, "没有更多消息了！",
						Toast.LENGTH_SHORT).show();
				refreshableView.finishRefresh();
				break;
			case HandlerValues.LOADMORE:
				refreshableView.finishRefresh();
				// Each row goes to index 1, just under the topmost date header, so later rows end
				// up above earlier ones. For rows A then B, A is inserted first and B pushes it
				// down, which leaves B on top. The last row therefore sits highest and becomes the
				// new minTime.
				for (int i = 0; i < sqlList.size(); i++) {
					if (i == sqlList.size() - 1) {
						minTime = sqlList.get(i).getDateline();
					}
					// setFrontTimeView may first put a new header at index 0, and the row inserted
					// at index 1 then sits right under it.
					setFrontTimeView(sqlList.get(i).getDateline());
					linearLayout.addView(vf.getChatView(sqlList.get(i)), 1);
				}
				break;
			default:
				break;
			}
		}
	};

	public void startLiveTimer() {
		TimerTask changeTask = new TimerTask() {
			@Override
			public void run() {
				InitData();
			}
		};

		// The first poll runs at once (delay 0), then every 30 * 1000 = 30000 ms, each on the
		// timer's background thread.
		timer.schedule(changeTask, 0, sleepTime * 1000);
	}

	/**
	 * 在顶部插入日期
	 * 
	 * @param time
	 */
	public void setFrontTimeView(String time) {
		StringBuilder sb = new StringBuilder();
		Calendar mCalendar = Calendar.getInstance();
		// A null or empty time adds no header.
		if (time != null && !time.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				// On a parse failure the calendar keeps the current time, so any header shows
				// today's date.
				mCalendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A header is inserted only when this row's day differs from the topmost header's day,
			// so rows of one day share a single header.
			if (mYear != mCalendar.get(Calendar.YEAR)
					|| mMonth != (mCalendar.get(Calendar.MONTH) + 1)
					|| mDay != mCalendar.get(Calendar.DATE)) {

				try {
					mCalendar.setTime(sdf.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mYear = mCalendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added: MONTH 0 is written as 1.
				mMonth = mCalendar.get(Calendar.MONTH) + 1;
				mDay = mCalendar.get(Calendar.DATE);
				mWeek_day = mCalendar.get(Calendar.DAY_OF_WEEK);
				sb.append(mYear);
				sb.append(getString(R.string.chat_year));
				sb.append(mMonth);
				sb.append(getString(R.string.chat_month));
				sb.append(mDay);
				sb.append(getString(R.string.chat_day));
				sb.append("    ");
				sb.append(new SharedPreferencesUtil().getWeekDay(mWeek_day,
						this));
				ViewFactory vf = new ViewFactory(this);
				View v = vf.getDateView(sb.toString());
				// Index 0 puts the header above everything already shown.
				linearLayout.addView(v, 0);
			}
		}
	}

	/**
	 * 设置时间
	 * 
	 * @param time
	 */
	public void setTimeView(String time) {
		StringBuilder sb = new StringBuilder();
		Calendar mCalendar = Calendar.getInstance();
		if (time != null && !time.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				mCalendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Compares with the last bottom header. The first call always adds one, because the
			// fields start at -1.
			if (year != mCalendar.get(Calendar.YEAR)
					|| month != (mCalendar.get(Calendar.MONTH) + 1)
					|| day != mCalendar.get(Calendar.DATE)) {
				year = mCalendar.get(Calendar.YEAR);
				month = mCalendar.get(Calendar.MONTH) + 1;
				day = mCalendar.get(Calendar.DATE);
				week_day = mCalendar.get(Calendar.DAY_OF_WEEK);
				sb.append(year);
				sb.append(getString(R.string.chat_year));
				sb.append(month);
				sb.append(getString(R.string.chat_month));
				sb.append(day);
				sb.append(getString(R.string.chat_day));
				sb.append("    ");
				sb.append(new SharedPreferencesUtil().getWeekDay(week_day, this));
				ViewFactory vf = new ViewFactory(this);
				View v = vf.getDateView(sb.toString());
				linearLayout.addView(v);
			}
		}
		// Seeds the top-header date from the first bottom header, so loading older rows of that
		// same day adds no second header above it.
		if (mYear == -1 || mMonth == -1 || mDay == -1) {
			mYear = year;
			mMonth = month;
			mDay = day;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:
			List<NameValuePair> parameter = RequestEntityFactory.getInstance()
					.InforChatSendFramEntity(toId,
							chatBody.getText().toString(), StaticValues.token);
			StartNetRequest(parameter, ConnectionConstant.CHATSENDREQUEST, allNewsHandler, mContext);
			// The input is cleared as soon as the request is started, before its result is known.
			chatBody.setText("");
			break;
		case R.id.back:
			// Result 888 makes MessageActivity's onActivityResult reload its list from page 1.
			setResult(888, new Intent());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops further polls from the timer thread once the activity is gone.
			timer.cancel();
			timer = null;
		}
		// A pending "more messages" step (FINISHREFLASH, LOADMORE) would read sqlList after it is
		// dropped below.
		allNewsHandler.removeCallbacksAndMessages(null);
		linearLayout.removeAllViews();
		if (sqlList != null) {
			sqlList.clear();
			sqlList = null;
		}
		if (sqlList != null) {
			sqlList.clear();
			sqlList = null;
		}
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// A pull-down reads older messages from the local database only; it starts no network
		// request.
		getMoreFromDB();
	}

	/**
	 * 从数据库中获取更多消息
	 */
	public void getMoreFromDB() {
		if (minTime == null || minTime.equals("")) {
			// Nothing has been shown yet, so there is no boundary to read before. After 500 ms the
			// refresh ends with the "no more messages" toast.
			allNewsHandler.sendEmptyMessageDelayed(HandlerValues.FINISHREFLASH, 500);
			return;
		} else {
			// Replaces sqlList; case LOADMORE then reads the new contents.
			sqlList = dbManager.getMoreMessage(Long.parseLong(toId), minTime);
			if (sqlList == null || sqlList.size() == 0) {
				allNewsHandler.sendEmptyMessageDelayed(HandlerValues.FINISHREFLASH, 500);
			} else {
				// After 500 ms LOADMORE ends the refresh and draws these rows at the top.
				allNewsHandler.sendEmptyMessageDelayed(HandlerValues.LOADMORE, 500);
			}
		}
	}
}
