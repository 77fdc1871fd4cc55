/*
 * Checks the app's start and main screen against the test server: where the launcher hands over,
 * which screen each tab button embeds, the unread-chat badge and the settings rows. started()
 * builds the launcher and reads the activity it started. The inherited login, call, waitFor and
 * settle carry the server work and the waiting.
 */
package com.dravedor.chetaotao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.ui.SplashActivity;
import com.dravedor.chetaotao.ui.login.WelcomeActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.ui.my.PushActivity;
import com.dravedor.chetaotao.ui.my.SettingActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (guide pages on first use, the main screen after), the main screen's tabs and badge,
 * and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

	/**
	 * The launcher must finish itself at once. The result is the class name of the activity it
	 * started.
	 */
	private String started() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstUseOpensGuideThenMainScreen() {
		assertEquals(WelcomeActivity.class.getName(), started());
		// Preferences persist within the test, so once they mark the app as used, the same
		// launcher goes to the main screen; the two checks only work in this order.
		new SharedPreferencesUtil().setUsed(context);
		assertEquals(MainActivity.class.getName(), started());
	}

	@Test
	public void tabButtonsShowTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.radio_button1, R.id.radio_button_reserve,
				R.id.radio_button_replacement, R.id.radio_button_message, R.id.radio_button_my };
		// The reserve and replacement tabs show the same title, so they are told apart by screen
		// class.
		String[] titles = { "车友社区", "服 务", "服 务", "消 息", "我 的" };
		String[] screens = { "GossipActivity", "CommunityActivity", "CommunityServiceActivity",
				"MessageActivity", "MyActivity" };
		// The buttons are clicked from last to first, and settle gives each switch 300 ms before
		// the manager is read.
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			settle(300);
			Activity screen = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], screen.getClass().getSimpleName());
			TextView title = (TextView) screen.findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
			// shown inside the main screen's window, above the tab bar
			assertTrue(title.isShown());
		}
	}

	@Test
	public void unreadChatsLightTheBadge() {
		// Logged in as member 2 through a raw call, the test sends two chats to member 1 with that
		// session's token.
		call(1001, RequestEntityFactory.getInstance().LoginEntity("13900139000", "abc12345"));
		for (int i = 0; i < 2; i++) {
			call(1010, RequestEntityFactory.getInstance().InforChatSendFramEntity("1", "你好", StaticValues.token));
		}
		login();
		// chatCount is static, so it is zeroed here; the 3 below is then only what this main
		// screen counted.
		StaticValues.chatCount = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View badge = main.findViewById(R.id.chat_img);
		// The badge starts hidden and lights once the unread reply arrives.
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
		// The seed's unread greeting from the wash shop plus the two from member 2.
		assertEquals(3, StaticValues.chatCount);
		// Called on a fresh instance that was never set up, it still hides the badge of the built
		// screen, so it works through state shared between instances.
		new MainActivity().chatImgGone();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void settingRowsOpenTheirScreensAndPassTheCityBack() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.push_layout).performClick();
		assertEquals(PushActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.about_layout).performClick();
		// The about row is checked by the source extra it passes, about, rather than by class.
		assertEquals("about", shadowOf(setting).getNextStartedActivity().getStringExtra("source"));
		setting.findViewById(R.id.city_layout).performClick();
		ShadowActivity.IntentForResult city = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), city.intent.getComponent().getClassName());
		// Feeding result code 888 back to the settings screen makes it set 888 as its own result,
		// passing the city choice on to whoever opened settings.
		shadowOf(setting).receiveResult(city.intent, 888, null);
		assertEquals(888, shadowOf(setting).getResultCode());
	}
}
