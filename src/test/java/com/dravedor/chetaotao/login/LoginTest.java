/*
 * Runs the sign-in screens as a user would: views are found by id and clicked, and next() follows
 * each startActivity to build the screen it opened. Screens reach the server off the main thread,
 * so results are awaited with waitFor or settle. Outcomes are read from toasts, dialogs, result
 * codes, StaticValues, the "carshare" preferences and the parameters the server last received for
 * each path. Where a flow returns to an earlier screen, the activity result is fed back by hand
 * with receiveResult.
 */
package com.dravedor.chetaotao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.ui.SplashActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.login.PasswordActivity;
import com.dravedor.chetaotao.ui.login.PhoneActivity;
import com.dravedor.chetaotao.ui.login.WelcomeActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.ui.my.MyActivity;
import com.dravedor.chetaotao.ui.my.MyNumberActivity;
import com.dravedor.chetaotao.ui.my.SettingActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.umeng.message.PushAgent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The guide pages, the city choice, log in, register, password reset and change (ui/login).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

	/**
	 * Path of the SMS code request; its "type" parameter shows which flow asked for the code.
	 */
	private static final String SMS = "/api/bbs/member/smscode";
	/**
	 * Intent of the activity that next() built last; a test that needs an earlier one copies it
	 * before calling next() again.
	 */
	private Intent started;

	/** Puts back what these tests change and the base does not. */
	@After
	public void restore() {
		StaticValues.addressName = "";
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.province");
	}

	/** Builds the activity that "from" started last, after checking its class. */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// A start may come from a callback on another thread, so the check polls before taking the
		// intent.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen is ready for clicks.
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks view id and returns the text of the toast that follows. */
	private String toast(Activity a, int id) {
		// Counting toasts first ensures the returned text comes from this click and not from an
		// older toast.
		int count = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > count, 10000));
		return ShadowToast.getTextOfLatestToast();
	}

	private String str(int id) {
		return context.getString(id);
	}

	/**
	 * Returns the result code of a direct login, where 5 means accepted.
	 */
	private int logsIn(String password) {
		return call(1001, RequestEntityFactory.getInstance().LoginEntity("13800138000", password)).what;
	}

	@Test
	public void guidePagesEndInTheCityChoiceAndAreShownOnce() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.llayout);
		// The disabled dot marks the current page, so dot 0 starts disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Jumps without animation to page 3, after which dot 3 marks it and dot 0 is enabled
		// again.
		pager.setCurrentItem(3, false);
		settle(100);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(3).isEnabled());
		View start = null;
		// The pager keeps neighbouring pages as children, so the visible start button is searched
		// for among them.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.startBtn);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		assertTrue(welcome.isFinishing());
		// Finishing the guide sets the used flag, and the city screen opens with type "start".
		assertTrue(new SharedPreferencesUtil().isUsed(context));
		next(welcome, CityActivity.class);
		assertEquals("start", started.getStringExtra("type"));
		// With the flag set, a new splash goes straight to the main screen.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickedCityIsKeptAndOpensTheMainScreen() {
		CityActivity city = Robolectric.buildActivity(CityActivity.class,
				new Intent(context, CityActivity.class).putExtra("type", "start")).setup().get();
		ListView list = (ListView) city.findViewById(R.id.lv);
		// The city list loads from the server, so the adapter appears only later.
		assertTrue(waitFor(() -> list.getAdapter() != null, 10000));
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("北京", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
		// Clicking row 1 sets the city id and name in StaticValues, stores the name and finishes
		// the screen before opening the main screen.
		row.performClick();
		assertEquals("110000", StaticValues.cityId);
		assertEquals("北京", StaticValues.cityName);
		assertEquals("北京", context.getSharedPreferences("carshare", 0).getString("cityName", null));
		assertTrue(city.isFinishing());
		next(city, MainActivity.class);
	}

	@Test
	public void locatedCityIsPickedFromTheSettings() {
		// The city screen is expected to show the province from these properties as the located
		// city.
		System.setProperty("location.latitude", "39.91");
		System.setProperty("location.longitude", "116.40");
		System.setProperty("location.province", "北京市");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.city_layout).performClick();
		CityActivity city = next(setting, CityActivity.class);
		TextView gps = (TextView) city.findViewById(R.id.gps_city);
		ListView list = (ListView) city.findViewById(R.id.lv);
		assertTrue(waitFor(() -> list.getAdapter() != null && gps.getText().toString().equals("北京市"), 10000));
		// Tapping the located city picks it by id, stores it and returns result 888 to the
		// settings screen.
		gps.performClick();
		assertEquals("110000", StaticValues.cityId);
		assertEquals("110000", context.getSharedPreferences("carshare", 0).getString("cityId", null));
		assertTrue(city.isFinishing());
		assertEquals(888, shadowOf(city).getResultCode());
	}

	@Test
	public void leavingTheCityListWithNoSavedCityKeepsTheCity() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button_my).performClick();
		// Main hosts its tabs as child activities, so the current one is taken from the local
		// activity manager.
		Activity my = main.getLocalActivityManager().getCurrentActivity();
		my.findViewById(R.id.system_layout).performClick();
		SettingActivity setting = next(my, SettingActivity.class);
		setting.findViewById(R.id.city_layout).performClick();
		// Going back without picking a city leaves the current city id "310000" untouched.
		next(setting, CityActivity.class).findViewById(R.id.back).performClick();
		assertEquals("310000", StaticValues.cityId);
		main.findViewById(R.id.radio_button_reserve).performClick();
		ViewPager slides = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.vp_ad);
		assertTrue(waitFor(() -> slides.getAdapter() != null, 10000));
		assertEquals(2, slides.getAdapter().getCount());
		// The reserve tab's slides were requested with the kept city as citycode.
		assertEquals("310000", server.lastParams("/api/bbs/carousel/list").get("citycode"));
	}

	@Test
	public void withoutAFixTheLocatedCityTellsSo() {
		// An empty address name means there is no location fix.
		StaticValues.addressName = "";
		CityActivity city = Robolectric.setupActivity(CityActivity.class);
		TextView gps = (TextView) city.findViewById(R.id.gps_city);
		ListView list = (ListView) city.findViewById(R.id.lv);
		assertTrue(waitFor(() -> list.getAdapter() != null && gps.getText().toString().equals("无法获取当前所在城市"), 10000));
		// tapping that text picks nothing
		gps.performClick();
		assertFalse(city.isFinishing());
		assertEquals("上海市", StaticValues.cityName);
	}

	@Test
	public void loginKeepsTheMemberAndReportsTheDeviceToken() {
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.login_layout).performClick();
		LoginNewActivity login = next(my, LoginNewActivity.class);
		// An empty username and then an empty password are each refused with their own toast.
		assertEquals(str(R.string.username_null), toast(login, R.id.login));
		type(login, R.id.edit_username, "13800138000");
		assertEquals(str(R.string.password_null), toast(login, R.id.login));
		type(login, R.id.edit_password, "wrong123");
		login.findViewById(R.id.login).performClick();
		// A wrong password still goes out: the progress dialog shows, then closes with the login
		// failure toast.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(waitFor(() -> str(R.string.network_loginfail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(login, R.id.edit_password, "abc12345");
		login.findViewById(R.id.login).performClick();
		assertTrue(waitFor(login::isFinishing, 10000));
		// Success finishes with result 777 and stores the token in the preferences as well as in
		// StaticValues.
		assertEquals(777, shadowOf(login).getResultCode());
		assertNotNull(StaticValues.token);
		assertEquals(StaticValues.token, context.getSharedPreferences("carshare", 0).getString("token", null));
		// The device token report goes out after login, so the test waits for it to reach the
		// server.
		assertTrue(waitFor(() -> server.lastParams("/api/client/push/devicetoken") != null, 10000));
		assertEquals(StaticValues.token, server.lastParams("/api/client/push/devicetoken").get("token"));
		// The report pairs the member token with the push agent's registration id.
		assertEquals(PushAgent.getInstance(login).getRegistrationId(),
				server.lastParams("/api/client/push/devicetoken").get("deviceToken"));
	}

	@Test
	public void registerChecksEachFieldThenLogsTheMemberIn() {
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.login_layout).performClick();
		LoginNewActivity login = next(my, LoginNewActivity.class);
		// Kept because later calls to next() overwrite started, and it is needed to return the
		// result to MyActivity.
		Intent loginIntent = started;
		login.findViewById(R.id.register).performClick();
		PhoneActivity phone = next(login, PhoneActivity.class);
		Button nextButton = (Button) phone.findViewById(R.id.next);
		// An invalid number leaves the next button without a click listener; a valid one gives it
		// one.
		type(phone, R.id.edit_phone, "12345678901");
		assertFalse(nextButton.hasOnClickListeners());
		type(phone, R.id.edit_phone, "13700137000");
		nextButton.performClick();
		PasswordActivity pw = next(phone, PasswordActivity.class);
		// Moving on sent a register-type SMS, and the server's code for that phone is read back
		// for the form.
		String code = server.smsCode("13700137000");
		assertEquals("register", server.lastParams(SMS).get("type"));
		// Submit checks fields in a fixed order with one toast per failure: code, password,
		// repeat, match, length, simplicity, nick name, then the code itself.
		assertEquals(str(R.string.personal_no_vercode), toast(pw, R.id.submit));
		type(pw, R.id.edit_vercode, code + "1");
		assertEquals(str(R.string.personal_no_password), toast(pw, R.id.submit));
		type(pw, R.id.edit_password, "abc12345");
		assertEquals(str(R.string.personal_noagain_password), toast(pw, R.id.submit));
		type(pw, R.id.edit_password_again, "abc12346");
		assertEquals(str(R.string.personal_noequal_password), toast(pw, R.id.submit));
		// "abc1" has four characters, under the six-character minimum.
		type(pw, R.id.edit_password, "abc1");
		type(pw, R.id.edit_password_again, "abc1");
		assertEquals(str(R.string.personal_password_number), toast(pw, R.id.submit));
		type(pw, R.id.edit_password, "123456");
		type(pw, R.id.edit_password_again, "123456");
		assertEquals(str(R.string.personal_password_toosimple), toast(pw, R.id.submit));
		type(pw, R.id.edit_password, "abc12345");
		type(pw, R.id.edit_password_again, "abc12345");
		assertEquals("昵称不能为空", toast(pw, R.id.submit));
		type(pw, R.id.edit_nickname, "新车友");
		// All fields now pass these checks, but the code with an extra digit is refused.
		assertEquals("验证码错误", toast(pw, R.id.submit));
		type(pw, R.id.edit_vercode, code);
		pw.findViewById(R.id.submit).performClick();
		// Registration closes the whole chain of password, phone and login screens and leaves a
		// token.
		assertTrue(waitFor(() -> pw.isFinishing() && phone.isFinishing() && login.isFinishing(), 10000));
		assertNotNull(StaticValues.token);
		assertEquals(777, shadowOf(login).getResultCode());
		// Returning 777 to MyActivity makes it show the new member's nick name.
		shadowOf(my).receiveResult(loginIntent, 777, null);
		assertEquals("新车友", text(my.getWindow().getDecorView(), R.id.username));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
		// This button starts the reset flow, so the SMS type asserted below is "reset".
		login.findViewById(R.id.btnOK).performClick();
		PhoneActivity phone = next(login, PhoneActivity.class);
		type(phone, R.id.edit_phone, "13800138000");
		phone.findViewById(R.id.next).performClick();
		PasswordActivity pw = next(phone, PasswordActivity.class);
		assertEquals("reset", server.lastParams(SMS).get("type"));
		String code = server.smsCode("13800138000");
		type(pw, R.id.edit_vercode, code + "1");
		type(pw, R.id.edit_password, "xyz98765");
		type(pw, R.id.edit_password_again, "xyz98765");
		assertEquals("验证码错误", toast(pw, R.id.submit));
		type(pw, R.id.edit_vercode, code);
		// A reset shows the success toast and finishes with 444.
		assertEquals(str(R.string.personal_update_success), toast(pw, R.id.submit));
		assertTrue(pw.isFinishing());
		assertEquals(444, shadowOf(pw).getResultCode());
		// The phone screen closes itself when the password screen returns 444.
		shadowOf(phone).receiveResult(started, 444, null);
		assertTrue(phone.isFinishing());
		// Logging in with the new password gives 5, so the reset took effect on the server.
		assertEquals(5, logsIn("xyz98765"));
	}

	@Test
	public void afterTheCountdownTheCodeIsSentAgain() {
		// Purpose 1 with a phone number opens the code screen directly; its SMS requests use type
		// "register", as asserted below.
		PasswordActivity pw = Robolectric.buildActivity(PasswordActivity.class, new Intent(context,
				PasswordActivity.class).putExtra("purpose", 1).putExtra("phone", "13700137000")).setup().get();
		Button retry = (Button) pw.findViewById(R.id.retry);
		// While counting, the retry button shows the seconds left and has no click listener.
		assertTrue(waitFor(() -> retry.getText().toString().endsWith(" 60"), 5000));
		assertFalse(retry.hasOnClickListeners());
		// The 60 s countdown runs on the Timer's own clock; this is the message its end posts.
		pw.passwordHandler.sendEmptyMessage(26);
		settle(100);
		assertEquals(str(R.string.personal_cercode_again1), retry.getText().toString());
		// After the countdown's end message the button is clickable again and asks for a new code.
		retry.performClick();
		assertTrue(waitFor(() -> server.smsCode("13700137000") != null, 10000));
		assertEquals("register", server.lastParams(SMS).get("type"));
		pw.passwordHandler.sendEmptyMessage(26);
	}

	@Test
	public void loggedInMemberChangesThePassword() {
		login();
		MyNumberActivity account = Robolectric.setupActivity(MyNumberActivity.class);
		account.findViewById(R.id.password_layout).performClick();
		PasswordActivity pw = next(account, PasswordActivity.class);
		// For a password change no SMS code field is shown; the original password is asked for
		// instead.
		assertEquals(View.GONE, pw.findViewById(R.id.pass_vercode).getVisibility());
		assertEquals(str(R.string.personal_noorigin_password), toast(pw, R.id.submit));
		type(pw, R.id.edit_origin_password, "abc00000");
		type(pw, R.id.edit_password, "qwe54321");
		type(pw, R.id.edit_password_again, "qwe54321");
		// A wrong original password is refused with this toast, and the right one then succeeds.
		assertEquals("原密码错误", toast(pw, R.id.submit));
		type(pw, R.id.edit_origin_password, "abc12345");
		assertEquals(str(R.string.personal_update_success), toast(pw, R.id.submit));
		assertTrue(pw.isFinishing());
		// The new password then logs in with code 5.
		assertEquals(5, logsIn("qwe54321"));
	}

	@Test
	public void refusedConnectionShowsTheNetworkToast() throws Exception {
		refuseConnections();
		LoginNewActivity login = Robolectric.setupActivity(LoginNewActivity.class);
		type(login, R.id.edit_username, "13800138000");
		type(login, R.id.edit_password, "abc12345");
		// With connections refused, the login click ends in the network error toast.
		assertEquals(str(R.string.network_error), toast(login, R.id.login));
	}
}
