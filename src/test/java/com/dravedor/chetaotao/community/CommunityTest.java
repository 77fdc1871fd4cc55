/*
 * Robolectric tests of the service tab, reached inside MainActivity or built on its own, against
 * the local server of ServerTest. tab() opens a tab through its radio button and returns the
 * activity embedded by the LocalActivityManager. pullDown() feeds that screen a synthetic drag.
 * started() reads which screen a click launched from the application's record of started intents.
 * tab, pullDown and started are static so TopicTest reuses them.
 */
package com.dravedor.chetaotao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.ui.community.CommunityActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The service tab: carousel and offers of request 1024, pull-down reload, the offer and tile jumps.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends ServerTest {

	/** The main screen with the tab of button shown; the tab's screen. */
	static Activity tab(int button) {
		// setup() runs the full launch, so the tab host already holds its embedded screens when
		// the button is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// The click switches the LocalActivityManager's current activity, so the tab's own screen
		// comes back, not MainActivity.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Drags from the top of v down by 1000 px, as a pull-down. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// Step i = 0 sends DOWN at y 10, steps 1–3 send MOVEs at 40, 60 and 1000, and step 4 sends
		// UP at y 1000, because Math.min(4, 3) reuses the last y; events are 50 ms apart at x 100.
		float[] ys = { 10, 40, 60, 1000 };
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	static String started(String extra) {
		// The application's shadow records starts from any activity, including screens embedded in
		// a tab. getNextStartedActivity removes the intent, so each call reports the next launch
		// in order.
		Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		// Gives the class name relative to the app package, plus the named extra's value after a
		// space, for example a web view started with source "buy".
		return i.getComponent().getShortClassName() + (extra == null ? "" : " " + i.getExtras().get(extra));
	}

	@Test
	public void homeShowsCarouselAndOffersAndReloadsOnPullDown() {
		Activity home = tab(R.id.radio_button_reserve);
		ListView offers = (ListView) home.findViewById(R.id.lv);
		// The adapter is set only when the reply has arrived, so its presence marks the end of
		// loading.
		assertTrue(waitFor(() -> offers.getAdapter() != null, 10000));
		Map<String, String> sent = server.lastParams("/api/bbs/carousel/list");
		// The carousel request must carry the city code and a latitude, whatever its value.
		assertEquals("310000", sent.get("citycode"));
		assertNotNull(sent.get("lat"));
		assertEquals("服 务", ((TextView) home.findViewById(R.id.title)).getText().toString());
		ViewPager slides = (ViewPager) home.findViewById(R.id.vp_ad);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.llayout);
		assertEquals(2, slides.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(5, offers.getAdapter().getCount());
		View first = offers.getAdapter().getView(0, null, offers);
		assertEquals("车之美洗车中心周末特惠", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("周末到店享八折", ((TextView) first.findViewById(R.id.description)).getText().toString());
		// the slides turn every 5 s, the dot follows
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(waitFor(() -> slides.getCurrentItem() == 1, 8000));
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// Kept by identity: the pull-down reload installs a new adapter object, so the wait ends
		// only when the list has really been reloaded.
		Object before = offers.getAdapter();
		pullDown(home.findViewById(R.id.scrollView));
		assertTrue(waitFor(() -> offers.getAdapter() != before, 10000));
		assertEquals(5, offers.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// the new slides start again at the first, and so does the dot
		assertFalse(dots.getChildAt(slides.getCurrentItem()).isEnabled());
		assertTrue(dots.getChildAt(1 - slides.getCurrentItem()).isEnabled());
	}

	@Test
	public void carouselThreadEndsWithItsScreen() throws Exception {
		// Built outside the tab host so the controller can drive the screen's whole lifecycle.
		ActivityController<CommunityActivity> home = Robolectric.buildActivity(CommunityActivity.class).setup();
		ListView offers = (ListView) home.get().findViewById(R.id.lv);
		assertTrue(waitFor(() -> offers.getAdapter() != null, 10000));
		// Reads the private "thread" field by reflection; renaming the field makes
		// getDeclaredField throw.
		Field f = CommunityActivity.class.getDeclaredField("thread");
		f.setAccessible(true);
		Thread rotation = (Thread) f.get(home.get());
		// pause, stop and destroy run in that order; the rotation thread then gets up to 8 s to
		// end and must not still be alive.
		home.pause().stop().destroy();
		rotation.join(8000);
		assertFalse(rotation.isAlive());
	}

	@Test
	public void offerAndTilesOpenTheirScreensAfterLogin() {
		Activity home = tab(R.id.radio_button_reserve);
		ListView offers = (ListView) home.findViewById(R.id.lv);
		assertTrue(waitFor(() -> offers.getAdapter() != null, 10000));
		// getChildAt(1) is the second attached offer row. Before login, the offer and the help
		// tile lead to login, while the traffic tile opens a web view without asking.
		offers.getChildAt(1).performClick();
		assertEquals(".ui.login.LoginNewActivity", started(null));
		home.findViewById(R.id.img_che_help).performClick();
		assertEquals(".ui.login.LoginNewActivity", started(null));
		home.findViewById(R.id.img_daily_traffic).performClick();
		assertEquals(".ui.uicomponent.webview.WebViewActivity buy", started("source"));

		login();
		offers.getChildAt(1).performClick();
		// peek leaves the intent in place, so started() still sees it and the shop extra of the
		// same intent can be read.
		Intent shop = shadowOf(home.getApplication()).peekNextStartedActivity();
		assertEquals(".ui.communityservice.ShopDetailActivity washcar", started("source"));
		// The second offer row carries the shop with id "2".
		assertEquals("2", ((ShopData) shop.getSerializableExtra("shopData")).getId());
		home.findViewById(R.id.img_che_help).performClick();
		assertEquals(".ui.communityservice.ShopActivity washcar", started("source"));
		// After login, each tile starts its own screen directly.
		home.findViewById(R.id.img_self_driving).performClick();
		assertEquals(".ui.community.mycar.MyCarActivity", started(null));
		home.findViewById(R.id.img_gossip).performClick();
		assertEquals(".ui.community.myorder.MyOrderActivity", started(null));
	}
}
