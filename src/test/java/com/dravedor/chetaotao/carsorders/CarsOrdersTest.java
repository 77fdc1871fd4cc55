/*
 * Robolectric tests that walk the member's car list and order list through their child screens,
 * while a local server from ServerTest answers the app's requests. Each test logs in, builds a
 * list screen and clicks a control that starts a child screen. It picks that child up with open()
 * and, once the child finishes, hands its result back with back(), as the framework would through
 * onActivityResult. Server state is seeded or changed with direct call()s built from the request
 * factory. server.lastParams() shows which form fields a screen actually sent.
 */
package com.dravedor.chetaotao.carsorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.my.brand.BrandData;
import com.dravedor.chetaotao.ui.community.mycar.MyCarActivity;
import com.dravedor.chetaotao.ui.community.mycar.MyCarAddActivity;
import com.dravedor.chetaotao.ui.community.myorder.AddCommentActivity;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderActivity;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderDetailActivity;
import com.dravedor.chetaotao.ui.my.BrandActivity;
import com.dravedor.chetaotao.ui.my.CarInfoActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My cars and my orders, screen by screen, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarsOrdersTest extends ServerTest {

	/**
	 * Shared factory for request parameter lists, used to seed or change server data directly
	 * instead of through the screens.
	 */
	private final RequestEntityFactory f = RequestEntityFactory.getInstance();

	/** Hands the finished child's result to the screen that started it. */
	private void back(Activity child, Activity parent) {
		// Asserting isFinishing first makes a child that never called finish() fail here, instead
		// of handing a stale or default result to the parent.
		assertTrue(child.isFinishing());
		// receiveResult looks up the request code the parent used for child.getIntent(), so the
		// child must have been built from the very intent the parent started; the result code and
		// data then reach the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/**
	 * Returns the raw visibility constant rather than a boolean, so assertions can tell GONE from
	 * INVISIBLE; a missing id throws a NullPointerException.
	 */
	private int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/** True once the view shows the server's one-colour picture of that colour. */
	private boolean picture(View v, int colour) {
		// The picture arrives asynchronously, so this polls for up to 10 s; a null or non-bitmap
		// drawable keeps it waiting, and only the top-left pixel is compared against an ARGB value
		// such as 0xFF1A1A1A.
		ImageView img = v.findViewById(R.id.img);
		return waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0) == colour, 10000);
	}

	private boolean toast(String text) {
		// Only the latest toast counts, so a matching toast followed by any other one fails;
		// calling equals on the expected text avoids a NullPointerException while no toast has
		// been shown.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private MyCarActivity cars() {
		// setup() runs create, start and resume, but the list is filled by an asynchronous reply,
		// so the screen is returned only once either a first row or the empty text is showing.
		MyCarActivity a = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		assertTrue(waitFor(() -> row(a, R.id.message_listview, 0) != null
				|| a.findViewById(R.id.no_news_text).getVisibility() == View.VISIBLE, 10000));
		return a;
	}

	@Test
	public void carListShowsCarsAndEmptyText() {
		login();
		MyCarActivity a = cars();
		View car = row(a, R.id.message_listview, 0);
		assertEquals("大众", text(car, R.id.brand_name));
		assertEquals("帕萨特", text(car, R.id.car_name));
		assertEquals("沪A12345", text(car, R.id.license_plate));
		// pic_10 is the icon of the default car; rowIconSetsDefaultCar moves it to another row.
		assertEquals(R.drawable.pic_10, icon(car, R.id.img_btn));
		assertTrue(picture(car, 0xFF1A1A1A));
		// After a successful load the loading strip and the empty text must both be gone, not
		// merely covered by rows.
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_loading_ptv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.no_news_text).getVisibility());

		// Deletes the only car through a direct request, then builds a fresh screen so the list is
		// fetched again from the now empty server.
		call(1035, f.InforMyCarDeleteFramEntity(StaticValues.token, "1"));
		MyCarActivity empty = cars();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_news_text).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.message_listview).getVisibility());
	}

	@Test
	public void carListErrorReplyShowsToast() throws Exception {
		login();
		// The failing server is stopped in the finally block even when an assertion fails, so it
		// cannot outlive this test.
		HttpServer failing = failingServer();
		try {
			MyCarActivity a = cars();
			// An error reply must give both the request-error toast and the empty text, not a
			// blank list.
			assertTrue(toast(context.getString(R.string.network_error_reuqest)));
			assertEquals(View.VISIBLE, a.findViewById(R.id.no_news_text).getVisibility());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void addCarThroughBrandAndModelPickers() {
		login();
		MyCarActivity a = cars();
		// The list's add button opens the form with no car, so the delete button must stay hidden;
		// the edit test opens the same screen from a row.
		a.findViewById(R.id.btnOK).performClick();
		MyCarAddActivity add = open(MyCarAddActivity.class);
		assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());

		add.findViewById(R.id.btn_brand).performClick();
		BrandActivity brand = open(BrandActivity.class);
		// Brands load asynchronously; waiting for the third row guarantees that both rows checked
		// below exist.
		assertTrue(waitFor(() -> row(brand, R.id.city_listview, 2) != null, 10000));
		View audi = row(brand, R.id.city_listview, 0), vw = row(brand, R.id.city_listview, 2);
		assertEquals("A", text(audi, R.id.title_text));
		assertEquals("奥迪", text(audi, R.id.body_text));
		assertEquals("D", text(vw, R.id.title_text));
		assertEquals("大众", text(vw, R.id.body_text));
		// Shrinking the list to 40 px leaves room for only about one row, so a jump to the "D"
		// section shows up as a change of the first visible position.
		ListView brands = brand.findViewById(R.id.city_listview);
		brands.getLayoutParams().height = 40;
		brands.requestLayout();
		settle(200);
		View bar = brand.findViewById(R.id.myview);
		// Treats the index bar as 26 equal letter bands and aims at the middle of the fourth: A,
		// B, C, D are bands 0 to 3, so for a 520 px bar y = 520 × 3.5 / 26 = 70, inside the 60–80
		// px band of "D".
		float y = bar.getHeight() * 3.5f / 26; // "D"
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point and time make a tap on the bar rather than a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		settle(200);
		// Row 2 is the first row under "D", so the list must have scrolled it to the top.
		assertEquals(2, brands.getFirstVisiblePosition());
		brands.performItemClick(vw, 2, 2);
		// The brand screen finishes with the chosen brand; only after back() does the form show it
		// and know which brand's models to ask for.
		back(brand, add);
		assertEquals("大众", text(add.getWindow().getDecorView(), R.id.txt_brand));

		add.findViewById(R.id.btn_cars).performClick();
		CarInfoActivity models = open(CarInfoActivity.class);
		// Models arrive asynchronously; five rows must exist before row 0 and position 2 are
		// inspected.
		assertTrue(waitFor(() -> row(models, R.id.city_listview, 4) != null, 10000));
		View series = row(models, R.id.city_listview, 0);
		assertEquals("上汽大众", text(series, R.id.title_text));
		// Row 0 is a series header: its title shows and its body is hidden.
		assertEquals(View.GONE, shown(series, R.id.body_relayout));
		ListView lv = models.findViewById(R.id.city_listview);
		// Passing the header row's view as convertView for position 2 checks that the adapter
		// resets both visibilities when a view is reused, rather than keeping the header's layout.
		View recycled = lv.getAdapter().getView(2, series, lv);
		assertEquals(View.VISIBLE, shown(recycled, R.id.body_relayout));
		assertEquals(View.GONE, shown(recycled, R.id.title_text));
		assertEquals("途观", text(recycled, R.id.body_text));
		// Clicks the recycled view as if it were position 2, the model row the form should
		// receive.
		lv.performItemClick(recycled, 2, 2);
		back(models, add);
		assertEquals("途观", text(add.getWindow().getDecorView(), R.id.txt_cars));

		((TextView) add.findViewById(R.id.txt_carNo)).setText("沪B54321");
		add.findViewById(R.id.btnOk).performClick();
		// Saving is asynchronous and the form finishes only after the reply, hence the wait.
		assertTrue(waitFor(add::isFinishing, 10000));
		// The sent ids come from the two picks: brand "1" and model "13", together with the
		// model's name.
		Map<String, String> saved = server.lastParams("/api/bbs/member/mycar/save");
		assertEquals("1", saved.get("brandId"));
		assertEquals("13", saved.get("carId"));
		assertEquals("途观", saved.get("carName"));
		back(add, a);
		// The list reloads after the form's result, so the new car appears as a second row behind
		// the seeded one.
		assertTrue(waitFor(() -> row(a, R.id.message_listview, 1) != null, 10000));
		View added = row(a, R.id.message_listview, 1);
		assertEquals("途观", text(added, R.id.car_name));
		assertEquals("沪B54321", text(added, R.id.license_plate));
	}

	/**
	 * The unchecked warning comes from casting the reply's obj to List<BrandData>.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void addScreenRefusesEmptyFields() {
		login();
		MyCarActivity a = cars();
		a.findViewById(R.id.btnOK).performClick();
		MyCarAddActivity add = open(MyCarAddActivity.class);
		View ok = add.findViewById(R.id.btnOk);
		// With nothing filled in, each press of OK reports only the first empty field, in the
		// order brand, model, plate.
		ok.performClick();
		assertEquals("品牌不能为空！", ShadowToast.getTextOfLatestToast());

		// Takes the first brand from a direct request so the form can be given a real brand and
		// model without opening the pickers.
		BrandData vw = ((List<BrandData>) call(1022, f.CarInfoFramEntity("1")).obj).get(0);
		add.findViewById(R.id.btn_brand).performClick();
		// getNextStartedActivity returns the intent the brand button started, which lets
		// receiveResult find its request code and deliver result code 222 with a "brand" extra
		// while the picker never runs.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 222, new Intent().putExtra("brand", vw));
		ok.performClick();
		assertEquals("车型不能为空！", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.btn_cars).performClick();
		// The model pick goes in the same way, under result code 333 and a "carInfoList" extra
		// holding that brand's first model.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 333,
				new Intent().putExtra("carInfoList", vw.getCarInfoList().get(0)));
		ok.performClick();
		assertEquals("车牌号码不能为空！", ShadowToast.getTextOfLatestToast());
		// After a short settle, no save request may have reached the server: validation must stop
		// every incomplete form before anything is sent.
		settle(300);
		assertNull(server.lastParams("/api/bbs/member/mycar/save"));
	}

	@Test
	public void editThenDeleteCarFromItsRow() {
		login();
		MyCarActivity a = cars();
		// Tapping a row opens the same form in edit mode, already filled from that car.
		row(a, R.id.message_listview, 0).performClick();
		MyCarAddActivity edit = open(MyCarAddActivity.class);
		View form = edit.getWindow().getDecorView();
		assertEquals("大众", text(form, R.id.txt_brand));
		assertEquals("帕萨特", text(form, R.id.txt_cars));
		assertEquals("沪A12345", text(form, R.id.txt_carNo));
		((TextView) edit.findViewById(R.id.txt_carNo)).setText("沪C11111");
		edit.findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(edit::isFinishing, 10000));
		// An edited car goes to the update path, carrying the id of the car being edited rather
		// than creating a new one.
		assertEquals("1", server.lastParams("/api/bbs/member/mycar/update").get("id"));
		back(edit, a);
		// The list refreshes asynchronously, so the new plate is polled for in row 0.
		assertTrue(waitFor(() -> "沪C11111".equals(text(row(a, R.id.message_listview, 0), R.id.license_plate)), 10000));

		row(a, R.id.message_listview, 0).performClick();
		MyCarAddActivity del = open(MyCarAddActivity.class);
		// Deleting from the edit form finishes it; the seeded car was the only one, so the list
		// falls back to its empty text.
		del.findViewById(R.id.btn_delete).performClick();
		assertTrue(waitFor(del::isFinishing, 10000));
		back(del, a);
		assertTrue(waitFor(() -> a.findViewById(R.id.no_news_text).getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void rowIconSetsDefaultCar() {
		login();
		// Saves a second car for the logged-in member directly, so the list opens with two rows
		// and only the first marked as default.
		call(1034, f.InforMyCarSaveFramEntity(StaticValues.token, "2", "本田", "211", "雅阁", "沪D22222", null));
		MyCarActivity a = cars();
		assertTrue(waitFor(() -> row(a, R.id.message_listview, 1) != null, 10000));
		assertEquals(R.drawable.pic_09, icon(row(a, R.id.message_listview, 1), R.id.img_btn));
		// Tapping the plain icon on row 1 makes that car the default: a success toast, then the
		// default icon moves to row 1 and row 0 loses it.
		row(a, R.id.message_listview, 1).findViewById(R.id.img_btn).performClick();
		assertTrue(toast("座驾设置成功"));
		assertTrue(waitFor(() -> icon(row(a, R.id.message_listview, 1), R.id.img_btn) == R.drawable.pic_10, 10000));
		assertEquals(R.drawable.pic_09, icon(row(a, R.id.message_listview, 0), R.id.img_btn));
	}

	private MyOrderActivity orders() {
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The list view is checked for null as well, since the poll starts right after setup and
		// the view is looked up on every try.
		assertTrue(waitFor(() -> a.findViewById(R.id.message_listview) != null
				&& row(a, R.id.message_listview, 0) != null, 10000));
		return a;
	}

	private void book(String serviceId) {
		// Books the given service for the logged-in member through a direct request; a failed
		// booking stops the test here instead of later as a short list.
		assertEquals(53, call(1040, f.AppointSaveEntity(serviceId, "", "0", StaticValues.token)).what);
	}

	@Test
	public void orderListPagesOnScrollAndReloadsOnPull() {
		login();
		// Ten bookings fill exactly the first page, so all ten data rows are fresh bookings.
		for (int i = 0; i < 10; i++) {
			book("101");
		}
		MyOrderActivity a = orders();
		MyListView lv = a.findViewById(R.id.message_listview);
		// MyListView's adapter is a HeaderViewListAdapter, so the inner adapter is unwrapped to
		// count only data rows, without header or footer.
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		View first = row(a, R.id.message_listview, 0);
		assertEquals("普通洗车", text(first, R.id.name));
		assertEquals("车之美洗车中心", text(first, R.id.shop_name));
		assertTrue(picture(first, 0xFF33AA55));
		// The time column reads month-day hour:minute, for example "12-03 09:15".
		assertTrue(text(first, R.id.time).matches("\\d+-\\d\\d \\d\\d:\\d\\d"));
		// A fresh booking has no comment yet, so its row offers the comment strip.
		assertEquals("去评价", text(first, R.id.type));
		assertEquals(View.VISIBLE, shown(first, R.id.type_liner));

		// A booking of another service made after the list opened should appear only through the
		// pull-down reload below.
		book("301");
		StaticValues.isShowHeadLoadView = true;
		long t = SystemClock.uptimeMillis();
		// A DOWN at y 10, a MOVE to y 2000 and an UP make a long downward drag at the top of the
		// list, which triggers the pull-down reload.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 2000, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 2000, 0));
		// The reload shows the newest booking first; the wait is longer because the reload runs
		// after the drag's release.
		assertTrue(waitFor(() -> "嘉定车友洗车坊".equals(text(row(a, R.id.message_listview, 0), R.id.shop_name)), 15000));
		// Still ten rows: the reload replaces the first page instead of appending to it.
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());

		// Reaching the end asks for the next page, whose rows hold the eleventh booking and then
		// the older seeded orders.
		scrollToEnd(lv);
		assertTrue(waitFor(() -> row(a, R.id.message_listview, 12) != null, 10000));
		View seed = row(a, R.id.message_listview, 12);
		assertEquals("普通洗车", text(seed, R.id.name));
		// A seeded order that is already commented has no comment strip.
		assertEquals(View.GONE, shown(seed, R.id.type_liner));
		assertEquals("浦东快洁洗车", text(row(a, R.id.message_listview, 11), R.id.shop_name));
	}

	@Test
	public void orderListAsksAgainForAPageThatFailed() throws Exception {
		login();
		// Nine bookings plus the seeded orders leave more than one page, so scrolling to the end
		// asks for page two.
		for (int i = 0; i < 9; i++) {
			book("101");
		}
		MyOrderActivity a = orders();
		MyListView lv = a.findViewById(R.id.message_listview);
		// Three attempts at the same page: a refused connection gives the network toast, an error
		// reply gives the request-error toast, and the third attempt must still load row 10,
		// proving a failed page is asked for again rather than skipped.
		refuseConnections();
		scrollToEnd(lv);
		assertTrue(toast(context.getString(R.string.network_error)));
		HttpServer failing = failingServer();
		try {
			scrollToEnd(lv);
			assertTrue(toast(context.getString(R.string.network_error_reuqest)));
		} finally {
			// Restored in the finally block so later requests reach the working server even if the
			// toast never appears.
			restore(failing);
		}
		scrollToEnd(lv);
		assertTrue(waitFor(() -> row(a, R.id.message_listview, 10) != null, 10000));
	}

	@Test
	public void orderPageShowsOrderDialsAndTakesComment() {
		login();
		MyOrderActivity a = orders();
		row(a, R.id.message_listview, 0).performClick();
		MyOrderDetailActivity d = open(MyOrderDetailActivity.class);
		View page = d.getWindow().getDecorView();
		// The trade number is generated by the server, so only its leading "T" is fixed.
		assertTrue(text(page, R.id.tradeNo).startsWith("T"));
		assertEquals("13800138000", text(page, R.id.phone_number));
		assertEquals("沪A12345", text(page, R.id.plate_number));
		assertEquals("大众 帕萨特", text(page, R.id.model));
		assertEquals("精致洗车", text(page, R.id.packages));
		assertEquals("未评价", text(page, R.id.type));
		assertEquals("在线支付", text(page, R.id.payment));
		// The full time has 19 characters, as in the pattern yyyy-MM-dd HH:mm:ss.
		assertEquals(19, text(page, R.id.time).length());

		// Tapping the phone number first asks in a dialog; only its positive button starts an
		// ACTION_CALL with a tel: URI, once settle() has run the posted click.
		d.findViewById(R.id.phone_number).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());

		// The comment form accepts an untouched submission and finishes once the server replies.
		d.findViewById(R.id.btnOK).performClick();
		AddCommentActivity c = open(AddCommentActivity.class);
		c.findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(c::isFinishing, 10000));
		back(c, d);
		// The detail page takes the comment's result and marks the order as commented without
		// being rebuilt.
		assertEquals("已评价", text(page, R.id.type));
		// Leaving the detail page returns a result that hides the comment strip in the list row; a
		// second visit shows the commented state too.
		d.findViewById(R.id.back).performClick();
		back(d, a);
		View done = row(a, R.id.message_listview, 0);
		assertEquals(View.GONE, shown(done, R.id.type_liner));
		done.performClick();
		assertEquals("已评价", text(open(MyOrderDetailActivity.class).getWindow().getDecorView(), R.id.type));
	}

	@Test
	public void commentFromListStripSendsEachRatingUnderItsName() {
		login();
		MyOrderActivity a = orders();
		// The strip on a list row opens the comment form directly, skipping the detail page.
		row(a, R.id.message_listview, 0).findViewById(R.id.type_liner).performClick();
		AddCommentActivity c = open(AddCommentActivity.class);
		assertEquals("浦东快洁洗车", text(c.getWindow().getDecorView(), R.id.name));
		((RatingBar) c.findViewById(R.id.comment_rating_bar)).setRating(5);
		((RatingBar) c.findViewById(R.id.attitude_rating_bar)).setRating(4);
		((RatingBar) c.findViewById(R.id.environment_rating_bar)).setRating(2);
		((RatingBar) c.findViewById(R.id.quality_rating_bar)).setRating(1);
		((TextView) c.findViewById(R.id.edit_content)).setText("很满意");
		c.findViewById(R.id.btnOk).performClick();
		assertTrue(waitFor(c::isFinishing, 10000));
		// The ratings 5, 4, 2, 1 are all different, so each can be traced to one field: the
		// comment bar sends shopStar, attitude sends attitudeStar, environment sends
		// environmentStar and quality sends serviceStar.
		Map<String, String> sent = server.lastParams("/api/member/order/commentsave");
		assertEquals("5", sent.get("shopStar"));
		assertEquals("4", sent.get("attitudeStar"));
		assertEquals("2", sent.get("environmentStar"));
		assertEquals("1", sent.get("serviceStar"));
		assertEquals("很满意", sent.get("askContent"));
		// Once the comment's result is back, the row turns to "已完成" and loses its strip without a
		// reload of the list.
		back(c, a);
		View done = row(a, R.id.message_listview, 0);
		assertEquals(View.GONE, shown(done, R.id.type_liner));
		assertEquals("已完成", text(done, R.id.type));
	}
}
