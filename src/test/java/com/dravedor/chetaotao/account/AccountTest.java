/*
 * Walks a member through the personal centre as a user would. Each test opens MainActivity's tab
 * with my(), clicks rows, builds the screen that started, and hands that screen's result back with
 * receiveResult, in the order the platform would. Checks cover three things: the views, what the
 * replacement server last received, and the carshare preferences together with the StaticValues
 * the app keeps. Network failure is made by changing the proxy port. Picture tests register the
 * Media provider under the media authority so the app's content lookups reach it.
 */
package com.dravedor.chetaotao.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.ui.community.ConversationActivity;
import com.dravedor.chetaotao.ui.community.ReplacePicActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.login.PasswordActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.ui.my.BrandActivity;
import com.dravedor.chetaotao.ui.my.CarInfoActivity;
import com.dravedor.chetaotao.ui.my.MyActivity;
import com.dravedor.chetaotao.ui.my.MyNumberActivity;
import com.dravedor.chetaotao.ui.my.MyTopicActivity;
import com.dravedor.chetaotao.ui.my.NewsActivity;
import com.dravedor.chetaotao.ui.my.PushActivity;
import com.dravedor.chetaotao.ui.my.SettingActivity;
import com.dravedor.chetaotao.ui.my.UpdateNameActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The personal centre (the main screen's "我" tab) and what it opens: web pages, my topics, inbox,
 * settings, hotline, feedback, the account page and the avatar (ui/my).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/**
	 * Path of the member-setting request; because startServer reseeds the server, lastParams
	 * returns null for it until a request arrives.
	 */
	private static final String SETTING = "/api/bbs/member/setting";
	/**
	 * Set by my(), so any receiveResult on my must follow a my() call in the same test; number()
	 * calls my() and so replaces it.
	 */
	private MyActivity my;
	/**
	 * The intent that opened the account page, kept so the page's result can be handed back to my.
	 */
	private Intent numberIntent;

	/** Opening a topic sets the forum, a static that outlives the test. */
	@After
	public void forumBack() {
		StaticValues.fid = "0";
	}

	/** The personal centre: the main screen's "我" tab. */
	private MyActivity my() {
		// setupActivity creates, starts and resumes the main screen; the tab's screen is hosted by
		// its LocalActivityManager rather than started as a new screen.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button_my).performClick();
		return my = (MyActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks id and returns the intent that started, after checking its class. */
	private Intent click(Activity a, int id, Class<?> cls) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Unlike the base class's open, this builds from the given intent instead of taking the next
	 * one off the application's queue.
	 */
	private <T extends Activity> T open(Intent i, Class<T> cls) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The account page, opened from the personal centre's member row. */
	private MyNumberActivity number() {
		numberIntent = click(my(), R.id.login_layout, MyNumberActivity.class);
		return open(numberIntent, MyNumberActivity.class);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences share() {
		// Mode 0 is MODE_PRIVATE; carshare is the file the checks on token, avatar, names, sex and
		// driving years read.
		return context.getSharedPreferences("carshare", 0);
	}

	private ListAdapter rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.message_listview);
		// The adapter may not be set until the first page arrives, so this waits up to 10 s and
		// fails the test if it never is.
		assertTrue(waitFor(() -> list.getAdapter() != null, 10000));
		// Removing the pull-to-refresh wrapper makes counts and positions refer to the page's rows
		// only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Whether the image view shows the picture loaded from the avatar URL. */
	private boolean showsAvatar(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		Bitmap loaded = AsyncImageLoader.getInstance(a).getMemCacheBitmap(StaticValues.avatar);
		// The test compares the same object, not equal pixels: the view must show exactly the
		// bitmap the loader cached for the avatar URL.
		return loaded != null && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == loaded;
	}

	private AlertDialog dialog(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A load-more gets HTTP 500, the next a refused connection: each toasts and stops the footer's spinner. */
	private void loadMoreFails(Activity a, ListView list) throws IOException {
		HttpServer failing = failingServer();
		for (int i = 0; i < 2; i++) {
			// The toast count is read before each scroll, so each round must add a new toast
			// instead of finding an old one.
			int toasts = ShadowToast.shownToastCount();
			scrollToEnd(list);
			assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
			// loadMoreProgressbar is a private field of the screen, read by reflection; GONE means
			// the spinner was hidden after the failure.
			assertEquals(View.GONE, ((View) ReflectionHelpers.getField(a, "loadMoreProgressbar")).getVisibility());
			if (i == 0) {
				failing.stop(0);
				refuseConnections();
			}
		}
		// failing was already stopped in round 0, so null is passed and only the proxy port goes
		// back to the server.
		restore(null);
	}

	@Test
	public void loggedOutRowsAskForLoginAndLoginShowsTheMember() {
		my();
		// login_liner2 is the logged-out prompt and login_liner1 the member block, as the swap
		// after login shows.
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_liner2).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.login_liner1).getVisibility());
		for (int id : new int[] { R.id.my_balance_layout, R.id.my_topic_layout, R.id.my_order_layout,
				R.id.my_coupon_layout, R.id.my_collection_layout, R.id.message_center_layout }) {
			// While nobody is logged in, each gated row opens the login screen instead of its own
			// page.
			click(my, id, LoginNewActivity.class);
		}
		Intent started = click(my, R.id.login_layout, LoginNewActivity.class);
		LoginNewActivity login = open(started, LoginNewActivity.class);
		((EditText) login.findViewById(R.id.edit_username)).setText("13800138000");
		((EditText) login.findViewById(R.id.edit_password)).setText("abc12345");
		login.findViewById(R.id.login).performClick();
		// The login request runs on another thread, and the screen finishes only after its reply
		// is handled.
		assertTrue(waitFor(login::isFinishing, 10000));
		// Passing the login screen's result code to the personal centre is what makes it show the
		// member block.
		shadowOf(my).receiveResult(started, shadowOf(login).getResultCode(), null);
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_liner1).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.login_liner2).getVisibility());
		assertEquals("车友小李", text(my, R.id.username));
		assertEquals("上海市", text(my, R.id.cityname));
		assertTrue(StaticValues.avatar.endsWith("/img/avatar1.png"));
		assertTrue(waitFor(() -> showsAvatar(my, R.id.img_user), 10000));
	}

	@Test
	public void webPagesCarryTheMembersToken() {
		login();
		my();
		int[] rows = { R.id.my_balance_layout, R.id.my_order_layout, R.id.my_coupon_layout,
				R.id.my_collection_layout };
		String[] pages = { "mybalance", "orders", "coupons", "favorites" };
		for (int i = 0; i < rows.length; i++) {
			WebViewActivity web = open(click(my, rows[i], WebViewActivity.class), WebViewActivity.class);
			// The WebView is the second child of the web container; the test checks the last URL
			// it loaded.
			WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.web)).getChildAt(1);
			String url = shadowOf(view).getLastLoadedUrl();
			// Each row's page URL ends with its page name, followed by the current token as the
			// query.
			assertTrue(url, url.endsWith("/member/" + pages[i] + "/index?token=" + StaticValues.token));
		}
	}

	@Test
	public void myTopicsPageTheMembersOwnAndOpenTopicAndPicture() throws IOException {
		login();
		// Member 1 wrote topics 1 and 3 of the seed (topic 2 is member 2's); nine more make two pages.
		for (int i = 1; i <= 9; i++) {
			// Request 1003 saves a topic; 9 saves plus 2 seed topics give 11, so page one has 10
			// rows and page two has 1.
			call(1003, RequestEntityFactory.getInstance().InforSaveFramEntity("话题" + i, StaticValues.token, "上海市", "0"));
		}
		MyTopicActivity topics = open(click(my(), R.id.my_topic_layout, MyTopicActivity.class),
				MyTopicActivity.class);
		ListAdapter rows = rows(topics);
		Map<String, String> p = server.lastParams("/api/bbs/member/myThreads");
		// Page numbers start at 1, and a page holds 10 rows.
		assertEquals("1", p.get("pageNo"));
		assertEquals("10", p.get("pageSize"));
		assertEquals(StaticValues.token, p.get("token"));
		assertEquals(10, rows.getCount());
		ListView list = (ListView) topics.findViewById(R.id.message_listview);
		// Failed load-mores leave page 2 for the next scroll to the end.
		loadMoreFails(topics, list);
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows.getCount() == 11, 10000));
		assertEquals("2", server.lastParams("/api/bbs/member/myThreads").get("pageNo"));
		// Row 9, the last of page one, is seed topic 3; row 10, the only row of page two, is seed
		// topic 1.
		View row = rows.getView(9, null, null);
		assertTrue(((TextView) row.findViewById(R.id.subject)).getText().toString().startsWith("帕萨特保养"));
		row.performClick();
		Intent conv = shadowOf(topics).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), conv.getComponent().getClassName());
		assertEquals("3", ((GossipData) conv.getSerializableExtra("gossipData")).getId());
		((ViewGroup) rows.getView(10, null, null).findViewById(R.id.repLiner1)).getChildAt(0).performClick();
		Intent pic = shadowOf(topics).getNextStartedActivity();
		assertEquals(ReplacePicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals(0, pic.getIntExtra("position", -1));
		assertTrue(((List<?>) pic.getSerializableExtra("imgs")).get(0).toString().endsWith("/img/topic1.png"));
	}

	@Test
	public void inboxListsTheMembersMessages() {
		login();
		NewsActivity news = open(click(my(), R.id.message_center_layout, NewsActivity.class), NewsActivity.class);
		ListAdapter rows = rows(news);
		assertEquals(StaticValues.token, server.lastParams("/api/bbs/msgbox/inbox").get("token"));
		// Member 1's seed inbox holds one message.
		assertEquals(1, rows.getCount());
		assertEquals("欢迎加入车友社区，车友小李！",
				((TextView) rows.getView(0, null, null).findViewById(R.id.subject)).getText().toString());
	}

	@Test
	public void inboxPagesOnAfterFailedLoadMores() throws IOException {
		// Member 2 replies ten times to member 1's topic 1: eleven messages, two pages.
		String other = ((MemberField) call(1001,
				RequestEntityFactory.getInstance().LoginEntity("13900139000", "abc12345")).obj).getToken();
		for (int i = 1; i <= 10; i++) {
			// Request 1005 replies to topic 1 with no second argument; each reply lands in member
			// 1's inbox, and with the welcome message that makes 11.
			call(1005, RequestEntityFactory.getInstance().InforPostReplyFramEntity("1", null, "回复" + i, other));
		}
		login();
		NewsActivity news = open(click(my(), R.id.message_center_layout, NewsActivity.class), NewsActivity.class);
		ListAdapter rows = rows(news);
		assertEquals(10, rows.getCount());
		ListView list = (ListView) news.findViewById(R.id.message_listview);
		loadMoreFails(news, list);
		scrollToEnd(list);
		assertTrue(waitFor(() -> rows.getCount() == 11, 10000));
		assertEquals("2", server.lastParams("/api/bbs/msgbox/inbox").get("pageNo"));
		// The welcome message, the oldest one, is row 10, the only row of page two.
		assertEquals("欢迎加入车友社区，车友小李！",
				((TextView) rows.getView(10, null, null).findViewById(R.id.subject)).getText().toString());
	}

	@Test
	public void settingsSwitchPushOpenAboutAndChangeTheCity() {
		// There is no login here: settings, push and city can be reached while logged out.
		Intent started = click(my(), R.id.system_layout, SettingActivity.class);
		SettingActivity setting = open(started, SettingActivity.class);
		PushActivity push = open(click(setting, R.id.push_layout, PushActivity.class), PushActivity.class);
		Switch on = (Switch) push.findViewById(R.id.btnEnable);
		// The switch starts unchecked, and each click sets PushAgent's enabled state to match it.
		assertFalse(on.isChecked());
		on.performClick();
		assertTrue(PushAgent.getInstance(context).isEnabled());
		on.performClick();
		assertFalse(PushAgent.getInstance(context).isEnabled());
		// The about page is the web screen, told which page to show by its source extra.
		assertEquals("about", click(setting, R.id.about_layout, WebViewActivity.class).getStringExtra("source"));
		Intent cityIntent = click(setting, R.id.city_layout, CityActivity.class);
		CityActivity city = open(cityIntent, CityActivity.class);
		ListView list = (ListView) city.findViewById(R.id.lv);
		assertTrue(waitFor(() -> list.getAdapter() != null, 10000));
		// getView with no view to reuse builds row 2, and clicking it picks that row's city, as
		// the city name checked below proves.
		list.getAdapter().getView(2, null, list).performClick();
		shadowOf(setting).receiveResult(cityIntent, shadowOf(city).getResultCode(), null);
		// Results are handed back innermost first: the city screen's to settings, then settings'
		// to the personal centre, whose city name then changes.
		shadowOf(my).receiveResult(started, shadowOf(setting).getResultCode(), null);
		assertEquals("广州", text(my, R.id.cityname));
	}

	@Test
	public void hotlineCallsTheShownNumberAndFeedbackOpens() {
		AlertDialog confirm = dialog(my(), R.id.accounts_layout);
		assertEquals("拨打电话400-000-0000?", shadowOf(confirm).getMessage().toString());
		// The positive button starts the call; settle(100) runs the main looper before the started
		// intent is read.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		Intent call = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		// FeedbackAgent.started counts feedback starts, so comparing before and after ignores
		// earlier tests.
		int feedback = FeedbackAgent.started;
		my.findViewById(R.id.feedback_layout).performClick();
		assertEquals(feedback + 1, FeedbackAgent.started);
	}

	@Test
	public void nicknameAndPlateAreSavedAndShown() {
		login();
		MyNumberActivity number = number();
		int[] rows = { R.id.nickname_layout, R.id.car_no_layout };
		int[] shown = { R.id.nickname, R.id.car_no };
		String[] was = { "车友小李", "沪A12345" }, now = { "小李子", "沪B54321" };
		// These are parallel arrays, index 0 the nickname and index 1 the plate: sent holds the
		// server's parameter names and kept the preference keys, which differ for the nickname.
		String[] sent = { "nikeName", "carNo" }, kept = { "username", "carNo" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(was[i], text(number, shown[i]));
			Intent started = click(number, rows[i], UpdateNameActivity.class);
			UpdateNameActivity update = open(started, UpdateNameActivity.class);
			EditText edit = (EditText) update.findViewById(R.id.username);
			assertEquals(was[i], edit.getText().toString());
			edit.setText(now[i]);
			update.findViewById(R.id.btnOK).performClick();
			assertTrue(waitFor(update::isFinishing, 10000));
			// update finishes only after the setting request has been answered, so the server
			// already holds the new value.
			assertEquals(now[i], server.lastParams(SETTING).get(sent[i]));
			// Passing update's result code back makes the account page show the new value.
			shadowOf(number).receiveResult(started, shadowOf(update).getResultCode(), null);
			assertEquals(now[i], text(number, shown[i]));
			assertEquals(now[i], share().getString(kept[i], null));
		}
		// Editing the nickname and the plate leaves the seed car name unchanged.
		assertEquals("大众 帕萨特", text(number, R.id.carname));
		number.findViewById(R.id.back).performClick();
		// Back finishes the account page, and its result makes the centre show the new nickname.
		shadowOf(my).receiveResult(numberIntent, shadowOf(number).getResultCode(), null);
		assertEquals("小李子", text(my, R.id.username));
	}

	@Test
	public void emptyNicknameIsRefused() {
		login();
		UpdateNameActivity update = open(click(number(), R.id.nickname_layout, UpdateNameActivity.class),
				UpdateNameActivity.class);
		((EditText) update.findViewById(R.id.username)).setText("");
		update.findViewById(R.id.btnOK).performClick();
		// An empty nickname is stopped on the screen: a toast, no finish and no setting request,
		// which a null lastParams proves because the server was reseeded.
		assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertFalse(update.isFinishing());
		assertNull(server.lastParams(SETTING));
	}

	@Test
	public void editWithoutACarLeavesTheCarRowUnset() {
		// Member 2 has no car in the seed; it is stored as the app's member so the account page
		// shows an unset car row.
		MemberField m = (MemberField) call(1001,
				RequestEntityFactory.getInstance().LoginEntity("13900139000", "abc12345")).obj;
		new SharedPreferencesUtil().SetSharePreference(m, context);
		MyNumberActivity number = number();
		// The text shown for no car is captured, not spelled out, and must survive a plate change.
		String unset = text(number, R.id.carname);
		Intent started = click(number, R.id.car_no_layout, UpdateNameActivity.class);
		UpdateNameActivity update = open(started, UpdateNameActivity.class);
		((EditText) update.findViewById(R.id.username)).setText("沪C11111");
		update.findViewById(R.id.btnOK).performClick();
		assertTrue(waitFor(update::isFinishing, 10000));
		shadowOf(number).receiveResult(started, shadowOf(update).getResultCode(), null);
		assertEquals("沪C11111", text(number, R.id.car_no));
		assertEquals(unset, text(number, R.id.carname));
	}

	@Test
	public void sexAndDrivingYearsFromTheirDialogs() {
		login();
		MyNumberActivity number = number();
		assertEquals("男", text(number, R.id.sex));
		assertEquals("3年", text(number, R.id.driving_year));
		AlertDialog sex = dialog(number, R.id.sex_layout);
		// The items are listed 女 then 男, so item 0 sends gender 0.
		assertArrayEquals(new CharSequence[] { "女", "男" }, shadowOf(sex).getItems());
		shadowOf(sex).clickOnItem(0);
		assertEquals("女", text(number, R.id.sex));
		// The label changes at once but the request is sent asynchronously, so the test polls the
		// server for it.
		assertTrue(waitFor(() -> server.lastParams(SETTING) != null, 10000));
		assertEquals("0", server.lastParams(SETTING).get("gender"));
		assertEquals("0", StaticValues.sex);
		assertEquals("0", share().getString("sex", null));
		// Item 11 is the last driving-year entry; its index is the value that is sent and stored.
		shadowOf(dialog(number, R.id.driving_layout)).clickOnItem(11);
		assertEquals("10年以上", text(number, R.id.driving_year));
		// The test waits for driverYear because lastParams still holds the earlier gender request
		// until the new one arrives.
		assertTrue(waitFor(() -> server.lastParams(SETTING).containsKey("driverYear"), 10000));
		assertEquals("11", server.lastParams(SETTING).get("driverYear"));
		assertEquals("11", share().getString("drivingYear", null));
	}

	@Test
	public void passwordRowOpensItsScreen() {
		login();
		// The password screen learns its purpose from an int extra; a result of 0 would mean the
		// extra is missing.
		assertEquals(5, click(number(), R.id.password_layout, PasswordActivity.class).getIntExtra("purpose", 0));
	}

	@Test
	public void carIsPickedByBrandThenModelAndKept() {
		login();
		MyNumberActivity number = number();
		Intent brandIntent = click(number, R.id.car_layout, BrandActivity.class);
		BrandActivity brand = open(brandIntent, BrandActivity.class);
		// The brand list and the model list both use the id city_listview.
		ListView brands = (ListView) brand.findViewById(R.id.city_listview);
		assertTrue(waitFor(() -> brands.getAdapter() != null, 10000));
		// The loading view must be hidden once the list is filled.
		assertEquals(View.GONE, brand.findViewById(R.id.linearLayout_loading_ptv).getVisibility());
		brands.performItemClick(null, 0, 0);
		Intent modelIntent = shadowOf(brand).getNextStartedActivity();
		CarInfoActivity models = open(modelIntent, CarInfoActivity.class);
		ListView lv = (ListView) models.findViewById(R.id.city_listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null, 10000));
		assertEquals(View.GONE, models.findViewById(R.id.linearLayout_loading_ptv).getVisibility());
		// Row 0 is the series header 一汽奥迪, not a car: tapping it picks nothing.
		lv.performItemClick(null, 0, 0);
		// After 1.5 s with neither a finish nor a setting request, the tap on the header is shown
		// to have done nothing.
		assertFalse(waitFor(() -> models.isFinishing() || server.lastParams(SETTING) != null, 1500));
		// Position 2 is a car under that header; picking it sends brand 3 and car 312 and finishes
		// the model screen.
		lv.performItemClick(null, 2, 2);
		assertTrue(waitFor(models::isFinishing, 10000));
		Map<String, String> sent = server.lastParams(SETTING);
		assertEquals("3", sent.get("brandId"));
		assertEquals("312", sent.get("carId"));
		shadowOf(brand).receiveResult(modelIntent, shadowOf(models).getResultCode(), null);
		// The model screen's result makes the brand screen finish too, so the account page gets a
		// single result back from it.
		assertTrue(brand.isFinishing());
		shadowOf(number).receiveResult(brandIntent, shadowOf(brand).getResultCode(), null);
		assertEquals("奥迪 奥迪A6L", text(number, R.id.carname));
		// Clearing the statics and then running AutoLogin shows that the car comes back from
		// preferences, not from memory.
		StaticValues.brandName = StaticValues.carName = null;
		new SharedPreferencesUtil().AutoLogin(context);
		assertEquals("奥迪 奥迪A6L", text(number(), R.id.carname));
		// A fresh login returns the chosen car from the server, so the choice was saved there as
		// well.
		MemberField kept = login();
		assertEquals("奥迪", kept.getBrandName());
		assertEquals("奥迪A6L", kept.getCarName());
	}

	@Test
	public void logoutClearsTheMemberAndShowsTheLoginPrompt() {
		String token = login().getToken();
		MyNumberActivity number = number();
		number.findViewById(R.id.login_out).performClick();
		assertTrue(waitFor(number::isFinishing, 10000));
		assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
		// The logout request carries the token the member had before logging out.
		assertEquals(token, server.lastParams("/api/bbs/member/logout").get("token"));
		assertNull(StaticValues.token);
		assertNull(share().getString("token", null));
		shadowOf(my).receiveResult(numberIntent, shadowOf(number).getResultCode(), null);
		// The centre goes back to the login prompt once it gets the account page's result.
		assertEquals(View.VISIBLE, my.findViewById(R.id.login_liner2).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.login_liner1).getVisibility());
	}

	/** The media provider: any picture's file is car.jpg; a scanned file becomes media 8. */
	public static class Media extends ContentProvider {
		static final Uri SCANNED = Uri.parse("content://media/external/images/media/8");
		/**
		 * Static so the test can read it after the platform has called call; the camera test finds
		 * the photo file's path in it.
		 */
		static String scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// MatrixCursor needs one value per column, so this answers only a projection with a
			// single column.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "/storage/emulated/0/DCIM/car.jpg" });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle b = new Bundle();
			// Returning SCANNED under EXTRA_STREAM is how the camera test expects that URI to
			// reach the camera intent's output extra.
			b.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return b;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** A media provider whose data column is empty: it knows no file for a picture. */
	public static class NoFile extends Media {
		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			// The data value is null, so the app gets no file path for the picked picture.
			c.addRow(new Object[] { null });
			return c;
		}
	}

	/** Picks media 7 in the gallery, with media as the media provider; returns its URI. */
	private Uri pick(MyNumberActivity number, Class<? extends Media> media) {
		// Item 0 is the gallery; the provider is created before the gallery's answer is delivered,
		// since that answer makes the screen query it.
		shadowOf(dialog(number, R.id.img_layout)).clickOnItem(0);
		IntentForResult gallery = shadowOf(number).getNextStartedActivityForResult();
		// Registered under the media authority, which the content URIs here name.
		Robolectric.buildContentProvider(media).create("media");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(number).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		return picked;
	}

	/** The picture a crop app hands back ("return-data"). */
	private Intent cropped(MyNumberActivity number, Uri expected) {
		IntentForResult crop = shadowOf(number).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		// A 64 by 64 bitmap in the data extra is the cropped picture the screen uploads.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		shadowOf(number).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return crop.intent;
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndKept() {
		login();
		MyNumberActivity number = number();
		AlertDialog photo = dialog(number, R.id.img_layout);
		assertArrayEquals(new CharSequence[] { "从相册选择", "拍照" }, shadowOf(photo).getItems());
		shadowOf(photo).clickOnItem(0);
		IntentForResult gallery = shadowOf(number).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery answers with a media URI; the media provider knows its file.
		Robolectric.buildContentProvider(Media.class).create("media");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(number).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropped(number, picked);
		assertTrue(waitFor(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Map<String, String> p = server.lastParams("/api/bbs/member/avatar");
		// Seed member 1 uploads as userId 1, along with its token.
		assertEquals("1", p.get("userId"));
		assertEquals(StaticValues.token, p.get("token"));
		// The avatar URL the server received is the one kept in StaticValues and in preferences.
		assertEquals(p.get("avatar"), StaticValues.avatar);
		assertEquals(p.get("avatar"), share().getString("avatar", null));
		number.findViewById(R.id.back).performClick();
		shadowOf(my).receiveResult(numberIntent, shadowOf(number).getResultCode(), null);
		assertTrue(waitFor(() -> showsAvatar(my, R.id.img_user), 10000));
	}

	@Test
	public void cameraPictureWithAnEndedSessionFailsToUpload() throws Exception {
		String avatar = login().getAvatar();
		MyNumberActivity number = number();
		// Registered before the camera item because choosing that item calls the provider at once,
		// as Media.scanned shows.
		Robolectric.buildContentProvider(Media.class).create("media");
		shadowOf(dialog(number, R.id.img_layout)).clickOnItem(1);
		IntentForResult camera = shadowOf(number).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The platform hands the camera the media URI of the file the app names.
		File shot = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		assertEquals(shot.getPath(), Media.scanned);
		assertEquals(Media.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		// The JPEG is written before the camera result is delivered, so the file handed to the
		// crop exists.
		FileOutputStream out = new FileOutputStream(shot);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(number).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The session ends elsewhere before the upload.
		call(1017, RequestEntityFactory.getInstance().InforLogoutFramEntity(StaticValues.token));
		cropped(number, Uri.fromFile(shot));
		assertTrue(waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the failure the stored avatar is still the one from login.
		assertEquals(avatar, share().getString("avatar", null));
	}

	@Test
	public void galleryPictureWithoutAFileIsStillUploaded() {
		login();
		MyNumberActivity number = number();
		cropped(number, pick(number, NoFile.class));
		assertTrue(waitFor(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void cropThatCannotBeSavedFailsToUpload() {
		login();
		MyNumberActivity number = number();
		// A folder stands where the crop of car.jpg would be saved.
		File blocked = new File(Environment.getExternalStorageDirectory(), "car.jpg.png");
		assertTrue(blocked.mkdirs());
		try {
			cropped(number, pick(number, Media.class));
			assertTrue(waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// The account page stays open after the failed upload.
			assertFalse(number.isFinishing());
		} finally {
			// Removing the empty folder lets later tests save their crop there.
			blocked.delete();
		}
	}
}
