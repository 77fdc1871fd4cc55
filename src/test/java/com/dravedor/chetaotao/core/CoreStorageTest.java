/*
 * Checks the app's local storage under Robolectric: the login state that SharedPreferencesUtil
 * writes to the "carshare" preferences and mirrors into StaticValues, chat rows kept by DBManager,
 * and pictures that BitmapUtil saves and finds again. Each test builds its own helpers on the
 * application context. It checks results both through the helpers and through the raw stores.
 */
package com.dravedor.chetaotao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.db.DBManager;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.message.ChatData;
import com.dravedor.chetaotao.util.commonutil.BitmapUtil;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreStorageTest {
	/**
	 * Robolectric gives each test a fresh application, so the preferences and the database start
	 * empty.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void logInThenLogOutKeepsCityAndUsedFlag() {
		// The city goes straight into the same file the helper uses, so the test can see that
		// logging out removes member fields but leaves these keys.
		SharedPreferences share = context.getSharedPreferences("carshare", 0);
		share.edit().putString("cityId", "210100").putString("cityName", "沈阳市").commit();
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.setUsed(context);
		MemberField member = new Gson().fromJson("{\"uid\":\"7\",\"token\":\"tk7\","
				+ "\"username\":\"13812345678\",\"nickName\":\"Lee\",\"carNo\":\"A123\"}",
				MemberField.class);

		util.SetSharePreference(member, context);
		assertEquals("tk7", StaticValues.token);
		assertTrue(StaticValues.validation);
		// A new start reads the member back from the preferences.
		StaticValues.token = null;
		StaticValues.username = null;
		util.AutoLogin(context);
		assertEquals("tk7", StaticValues.token);
		// After auto login the username is the nick name "Lee", not the stored account name
		// "13812345678".
		assertEquals("Lee", StaticValues.username);
		assertEquals("7", StaticValues.id);

		util.ClearData(context);
		assertNull(StaticValues.token);
		assertFalse(StaticValues.validation);
		util.AutoLogin(context);
		assertNull(StaticValues.token);
		// ClearData removes member keys such as carNo from the file, while cityId and the used
		// flag survive.
		assertNull(share.getString("carNo", null));
		assertEquals("210100", share.getString("cityId", null));
		// The test never sets cityName itself, so this value was read back from the preferences
		// written above.
		assertEquals("沈阳市", StaticValues.cityName);
		assertTrue(util.isUsed(context));
	}

	@Test
	public void messagesOfAPartnerComeBackOldestFirst() {
		DBManager db = new DBManager(context);
		// Rows are inserted newest first, so the ascending order asserted below comes from the
		// query and not from insert order.
		db.insertMessItemToDB(chat("m2", "1", "2", "2015-03-07 10:00:02", "second"));
		db.insertMessItemToDB(chat("m1", "2", "1", "2015-03-07 10:00:01", "first"));
		db.insertMessItemToDB(chat("m3", "1", "3", "2015-03-07 10:00:03", "other"));

		// Partner "2" matches rows where it is sender or receiver: m1 and m2, but not m3, which is
		// between "1" and "3".
		List<ChatData> list = db.getMessage("2");
		assertEquals(2, list.size());
		assertEquals("first", list.get(0).getMsg());
		assertEquals("2", list.get(0).getFromId());
		assertEquals("second", list.get(1).getMsg());
		assertEquals("2015-03-07 10:00:02", list.get(1).getDateline());
		assertEquals("m1", list.get(0).getId());
		// With the second message's time as the bound, m1 is the only older row, so it comes
		// first.
		assertEquals("m1", db.getMoreMessage(2, "2015-03-07 10:00:02").get(0).getId());
		assertTrue(db.IsInDB("m3"));
		assertFalse(db.IsInDB("m4"));
	}

	@Test
	public void couponAndCardPicturesAreFoundWhereTheyWereSaved() {
		// Storage is reported as mounted so the save below can use external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapUtil util = new BitmapUtil();
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (int type : new int[] { 9997, 9999 }) {
			// Each type saves under its own url, and a lookup with that same url and type must
			// find the file again.
			String url = "http://api.carservice.example/img/card" + type + ".png";
			util.SaveBitmapFile(picture, url, type);
			assertNotNull("type " + type, util.getBitmap(url, type, context));
		}
	}

	private ChatData chat(String id, String from, String to, String time, String msg) {
		ChatData data = new ChatData();
		data.setId(id);
		data.setFromId(from);
		data.setToId(to);
		data.setFromName("u" + from);
		data.setDateline(time);
		data.setMsg(msg);
		return data;
	}
}
