/*
 * Robolectric tests of the community tab's topic list and of a topic's page, ConversationActivity,
 * against the local server of ServerTest. Topics and replies are seeded through call() or, with
 * pictures, through a multipart HttpClientUtil.post, and as() switches the member those requests
 * run as. StaticValues.fid is static category state read by list requests, so topic() switches it
 * briefly and allTopics() resets it around every test. rows(), fling(), row() and open() wait for,
 * scroll, find and open rows.
 */
package com.dravedor.chetaotao.community;

import static com.dravedor.chetaotao.community.CommunityTest.started;
import static com.dravedor.chetaotao.community.CommunityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.community.GossipPage;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyData;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyPage;
import com.dravedor.chetaotao.ui.community.ConversationActivity;
import com.dravedor.chetaotao.ui.community.GossipAdapter;
import com.dravedor.chetaotao.util.HttpClientUtil;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The community tab (topic list), a topic's page with its replies, votes, best answer and pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends ServerTest {

	/**
	 * Runs both before and after each test, so a category picked by one test cannot change the
	 * list another test sees.
	 */
	@Before
	@After
	public void allTopics() {
		StaticValues.fid = "0";
	}

	private void as(String phone) {
		// Logs in with the phone and the shared password and stores the member in shared
		// preferences; later requests in the test run as that member, which is how replies from a
		// second member are seeded.
		MemberField m = (MemberField) call(1001, RequestEntityFactory.getInstance().LoginEntity(phone, "abc12345")).obj;
		new SharedPreferencesUtil().SetSharePreference(m, context);
	}

	/** Two picture files. */
	private static List<String> pictures() throws Exception {
		// Each call writes two new temp files with the same bytes, deleted when the JVM exits.
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = File.createTempFile("pic", ".png");
			f.deleteOnExit();
			new FileOutputStream(f).write(android.util.Base64.decode(PNG, 0));
			paths.add(f.getPath());
		}
		return paths;
	}

	/** Posts a topic as the member logged in (with pictures when given); its id. */
	private String topic(String content, String fid, List<String> pictures) throws Exception {
		// Builds the save parameters with the city "上海市" and the given category.
		List<org.apache.http.NameValuePair> params = RequestEntityFactory.getInstance()
				.InforSaveFramEntity(content, StaticValues.token, "上海市", fid);
		// Without pictures the topic goes through call(); with pictures it is sent as a multipart
		// post under the "files" field.
		if (pictures == null) {
			call(1003, params);
		} else {
			HttpClientUtil.post("http://forum.example/api/bbs/thread/save", params, "files", pictures);
		}
		// The list request reads the static fid, so it is switched to the topic's category, the
		// newest topic is taken as index 0, and the caller's category is put back.
		String keep = StaticValues.fid;
		StaticValues.fid = fid;
		String id = ((GossipPage) call(1002, RequestEntityFactory.getInstance().InformationFramEntity(1, 10, null)).obj)
				.getList().get(0).getId();
		StaticValues.fid = keep;
		return id;
	}

	private void reply(String tid, String message) {
		call(1005, RequestEntityFactory.getInstance().InforPostReplyFramEntity(tid, null, message, StaticValues.token));
	}

	/** The list of a screen once it holds that many rows. */
	private ListView rows(Activity screen, int rows) {
		// The wait's result is ignored and the count asserted instead, so a timeout reports the
		// expected and the actual number of rows; settle() then lets the rows lay out.
		ListView lv = (ListView) screen.findViewById(R.id.message_listview);
		waitFor(() -> count(lv) == rows, 10000);
		assertEquals(rows, count(lv));
		settle(200);
		return lv;
	}

	private static int count(ListView lv) {
		// Returns −1 while no adapter is set, so "not loaded yet" differs from an empty list;
		// header and footer rows are subtracted.
		return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Scrolls from the fourth row to the end of the list (up: to its top), as a fling does, running
	 * two seconds of the main looper's time however slow the machine is.
	 */
	private void fling(ListView lv, boolean up) {
		// Every fling starts from the fourth row. Down scrolls 5000 px in 300 ms, up scrolls back
		// to row 0, and twenty 100 ms idles give the main looper 2 s of scroll time.
		lv.setSelection(3);
		settle(300);
		if (up) {
			lv.smoothScrollToPosition(0);
		} else {
			lv.smoothScrollBy(5000, 300);
		}
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		settle(300);
	}

	/** The shown row (or its view) whose view id holds text. */
	private static View row(ViewGroup list, int id, String text) {
		// Only attached children are searched, so rows scrolled out of view are not found; the
		// text matches as a prefix.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().startsWith(text)) {
				return list.getChildAt(i);
			}
		}
		// Fails with the prefix that was looked for, rather than returning null.
		throw new AssertionError("no row " + text);
	}

	/** The topic page that a tap on the row of subject opens. */
	private ConversationActivity open(ListView topics, String subject) {
		// Robolectric records the started intent but does not launch it, so the page is built here
		// from that same intent after its target is checked.
		row(topics, R.id.subject, subject).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ConversationActivity.class, i).setup().get();
	}

	@Test
	public void listShowsTopicsWithCategoriesNewTopicAndLinks() throws Exception {
		login();
		// A topic whose body holds a link; ClearData then logs out, so the list is seen as a
		// visitor.
		topic("路况播报 http://www.carportal.example/traffic 请看", "3", null);
		new SharedPreferencesUtil().ClearData(context);
		Activity gossip = tab(R.id.radio_button1);
		ListView lv = rows(gossip, 4);
		assertEquals("车友社区", text(gossip.findViewById(R.id.titlebar_layout), R.id.title));
		// Calling the first ClickableSpan's onClick stands for a tap on the link; it must open the
		// web view with the link in its "url" extra.
		TextView link = (TextView) row(lv, R.id.subject, "路况播报").findViewById(R.id.content);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(".ui.uicomponent.webview.WebViewActivity http://www.carportal.example/traffic", started("url"));

		View help = row(lv, R.id.subject, "帕萨特保养一次大概多少钱");
		assertEquals("车友小李", text(help, R.id.name));
		assertEquals("求助", text(help, R.id.release_type0));
		assertEquals("上海市浦东新区", text(help, R.id.address));
		assertEquals("1", text(help, R.id.replies));
		// The time reads month-day hour:minute, with a one- or two-digit month.
		assertTrue(text(help, R.id.time).matches("\\d{1,2}-\\d\\d \\d\\d:\\d\\d"));
		// Scrolling to position 4 attaches the lower rows, which row() can only find while they
		// are on screen.
		lv.setSelection(4);
		settle(200);
		assertEquals("自驾游", text(row(lv, R.id.subject, "周末去崇明岛自驾"), R.id.release_type0));
		assertEquals(1, ((ViewGroup) row(lv, R.id.subject, "周末去崇明岛自驾").findViewById(R.id.repLiner1)).getChildCount());

		// Releasing a topic needs a member: as a visitor the button leads to login, after login to
		// the release screen.
		gossip.findViewById(R.id.btnOK).performClick();
		assertEquals(".ui.login.LoginNewActivity", started(null));
		login();
		gossip.findViewById(R.id.btnOK).performClick();
		assertEquals(".ui.community.ReleaseItemActivity", started(null));

		// The back button of this screen opens the category popup. Its fifth entry, "求助", reloads
		// the list with fid "4", down to a single topic.
		gossip.findViewById(R.id.back).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_year);
		assertEquals("求助", menu.getAdapter().getItem(4));
		menu.performItemClick(null, 4, 4);
		lv = rows(gossip, 1);
		assertEquals("4", server.lastParams("/api/bbs/thread/list").get("fid"));
		row(lv, R.id.subject, "帕萨特保养一次大概多少钱");
	}

	@Test
	public void scrollingLoadsNextPagesUpToTotalAndPullDownReloadsFirst() throws Exception {
		login();
		// Nine new topics plus the seeded ones make twelve, so page one holds ten rows and page
		// two the last two.
		for (int i = 1; i <= 9; i++) {
			topic("第" + i + "个话题", "0", null);
		}
		Activity gossip = tab(R.id.radio_button1);
		ListView lv = rows(gossip, 10);
		fling(lv, false);
		rows(gossip, 12);
		assertEquals("2", server.lastParams("/api/bbs/thread/list").get("pageNo"));
		// all 12 held: the end of the list asks nothing more
		Object last = server.lastParams("/api/bbs/thread/list");
		fling(lv, true);
		fling(lv, false);
		settle(1500);
		assertSame(last, server.lastParams("/api/bbs/thread/list"));

		fling(lv, true);
		// The pull-down from the top reloads page one, which replaces the twelve rows with ten.
		CommunityTest.pullDown(lv);
		rows(gossip, 10);
		assertEquals("1", server.lastParams("/api/bbs/thread/list").get("pageNo"));
	}

	@Test
	public void topicPageShowsRepliesLoadsMoreAndReplies() throws Exception {
		login();
		String tid = topic("新手请教：冬天怎么保养", "0", null);
		// Eleven replies come from a second member, one more than a page of ten; ClearData then
		// logs out so the page opens for a visitor.
		as("13900139000");
		for (int i = 1; i <= 11; i++) {
			reply(tid, "回复" + i);
		}
		new SharedPreferencesUtil().ClearData(context);
		ConversationActivity page = open(rows(tab(R.id.radio_button1), 4), "新手请教");
		assertEquals("新手请教：冬天怎么保养", text(page.getWindow().getDecorView(), R.id.subject));
		ListView lv = rows(page, 10);
		// The reply total shows all eleven, although only ten rows are loaded.
		assertEquals("回复(11)", text(page.findViewById(R.id.bottom_liner), R.id.txt_reply));
		assertEquals("洗车店客服", text(lv.getChildAt(0), R.id.name));
		assertEquals("回复1", text(lv.getChildAt(0), R.id.message));
		// Child 10 is the footer after the ten rows; tapping it asks for page two.
		View footer = lv.getChildAt(10);
		assertEquals("点击加载", text(footer, R.id.tvMessageBox));
		footer.performClick();
		lv = rows(page, 11);
		assertEquals("2", server.lastParams("/api/bbs/post/list").get("pageNo"));

		// Replying to a reply needs a member: as a visitor it leads to login, after login to
		// ReplyActivity carrying that reply.
		row(lv, R.id.message, "回复3").findViewById(R.id.txt_reply).performClick();
		assertEquals(".ui.login.LoginNewActivity", started(null));
		login();
		row(lv, R.id.message, "回复3").findViewById(R.id.txt_reply).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".ui.community.ReplyActivity", i.getComponent().getShortClassName());
		assertEquals("回复3", ((ReplyData) i.getSerializableExtra("replyData")).getMessage());
	}

	@Test
	public void votesOncePerReplyAndTheAuthorPicksTheBestAnswer() throws Exception {
		login();
		// The topic is posted by the logged-in member in category "1" and answered twice by the
		// second member, so its author can pick a best answer.
		String tid = topic("求推荐行车记录仪", "1", null);
		as("13900139000");
		reply(tid, "选大品牌");
		reply(tid, "看像素");
		login();
		Activity gossip = tab(R.id.radio_button1);
		rows(gossip, 4);
		// Picking the popup's second entry narrows the list to the topic's category, leaving one
		// row.
		gossip.findViewById(R.id.back).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_year)).performItemClick(null, 1, 1);
		ConversationActivity page = open(rows(gossip, 1), "求推荐行车记录仪");
		ListView lv = rows(page, 2);
		View first = row(lv, R.id.message, "选大品牌"), second = row(lv, R.id.message, "看像素");
		assertEquals("采纳答案", text(first, R.id.answer));
		assertEquals("采纳答案", text(second, R.id.answer));

		// The up count rises to 1 on the row at once, and the request reaches the server
		// afterwards.
		first.findViewById(R.id.up_txt).performClick();
		assertEquals("1", text(first, R.id.up_txt));
		assertTrue(waitFor(() -> server.lastParams("/api/bbs/post/up") != null, 5000));
		// once per reply: neither a second up nor a down goes out
		first.findViewById(R.id.down_txt).performClick();
		first.findViewById(R.id.up_txt).performClick();
		settle(1000);
		assertEquals("1", text(first, R.id.up_txt));
		assertEquals("0", text(first, R.id.down_txt));
		assertNull(server.lastParams("/api/bbs/post/down"));
		// A vote on a different reply is still accepted.
		second.findViewById(R.id.down_txt).performClick();
		assertEquals("1", text(second, R.id.down_txt));

		// The author's pick reloads the replies: the chosen one turns to "满意答案" and the other
		// keeps its pick button.
		second.findViewById(R.id.answer).performClick();
		settle(300);
		lv = rows(page, 2);
		assertEquals("满意答案", text(row(lv, R.id.message, "看像素"), R.id.answer));
		assertEquals("采纳答案", text(row(lv, R.id.message, "选大品牌"), R.id.answer));
		assertTrue(waitFor(() -> server.lastParams("/api/bbs/post/bestanswer") != null, 5000));

		// another member sees the mark on the best answer only
		as("13900139000");
		Intent again = new Intent(page.getIntent());
		lv = rows(Robolectric.buildActivity(ConversationActivity.class, again).setup().get(), 2);
		assertEquals("满意答案", text(row(lv, R.id.message, "看像素"), R.id.answer));
		assertEquals(View.GONE, row(lv, R.id.message, "选大品牌").findViewById(R.id.answer).getVisibility());
	}

	/**
	 * Decoded with android.util.Base64 default flags and written as the bytes of every file made
	 * by pictures().
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

	@Test
	public void thumbnailsOpenTheViewerAtThatPicture() throws Exception {
		login();
		// Both the topic and its reply carry two pictures, so thumbnails can be checked in the
		// list, on the page and in a reply row.
		String tid = topic("两张照片", "0", pictures());
		HttpClientUtil.post("http://forum.example/api/bbs/post/reply", RequestEntityFactory.getInstance()
				.InforPostReplyFramEntity(tid, null, "回复两张", StaticValues.token), "files", pictures());
		Activity gossip = tab(R.id.radio_button1);
		ListView lv = rows(gossip, 4);
		ViewGroup thumbs = (ViewGroup) row(lv, R.id.subject, "两张照片").findViewById(R.id.repLiner1);
		assertEquals(2, thumbs.getChildCount());
		// Tapping the second thumbnail opens the viewer at position 1, with the list of both
		// pictures.
		thumbs.getChildAt(1).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".ui.community.ReplacePicActivity", i.getComponent().getShortClassName());
		assertEquals(1, i.getIntExtra("position", -1));
		assertEquals(2, ((List<?>) i.getSerializableExtra("imgs")).size());

		// On the topic's own page the second thumbnail opens the viewer at position 1 as well.
		ConversationActivity page = open(lv, "两张照片");
		((ViewGroup) page.findViewById(R.id.repLiner1)).getChildAt(1).performClick();
		i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".ui.community.ReplacePicActivity", i.getComponent().getShortClassName());
		assertEquals(1, i.getIntExtra("position", -1));

		// A reply row's thumbnails open the viewer the same way, with the reply's two pictures.
		thumbs = (ViewGroup) row(rows(page, 1), R.id.message, "回复两张").findViewById(R.id.repLiner1);
		thumbs.getChildAt(1).performClick();
		i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".ui.community.ReplacePicActivity", i.getComponent().getShortClassName());
		assertEquals(1, i.getIntExtra("position", -1));
		assertEquals(2, ((List<?>) i.getSerializableExtra("imgs")).size());
	}

	@Test
	public void aFailedListShowsToastAndEmptyText() throws Exception {
		// Connections are refused before the tab opens, so the very first load fails; the empty
		// text asks for a pull-down and the network toast appears.
		refuseConnections();
		Activity gossip = tab(R.id.radio_button1);
		TextView empty = (TextView) gossip.findViewById(R.id.no_news_text);
		assertTrue(waitFor(() -> empty.isShown(), 10000));
		assertEquals("网络错误,请下拉刷新..", empty.getText().toString());
		assertEquals(gossip.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCategoryPickedAfterAFailedFirstPageLoadsIt() throws Exception {
		// An error reply on the first page, then the working server again: picking a category must
		// load it, rather than staying on the failed state.
		HttpServer failing = failingServer();
		Activity gossip = tab(R.id.radio_button1);
		assertTrue(waitFor(() -> gossip.findViewById(R.id.no_news_text).isShown(), 10000));
		restore(failing);
		gossip.findViewById(R.id.back).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_year)).performItemClick(null, 4, 4);
		row(rows(gossip, 1), R.id.subject, "帕萨特保养一次大概多少钱");
	}

	@Test
	public void aFailedNextPageIsAskedAgain() throws Exception {
		login();
		// Nine new topics plus the seeded ones make twelve, so the list's page two exists; the
		// last topic also gets eleven replies, so the page's page two exists too.
		for (int i = 1; i <= 8; i++) {
			topic("第" + i + "个话题", "0", null);
		}
		String tid = topic("新手请教：冬天怎么保养", "0", null);
		for (int i = 1; i <= 11; i++) {
			reply(tid, "回复" + i);
		}
		Activity gossip = tab(R.id.radio_button1);
		ListView lv = rows(gossip, 10);
		ConversationActivity page = open(lv, "新手请教");
		// The list stays live behind the page, so both can be asked for their second pages while
		// the failing server answers.
		View footer = rows(page, 10).getChildAt(10);
		HttpServer failing = failingServer();
		footer.performClick();
		// The failed footer request turns the footer back to "点击加载" so it can be tapped again.
		assertTrue(waitFor(() -> "点击加载".equals(text(footer, R.id.tvMessageBox)), 10000));
		fling(lv, false);
		// One toast per failed request: the footer's and the list's.
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2, 10000));
		restore(failing);
		// With the server restored, both second pages load: the page's through the footer and the
		// list's through another fling.
		footer.performClick();
		rows(page, 11);
		assertEquals("2", server.lastParams("/api/bbs/post/list").get("pageNo"));
		fling(lv, true);
		fling(lv, false);
		rows(gossip, 12);
		assertEquals("2", server.lastParams("/api/bbs/thread/list").get("pageNo"));
	}

	@Test
	public void recycledReplyRowsShowTheirOwnCountsAndAvatar() throws Exception {
		login();
		String tid = topic("求推荐轮胎", "1", null);
		as("13900139000");
		reply(tid, "米其林");
		reply(tid, "倍耐力");
		login();
		// Takes the first reply's id and sends two direct requests on it, so that reply's row
		// shows an up count of 1.
		ReplyPage replies = (ReplyPage) call(1004, RequestEntityFactory.getInstance().InforPostListFramEntity(1, 10, tid, StaticValues.token)).obj;
		String best = replies.getList().get(0).getId();
		call(1006, RequestEntityFactory.getInstance().InforPostUpDownFramEntity(best, StaticValues.token));
		call(1025, RequestEntityFactory.getInstance().InforPostUpDownFramEntity(best, StaticValues.token));
		// The category is set so the list request returns the new topic first; allTopics() resets
		// it afterwards.
		StaticValues.fid = "1";
		GossipData g = ((GossipPage) call(1002, RequestEntityFactory.getInstance().InformationFramEntity(1, 10, null)).obj).getList().get(0);
		Intent i = new Intent(context, ConversationActivity.class).putExtra("gossipData", g);
		ListView lv = rows(Robolectric.buildActivity(ConversationActivity.class, i).setup().get(), 2);
		// Row 0 gets a fresh view, and its avatar is loaded asynchronously, so the wait ends when
		// the icon is no longer the default one.
		View v = lv.getAdapter().getView(0, null, lv);
		assertEquals("米其林", text(v, R.id.message));
		assertEquals("1", text(v, R.id.up_txt));
		assertTrue(waitFor(() -> icon(v, R.id.imgBtn) != R.drawable.user_icon, 5000));
		// Reusing that view for row 1 must bring back row 1's own up count and the default avatar,
		// not row 0's values.
		lv.getAdapter().getView(1, v, lv);
		assertEquals("倍耐力", text(v, R.id.message));
		assertEquals("0", text(v, R.id.up_txt));
		assertEquals(R.drawable.user_icon, icon(v, R.id.imgBtn));
	}

	@Test
	public void aTopicWithoutItsMemberShowsTheAuthorName() {
		// The topic is built from JSON without a member object, so both the list row and the page
		// must fall back to the author field for the name.
		GossipData g = new Gson().fromJson("{\"id\":\"1\",\"authorId\":\"1\",\"author\":\"车友小李\",\"subject\":\"周末去崇明岛自驾\","
				+ "\"replies\":\"0\",\"fid\":\"2\",\"digest\":\"0\",\"dateline\":\"2024-05-01 10:00:00\"}", GossipData.class);
		View row = new GossipAdapter(context, List.of(g)).getView(0, null, new ListView(context));
		assertEquals("车友小李", text(row, R.id.name));
		Intent i = new Intent(context, ConversationActivity.class).putExtra("gossipData", g);
		ConversationActivity page = Robolectric.buildActivity(ConversationActivity.class, i).setup().get();
		assertEquals("车友小李", text(page.getWindow().getDecorView(), R.id.name));
	}
}
