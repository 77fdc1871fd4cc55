/*
 * Drives the service screens end to end under Robolectric: each test opens the main screen,
 * switches to a tab, and clicks through to shop lists, shop pages, bookings and web pages. It then
 * checks both what the views show and which parameters reached the server. The helpers chain
 * together: tab() builds a fresh main screen, click() presses a view and hands the expected screen
 * to open(), and shop() builds on shops() to reach the first shop's page once its data has loaded.
 * Replies arrive on other threads, so every check that depends on one polls with waitFor. Shared
 * state lives in the static StaticValues, which place() resets, and in the application's queue of
 * started activities, which started() consumes in order.
 */
package com.dravedor.chetaotao.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailPage;
import com.dravedor.chetaotao.logic.response.community.service.ShopPage;
import com.dravedor.chetaotao.ui.community.baidumap.OneOverlayDemo;
import com.dravedor.chetaotao.ui.community.baidumap.OverlayDemo;
import com.dravedor.chetaotao.ui.communityservice.RecommendServiceDetailActivity;
import com.dravedor.chetaotao.ui.communityservice.ShopActivity;
import com.dravedor.chetaotao.ui.communityservice.ShopDetailActivity;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderDetailActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.ui.message.ChatActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The car service jobs, from the service tab on, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ServerTest {

	/**
	 * Every test starts at a fixed position, with the cached position and city parameter cleared.
	 * These fields are static, so without this reset a value from an earlier test would hide
	 * whether the service tab locates again.
	 */
	@Before
	public void place() {
		System.setProperty("location.latitude", "31.2");
		System.setProperty("location.longitude", "121.44");
		StaticValues.param = StaticValues.lat = StaticValues.lng = null;
		// Also static, so it is put back to true in case an earlier test switched it off.
		StaticValues.isShowHeadLoadView = true;
	}

	/**
	 * The application's shadow keeps one queue of activities started from any screen, and every
	 * call reads that same queue.
	 */
	private ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Takes the oldest start still queued, so earlier starts must already have been taken. With
	 * none queued the call throws on the null intent, and a start of another class fails the test.
	 * Example: after a wash click without login, the head of the queue is LoginNewActivity.
	 */
	private Intent started(Class<?> screen) {
		Intent i = app().getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The view is looked up in a's own window, and the click must start exactly the screen that
	 * open then builds.
	 */
	private <T extends Activity> T click(Activity a, int id, Class<T> screen) {
		a.findViewById(id).performClick();
		return open(screen);
	}

	/**
	 * Counts items by probing indexes until row gives null, so a list of 3 items costs 4 calls. A
	 * list that is still loading counts whatever rows exist at that moment, which is why callers
	 * wrap this in waitFor.
	 */
	private int rows(Activity a, int list) {
		int n = 0;
		while (row(a, list, n) != null) {
			n++;
		}
		return n;
	}

	/** The row view that the list shows for item i (the pull-down header comes first). */
	private View shown(ListView lv, int i) {
		// Child views exist only for visible positions, and the header takes the first of them.
		// Example: with one header and first visible position 0, item 0 is child 1; after a scroll
		// to position 5, item 5 is child 1.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	private String url(WebViewActivity w) {
		// The WebView is the second child of the R.id.web container. Its shadow remembers the last
		// URL loaded into it, which stays null if nothing was loaded.
		return shadowOf((WebView) ((android.view.ViewGroup) w.findViewById(R.id.web)).getChildAt(1)).getLastLoadedUrl();
	}

	/** The screen of the main screen's tab button. */
	private Activity tab(int button) {
		// Every call builds a new main screen, so two tab() calls in one test give two separate
		// screens.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// Tab content is an activity embedded through the local activity manager; the one reported
		// as current is the screen the click switched to.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private ShopActivity shops() {
		// Reaching ShopActivity this way needs a logged-in member: without one, the wash row
		// starts the login screen instead.
		return click(tab(R.id.radio_button_replacement), R.id.wash_layout, ShopActivity.class);
	}

	private ShopDetailActivity shop() {
		ShopActivity list = shops();
		// Three rows is the seed's whole wash list. Waiting for all of them before clicking row 0
		// makes sure the click lands on a loaded shop.
		assertTrue(waitFor(() -> rows(list, R.id.message_listview) == 3, 10000));
		row(list, R.id.message_listview, 0).performClick();
		ShopDetailActivity d = open(ShopDetailActivity.class);
		// The score text is filled from the detail reply, so non-empty text marks the page as
		// loaded.
		assertTrue(waitFor(() -> text(d.getWindow().getDecorView(), R.id.scoring).length() > 0, 10000));
		return d;
	}

	private boolean toast(String text) {
		// Only the latest toast is compared, so a later toast with other text hides an earlier
		// match.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void ownPagesFollowTheirLinksInPlaceAndSendOtherSitesToTheBrowser() {
		WebViewActivity page = click(tab(R.id.radio_button_replacement), R.id.buy_car_layout, WebViewActivity.class);
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.web)).getChildAt(1);
		// Pages of the app's own site get the cttandroid bridge.
		assertNotNull(shadowOf(web).getJavascriptInterface("cttandroid"));
		// A link on the own site is loaded in this WebView. A link to another site leaves the
		// WebView alone and starts an ACTION_VIEW intent instead; the URL check below proves the
		// second link was never loaded here.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.carportal.example/app/next");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		assertEquals("http://www.carportal.example/app/next", url(page));
		// The browser intent is read from the page's own queue of starts.
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://elsewhere.example/", browser.getAction() + " " + browser.getDataString());

		// a link posted in a topic opens without the bridge and browses on in place
		page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", "http://elsewhere.example/")).setup().get();
		web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.web)).getChildAt(1);
		assertNull(shadowOf(web).getJavascriptInterface("cttandroid"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/more");
		// The URL changed, so this link was loaded in place rather than handed to the browser.
		assertEquals("http://elsewhere.example/more", url(page));
	}

	@Test
	public void serviceTabLocatesPicksCityAndOpensPages() {
		Activity tab = tab(R.id.radio_button_replacement);
		// The position set in place() reaches StaticValues as the same strings, within 5 s.
		assertTrue(waitFor(() -> "31.2".equals(StaticValues.lat) && "121.44".equals(StaticValues.lng), 5000));

		CityActivity city = click(tab, R.id.city_layout, CityActivity.class);
		// Four rows are the seed's four cities. Row 1 is the second city, whose code 110000
		// appears in the page URLs below.
		assertTrue(waitFor(() -> rows(city, R.id.lv) == 4, 10000));
		row(city, R.id.lv, 1).performClick();
		// The two activities were built apart, so the city screen's result code is handed to the
		// tab by hand, under request code 888.
		shadowOf(tab).callOnActivityResult(888, shadowOf(city).getResultCode(), null);
		assertEquals("北京", text(tab.getWindow().getDecorView(), R.id.city));

		// Without a login the wash row opens the login screen. The buy and sell pages still open,
		// with citycode and position but no token.
		tab.findViewById(R.id.wash_layout).performClick();
		started(LoginNewActivity.class);
		assertTrue(url(click(tab, R.id.buy_car_layout, WebViewActivity.class))
				.endsWith("/service/intent/index?citycode=110000&lat=31.2&lng=121.44"));
		assertTrue(url(click(tab, R.id.sell_car_layout, WebViewActivity.class))
				.endsWith("/service/saleused/index?citycode=110000&lat=31.2&lng=121.44"));

		// After login the wash row reaches the shop list, and the maintenance URL gains the
		// member's token ahead of the citycode.
		MemberField me = login();
		assertEquals("洗车", text(click(tab, R.id.wash_layout, ShopActivity.class).getWindow().getDecorView(), R.id.title));
		assertTrue(url(click(tab, R.id.maintenance_layout, WebViewActivity.class))
				.endsWith("/service/maintain/index?token=" + me.getToken() + "&citycode=110000&lat=31.2&lng=121.44"));
	}

	@Test
	public void shopListFiltersReloadsAndMaps() {
		login();
		Activity tab = tab(R.id.radio_button_replacement);
		assertTrue(waitFor(() -> StaticValues.lat != null, 5000));
		// Clearing lat after the tab has located makes the list ask without a position, so its
		// rows come without a distance.
		StaticValues.lat = null;
		ShopActivity list = click(tab, R.id.wash_layout, ShopActivity.class);
		ListView lv = list.findViewById(R.id.message_listview);
		// Four children are the pull-down header plus the three wash shops.
		assertTrue(waitFor(() -> lv.getChildCount() == 4, 10000));
		assertEquals(View.GONE, shown(lv, 0).findViewById(R.id.distance_liner).getVisibility());

		list.findViewById(R.id.btn_seqencing).performClick();
		ListView choices = app().getLatestPopupWindow().getContentView().findViewById(R.id.lv_year);
		// The sort popup offers three choices; choice 0 sends param hot.
		assertEquals(3, choices.getCount());
		choices.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> lv.getChildCount() == 4, 10000));
		assertEquals("hot", server.lastParams("/api/service/washcar/index").get("param"));

		// Two bookings at the third shop put it first once the list is pulled down, now with a
		// position: the recycled rows show their distances again.
		for (int i = 0; i < 2; i++) {
			// Service 301 is a package of the third shop, and each booking must answer with
			// message what 53. The seed already holds one booking at each of the first two shops,
			// so two bookings put the third shop ahead.
			assertEquals(53, call(1040, RequestEntityFactory.getInstance().AppointSaveEntity("301", "0", "0", null)).what);
		}
		// The position is restored before the pull so the reload carries it. The rows, recycled
		// from the ones without distance, must then show the distance view again.
		StaticValues.lat = "31.2";
		// One gesture dragging from y 10 to y 1500, with every event stamped at the same time, is
		// enough to start the list's pull-down reload.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
		assertTrue(waitFor(() -> "嘉定车友洗车坊".equals(text(shown(lv, 0), R.id.name)), 10000));
		assertEquals(View.VISIBLE, shown(lv, 0).findViewById(R.id.distance_liner).getVisibility());
		// 27.2 km is the great-circle distance from 31.2, 121.44 to the third shop at 31.3830,
		// 121.2500: about 20.4 km north and 18.1 km west, which combine to 27.2.
		assertEquals("27.2km", text(shown(lv, 0), R.id.distance));

		// Choice 0 of the near popup sends 5000, a radius in metres. Only the first shop, at 0.8
		// km, is inside it; the others, at about 8.7 and 27.2 km, are not. That leaves the header
		// and one row.
		list.findViewById(R.id.btn_near).performClick();
		app().getLatestPopupWindow().getContentView().<ListView>findViewById(R.id.lv_year)
				.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> lv.getChildCount() == 2, 10000));
		assertEquals("5000", server.lastParams("/api/service/washcar/index").get("param"));
		View first = shown(lv, 0);
		assertEquals("车之美洗车中心", text(first, R.id.name));
		assertEquals("上海市徐汇区漕溪北路88号", text(first, R.id.address));
		assertEquals("0.8km", text(first, R.id.distance));
		assertEquals(R.drawable.star_04, icon(first, R.id.start));

		// The map shows one marker per listed shop, so the filtered list of one gives one marker.
		OverlayDemo map = click(list, R.id.btnOK, OverlayDemo.class);
		assertEquals(1, ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap().markers.size());
	}

	@Test
	public void shopListErrorReplyShowsToastAndAFilterStillLoads() throws Exception {
		login();
		// Requests get an error reply while failing is in place. The finally block restores the
		// working server even when an assertion fails, so later steps and tests are unaffected.
		HttpServer failing = failingServer();
		ShopActivity list;
		try {
			list = shops();
			assertTrue(toast(context.getString(R.string.network_error_reuqest)));
		} finally {
			restore(failing);
		}
		// A filter picked before any list arrived loads the list.
		list.findViewById(R.id.btn_near).performClick();
		// Choice 3 of the near popup loads all three shops, even though the list's first request
		// failed.
		app().getLatestPopupWindow().getContentView().<ListView>findViewById(R.id.lv_year)
				.performItemClick(null, 3, 3);
		assertTrue(waitFor(() -> rows(list, R.id.message_listview) == 3, 10000));
	}

	@Test
	public void shopListAsksAgainForAPageThatFailed() throws Exception {
		login();
		ShopActivity list = shops();
		assertTrue(waitFor(() -> rows(list, R.id.message_listview) == 3, 10000));
		// The seed has three wash shops: a first page of 10 out of 11 stands for a longer list.
		Gson g = new Gson();
		// One real shop from the list, serialized, is the template for the made-up page.
		String shop = g.toJson(((ShopPage) call(1027, RequestEntityFactory.getInstance()
				.ServiceShopEntity(1, 10, StaticValues.token)).obj).getList().get(0));
		// Posting what 47 with a page of 10 out of 11 reaches the list's handler just as a reply
		// would. The list then expects a second page although the server holds only three shops.
		list.allNewsHandler.obtainMessage(47, g.fromJson("{\"totalCount\":11,\"firstPage\":true,\"list\":["
				+ String.join(",", Collections.nCopies(10, shop)) + "]}", ShopPage.class)).sendToTarget();
		assertTrue(waitFor(() -> rows(list, R.id.message_listview) == 10, 10000));
		ListView lv = list.findViewById(R.id.message_listview);
		// Each scroll to the end asks for page 2. Refused connections give network_error, an error
		// reply gives network_error_reuqest, and after the restore the same page is asked for
		// again.
		refuseConnections();
		scrollToEnd(lv);
		assertTrue(toast(context.getString(R.string.network_error)));
		HttpServer failing = failingServer();
		try {
			scrollToEnd(lv);
			assertTrue(toast(context.getString(R.string.network_error_reuqest)));
		} finally {
			restore(failing);
		}
		scrollToEnd(lv);
		// pageNo 2, not 3 or 4, shows that the failed attempts did not move the page on.
		assertTrue(waitFor(() -> "2".equals(server.lastParams("/api/service/washcar/index").get("pageNo")), 10000));
	}

	@Test
	public void shopListWithoutSourceShowsMaintenanceShops() {
		login();
		// Started without extras, ShopActivity shows maintenance shops, and their detail goes to
		// the maintain path.
		ShopActivity list = Robolectric.buildActivity(ShopActivity.class).setup().get();
		assertEquals("保养", text(list.getWindow().getDecorView(), R.id.title));
		assertTrue(waitFor(() -> row(list, R.id.message_listview, 0) != null, 10000));
		row(list, R.id.message_listview, 0).performClick();
		open(ShopDetailActivity.class);
		// lastParams stays null until that path has been called once.
		assertTrue(waitFor(() -> server.lastParams("/api/service/maintain/detail") != null, 10000));
	}

	@Test
	public void shopPageClosesItsDialogOnErrorAndShowsAFractionalPrice() throws Exception {
		login();
		ShopActivity list = shops();
		assertTrue(waitFor(() -> rows(list, R.id.message_listview) == 3, 10000));
		row(list, R.id.message_listview, 0).performClick();
		HttpServer failing = failingServer();
		ShopDetailActivity d;
		try {
			// The detail request fails while its loading dialog is up; the dialog must close along
			// with the toast.
			d = open(ShopDetailActivity.class);
			assertTrue(toast(context.getString(R.string.network_error_reuqest)));
			assertFalse(d.dialog.isShowing());
		} finally {
			restore(failing);
		}
		Gson g = new Gson();
		// A detail page from the working server is reused with the first package's price changed
		// from 25 to 25.5 in its JSON, then posted under what 48 as a reply would be.
		String page = g.toJson(call(1028, RequestEntityFactory.getInstance().ServiceShopDetailEntity("1", StaticValues.token)).obj);
		d.allNewsHandler.obtainMessage(48, g.fromJson(page.replace("\"pPrice\":\"25\"", "\"pPrice\":\"25.5\""),
				ShopDetailPage.class)).sendToTarget();
		settle(300);
		// The row shows 25.5元, so a fractional price is displayed as sent rather than cut to a
		// whole number.
		assertEquals("25.5元", text(row(d, R.id.message_listview, 0), R.id.new_price));
	}

	@Test
	public void shopPageShowsItsPartsAndJoinsCallChatAndMap() {
		login();
		ShopDetailActivity d = shop();
		View page = d.getWindow().getDecorView();
		assertEquals("车之美洗车中心", text(page, R.id.name));
		// Two rows are the shop's two wash packages; row 1 is the second of them.
		assertEquals(2, rows(d, R.id.message_listview));
		assertEquals("精致洗车", text(row(d, R.id.message_listview, 1), R.id.title));
		assertEquals("58元", text(row(d, R.id.message_listview, 1), R.id.new_price));
		View comment = row(d, R.id.commend_listview, 0);
		assertEquals("车友小李", text(comment, R.id.name));
		assertEquals("洗得很干净，服务热情", text(comment, R.id.content));
		assertEquals(R.drawable.star_04, icon(comment, R.id.start));
		assertEquals("车之美洗车中心周末特惠", text(row(d, R.id.preferent_listview, 0), R.id.title));
		assertTrue(text(page, R.id.scoring).startsWith("环境："));

		d.findViewById(R.id.call).performClick();
		// The call button starts a dial intent with the shop's phone number.
		Intent dial = app().getNextStartedActivity();
		assertEquals("tel:021-64000001", dial.getDataString());
		d.findViewById(R.id.consultation).performClick();
		// Consultation opens a chat with member 2, the service account named in the detail reply.
		assertEquals("2", ((MemberField) started(ChatActivity.class).getSerializableExtra("messageData")).getUid());
		d.findViewById(R.id.address_liner).performClick();
		// The address row opens a one-shop map with the latitude text as the server sent it,
		// trailing zero included.
		assertEquals("31.1930", started(OneOverlayDemo.class).getStringExtra("lat"));
	}

	@Test
	public void favouriteTogglesBothWays() {
		login();
		ShopDetailActivity d = shop();
		View page = d.getWindow().getDecorView();
		// The same button collects and then uncollects. Each icon check waits first for the toast
		// that follows that step's reply.
		d.findViewById(R.id.btnOK).performClick();
		assertTrue(toast("收藏成功"));
		assertEquals(R.drawable.favorite, icon(page, R.id.btnOK));
		d.findViewById(R.id.btnOK).performClick();
		assertTrue(toast("取消收藏成功"));
		assertEquals(R.drawable.favorite_no, icon(page, R.id.btnOK));
		// lastParams keeps only the latest request to a path, here the uncollect of shop 1.
		assertEquals("1", server.lastParams("/api/member/favorites/uncollect").get("venderId"));
	}

	@Test
	public void bookingAWashPackageShowsTheOrderAndReloadsTheShop() {
		login();
		ShopDetailActivity d = shop();
		row(d, R.id.message_listview, 0).performClick();
		RecommendServiceDetailActivity book = open(RecommendServiceDetailActivity.class);
		// Ticking the first coupon of shop 1, id 111, makes the booking send it as coupons.
		row(book, R.id.coupons_listview, 0).findViewById(R.id.check_box).performClick();
		book.findViewById(R.id.payment).performClick();
		// Payment goes through a request, so the test waits until a start is queued before taking
		// it.
		assertTrue(waitFor(() -> app().peekNextStartedActivity() != null, 10000));
		MyOrderData order = (MyOrderData) started(MyOrderDetailActivity.class).getSerializableExtra("myOrderData");
		assertEquals("111", server.lastParams("/api/service/appointment/save").get("coupons"));
		assertEquals("普通洗车", order.getServiceTitle());

		// The shop page's reload on 777 shows what changed meanwhile.
		call(1029, RequestEntityFactory.getInstance().FavoriteCollectEntity("1", null));
		// Request code 777 makes the shop page reload; afterwards the icon reflects the collect
		// made behind its back.
		shadowOf(d).callOnActivityResult(777, shadowOf(book).getResultCode(), null);
		assertTrue(waitFor(() -> icon(d.getWindow().getDecorView(), R.id.btnOK) == R.drawable.favorite, 10000));
	}

	@Test
	public void maintenanceItemsAndPromotionsOpenTheirPages() {
		login();
		// The offer of a maintenance shop on the community tab opens its page.
		Activity home = tab(R.id.radio_button_reserve);
		// The community tab's list has five rows, and row 3 is the offer of a maintenance shop.
		assertTrue(waitFor(() -> rows(home, R.id.lv) == 5, 10000));
		row(home, R.id.lv, 3).performClick();
		ShopDetailActivity d = open(ShopDetailActivity.class);
		assertTrue(waitFor(() -> rows(d, R.id.message_listview) == 2, 10000));
		// Row 1 is the second maintenance package, id 404. It opens the appointment page with
		// serviceId 404, type 1 and the member's token.
		assertEquals("大保养", text(row(d, R.id.message_listview, 1), R.id.title));
		row(d, R.id.message_listview, 1).performClick();
		assertTrue(url(open(WebViewActivity.class)).endsWith("/appointment/appointment?serviceId=404&type=1&token="
				+ StaticValues.token));
		row(d, R.id.preferent_listview, 0).performClick();
		// The promotion row opens its detail page by id, 421 here.
		assertTrue(url(open(WebViewActivity.class)).endsWith("/service/preferential/detail/421"));
	}
}
