/*
 * Drives the main screen's message tab and the chat screen under Robolectric against the local
 * server from ServerTest, with two members logged in. Member 2's token sends messages to member 1
 * through direct calls, while the app shows them as member 1. firstRow builds the main activity
 * lazily, once per test, and keeps it and its MessageActivity in fields, so it must run after
 * login. openChat builds the chat from the intent that a row click started and keeps its
 * controller in chat, which closeChat destroys after each test. shown flattens the chat layout
 * into tagged strings so whole conversations can be compared, and screen checks go through waitFor
 * with timeouts.
 */
package com.dravedor.chetaotao.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.message.MessageData;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.ui.message.ChatActivity;
import com.dravedor.chetaotao.ui.message.MessageActivity;
import com.dravedor.chetaotao.ui.message.MessageAdapter;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

	/**
	 * Last message the first conversation shows right after login, and the oldest line stored in
	 * its chat.
	 */
	private static final String HELLO = "您好，欢迎咨询洗车服务";
	private MainActivity main;
	private MessageActivity messages;
	private ActivityController<ChatActivity> chat;
	/**
	 * Token of member 2, set by loginBoth; partnerSays sends with it so that messages arrive from
	 * the other side.
	 */
	private String partner;

	@After
	public void closeChat() {
		// The last test destroys chat itself and sets it to null, so this check keeps it from
		// being destroyed twice.
		if (chat != null) {
			chat.destroy();
		}
	}

	/** Logs in member 2 for the partner's side (before member 1, whose token the app then keeps), then member 1. */
	private void loginBoth() {
		// The call's obj is cast to MemberField to keep member 2's token; login() then makes
		// member 1 the app's user.
		partner = ((MemberField) call(1001, RequestEntityFactory.getInstance().LoginEntity("13900139000", "abc12345")).obj)
				.getToken();
		login();
	}

	private void partnerSays(String msg) {
		// Sends msg to member 1 with the partner token and requires the call's what to be 14, so a
		// failed send stops the test here rather than in a later screen check.
		assertEquals(14, call(1010, Arrays.asList(new BasicNameValuePair("toId", "1"),
				new BasicNameValuePair("msg", msg), new BasicNameValuePair("token", partner))).what);
	}

	/** The main screen's message tab, once its list shows its first row. */
	private View firstRow() {
		// Built only once per test: later calls reuse the same main activity and tab, so clicks
		// and counts accumulate on one list.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			((RadioButton) main.findViewById(R.id.radio_button_message)).performClick();
			// Gives the tab switch time to start its embedded activity before the local activity
			// manager is asked for it.
			settle(300);
			messages = (MessageActivity) main.getLocalActivityManager().getCurrentActivity();
		}
		MyListView list = (MyListView) messages.findViewById(R.id.message_listview);
		// Child 0 is passed over, so the first conversation is child 1; the wait needs at least
		// two children and gives up after 10 seconds.
		assertTrue(waitFor(() -> list.getChildCount() > 1, 10000));
		return list.getChildAt(1);
	}

	/** Taps the first conversation and starts the chat screen it asks for. */
	private ChatActivity openChat() {
		firstRow().performClick();
		// The row click only records a started intent, which Robolectric does not launch, so it is
		// taken from the application's shadow and built here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Any earlier chat screen is destroyed first, so only one ChatActivity runs at a time.
		if (chat != null) {
			chat.destroy();
		}
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		return chat.get();
	}

	/** The chat lines top to bottom: "date ...", "ta ..." (left) or "me ..." (right). */
	private List<String> shown() {
		LinearLayout list = (LinearLayout) chat.get().findViewById(R.id.message_list);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			// Rows without a body view are date separators; the others are messages, told apart by
			// horizontal gravity.
			if (row.findViewById(R.id.body) == null) {
				l.add("date " + text(row, R.id.chat_time_text));
			} else {
				// Masking keeps only the horizontal bits, so a row with RIGHT | CENTER_VERTICAL
				// still counts as "me".
				boolean right = (row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
				l.add((right ? "me " : "ta ") + text(row, R.id.body));
			}
		}
		return l;
	}

	private boolean shows(String line) {
		return waitFor(() -> shown().contains(line), 10000);
	}

	/** A finger drawn down the view by dy pixels, in steps, then lifted. */
	private void pull(View v, int dy) {
		// Every event shares one down and event time. Moves go in 20-pixel steps from y 30; for dy
		// 900 that is 44 moves, 30 to 890, then the lift at 900.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= dy; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, dy, 0));
	}

	@Test
	public void conversationsShowReloadAndOpenChat() {
		loginBoth();
		View row = firstRow();
		assertEquals(View.VISIBLE, main.findViewById(R.id.chat_img).getVisibility());
		assertEquals("洗车店客服", text(row, R.id.name));
		assertEquals(HELLO, text(row, R.id.content));
		assertEquals("1", text(row, R.id.count));
		// chatCount is static state shared with the main screen; with one unread greeting it
		// reaches 1.
		assertTrue(waitFor(() -> StaticValues.chatCount == 1, 10000));

		partnerSays("周末有优惠");
		// A 900-pixel pull on the list refreshes it, and the row then shows the new last message
		// and a count of 2.
		pull(messages.findViewById(R.id.message_listview), 900);
		assertTrue(waitFor(() -> "周末有优惠".equals(text(firstRow(), R.id.content)), 10000));
		assertEquals("2", text(firstRow(), R.id.count));

		firstRow().performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		// The chat intent carries the partner as a MemberField under messageData, with uid 2.
		assertEquals("2", ((MemberField) intent.getSerializableExtra("messageData")).getUid());
		// the main screen counted 1 unread; opening takes this row's 2 off
		assertEquals(-1, StaticValues.chatCount);
	}

	@Test
	public void chatShowsStoredFetchesSendsAndReturns() {
		loginBoth();
		assertEquals("1", text(firstRow(), R.id.count));
		assertTrue(waitFor(() -> StaticValues.chatCount == 1, 10000));
		ChatActivity c = openChat();
		assertEquals(View.GONE, main.findViewById(R.id.chat_img).getVisibility());
		assertEquals("洗车店客服", text(c.getWindow().getDecorView(), R.id.title));
		assertTrue(shows("ta " + HELLO));
		// Opening the chat asks the server for recent messages, naming the partner as toId.
		assertEquals("2", server.lastParams("/api/bbs/chat/recent").get("toId"));

		EditText input = (EditText) c.findViewById(R.id.chat_body);
		input.setText("明天上午能洗车吗");
		c.findViewById(R.id.send_button).performClick();
		// The input is cleared at once; the line itself appears only once the send completes.
		assertEquals("", input.getText().toString());
		assertTrue(shows("me 明天上午能洗车吗"));
		assertEquals("明天上午能洗车吗", server.lastParams("/api/bbs/chat/send").get("msg"));

		c.findViewById(R.id.back).performClick();
		assertEquals(888, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		// Robolectric does not deliver the result, so it is handed to the message tab by hand with
		// 888 as both request and result code.
		shadowOf(messages).callOnActivityResult(888, 888, new Intent());
		assertTrue(waitFor(() -> "明天上午能洗车吗".equals(text(firstRow(), R.id.content)), 10000));
		// After reading, the row has no unread messages, so its count view is hidden.
		assertEquals(View.GONE, firstRow().findViewById(R.id.count).getVisibility());

		// reopened, the stored history shows before any reply comes in
		openChat();
		List<String> l = shown();
		assertEquals(3, l.size());
		// The first line is a date header in year, month, day and weekday form.
		assertTrue(l.get(0), l.get(0).matches("date \\d{4}年\\d+月\\d+日 +星期."));
		assertEquals(Arrays.asList("ta " + HELLO, "me 明天上午能洗车吗"), l.subList(1, 3));
	}

	@Test
	public void partnerMessageArrivesOnNextPoll() {
		loginBoth();
		openChat();
		assertTrue(shows("ta " + HELLO));
		partnerSays("稍等，马上回复您");
		// The wait is longer here because nothing is pulled: the message can only come from the
		// chat's own polling.
		assertTrue(waitFor(() -> shown().contains("ta 稍等，马上回复您"), 40000));
	}

	@Test
	public void pullDownLoadsEarlierStoredMessagesThenNoMore() {
		loginBoth();
		for (int i = 1; i <= 15; i++) {
			partnerSays("消息" + i);
		}
		openChat();
		assertTrue(shows("ta 消息15"));
		// Subtracting the date line leaves 16: the greeting plus the 15 new messages, all shown on
		// the first open.
		assertEquals(16, shown().size() - 1);

		// reopened, the newest 15 stored messages show; pulling down adds the older one on top
		openChat();
		// On reopening, only the newest 15 stored messages load, so the greeting is missing and
		// 消息1 comes first.
		assertEquals("ta 消息1", shown().get(1));
		// scrolled up to the first message, then pulled down
		chat.get().findViewById(R.id.message_scrollview).scrollTo(0, 0);
		View root = chat.get().findViewById(R.id.refresh_root);
		pull(root, 600);
		assertTrue(shows("ta " + HELLO));
		assertEquals(Arrays.asList("ta " + HELLO, "ta 消息1"), shown().subList(1, 3));
		// 17 lines are the date line, the greeting and the 15 messages.
		assertEquals(17, shown().size());

		chat.get().findViewById(R.id.message_scrollview).scrollTo(0, 0);
		pull(root, 600);
		// Nothing older is stored, so the second pull only shows the toast and adds no line.
		assertTrue(waitFor(() -> "没有更多消息了！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(17, shown().size());
	}

	/** Posts form pairs straight to the replacement server (no app code) and returns its reply. */
	private String post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// Pairs are read as key then value, and only values are URL-encoded; a kv of odd length
		// throws ArrayIndexOutOfBoundsException on its last key.
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// NO_PROXY keeps the request on the loopback server whatever proxy the JVM has set.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path)
				.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		// Writing with doOutput set makes this a POST; reading the input stream sends it and waits
		// for the whole reply.
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void pullAfterNewMessagesAddsOnlyOlderOnesAndLeavingAtOnceIsSafe() throws Exception {
		loginBoth();
		for (int i = 1; i <= 15; i++) {
			// Sent straight to the server, these are stored without passing through the app's chat
			// screen.
			post("/api/bbs/chat/send", "toId", "1", "msg", "消息" + i, "token", partner);
		}
		ChatActivity c = openChat();
		assertTrue(shows("ta 消息15"));
		((EditText) c.findViewById(R.id.chat_body)).setText("好的");
		c.findViewById(R.id.send_button).performClick();
		assertTrue(shows("me 好的"));
		// everything is on screen: pulling down adds nothing
		c.findViewById(R.id.message_scrollview).scrollTo(0, 0);
		pull(c.findViewById(R.id.refresh_root), 600);
		assertTrue(waitFor(() -> "没有更多消息了！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// 18 lines are the date line, the greeting, the 15 messages and the own reply.
		assertEquals(18, shown().size());

		// reopened (15 of 17 stored), pulled down and left before the older ones come up
		c = openChat();
		c.findViewById(R.id.message_scrollview).scrollTo(0, 0);
		pull(c.findViewById(R.id.refresh_root), 600);
		// Destroyed while the older messages are still loading; chat is nulled so closeChat skips
		// it, and settle lets the pending load finish against the destroyed screen.
		chat.destroy();
		chat = null;
		settle(800);
	}

	@Test
	public void rowWithoutMemberStillShows() {
		// The JSON has no member, so the adapter must still build the row, with an empty name.
		MessageData d = new Gson().fromJson("{\"lastMsg\":\"你好\",\"dateline\":\"2024-03-07 09:05:00\"}",
				MessageData.class);
		View v = new MessageAdapter(context, Arrays.asList(d)).getView(0, null, new LinearLayout(context));
		assertEquals("", text(v, R.id.name));
		assertEquals("你好", text(v, R.id.content));
	}

	@Test
	public void failedRefreshAndNextPagesLeaveListPaging() throws Exception {
		login();
		// Ten new members each register with the SMS code that the server keeps and then message
		// member 1, which gives member 1 more conversations than one page holds.
		for (int i = 0; i < 10; i++) {
			String phone = "1370000000" + i;
			post("/api/bbs/member/smscode", "username", phone, "type", "register");
			String reply = post("/api/bbs/member/register", "username", phone, "smscode", server.smsCode(phone),
					"password", "abc12345", "nickName", "车友" + i);
			// Takes the token out of the JSON reply with a regex; if no token is found, replaceAll
			// returns the whole reply unchanged.
			String token = reply.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
			post("/api/bbs/chat/send", "toId", "1", "msg", "你好", "token", token);
		}
		firstRow();
		MyListView lv = (MyListView) messages.findViewById(R.id.message_listview);
		int toasts = ShadowToast.shownToastCount();

		// a refresh and a next page fail for want of a network, the next page again with a server error
		refuseConnections();
		StaticValues.isShowHeadLoadView = true;
		pull(lv, 900);
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
		for (int i = 1; i <= 2; i++) {
			// In the second round, failingServer answers with an error instead of refusing the
			// connection, and it is stopped once its toast shows.
			HttpServer failing = i == 2 ? failingServer() : null;
			int n = ShadowToast.shownToastCount();
			scrollToEnd(lv);
			assertTrue(waitFor(() -> ShadowToast.shownToastCount() > n, 10000));
			if (failing != null) {
				failing.stop(0);
			}
		}

		// back online, the next scroll adds page 2 below page 1
		restore(null);
		scrollToEnd(lv);
		// Eleven rows: ten from page 1 and the greeting conversation added from page 2, at index
		// 10.
		assertTrue(waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 11, 10000));
		assertEquals("2", server.lastParams("/api/bbs/chat/chatRecent").get("pageNo"));
		assertEquals(HELLO, text(row(messages, R.id.message_listview, 10), R.id.content));
	}
}
