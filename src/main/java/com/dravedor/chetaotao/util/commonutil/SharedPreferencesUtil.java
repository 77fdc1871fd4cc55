/*
 * Moves member data among a MemberField, the static fields of StaticValues and the private
 * carshare preferences. SetSharePreference copies a logged-in member into both stores. AutoLogin
 * always reads the city, and reads the member only when a token is stored. ClearData removes the
 * member keys from both stores and leaves other keys. commit is used throughout, so each write is
 * finished when its method returns. Two unrelated helpers sit here too: a weekday name lookup and
 * a ListView height fix.
 */
package com.dravedor.chetaotao.util.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.response.MemberField;

/**
 * The logged-in member and the guide flag, kept in StaticValues and in the "carshare"
 * preferences (where the screens also write city, car and profile changes).
 */
public class SharedPreferencesUtil {
	private static final String SHARE = "carshare";
	/**
	 * Stays true once set; ClearData does not remove it.
	 */
	private static final String USED = "used";
	/** Keys of the member; ClearData removes them and keeps the rest (city, used flag). */
	private static final String[] MEMBER_KEYS = { "token", "id", "phone", "username", "avatar",
			"sex", "drivingYear", "brandName", "carName", "carNo" };

	private SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(SHARE, Context.MODE_PRIVATE);
	}

	// 存入使用过的标识，用于引导页判断
	public void setUsed(Context context) {
		// isUsed returns false until this has run once.
		getShare(context).edit().putBoolean(USED, true).commit();
	}

	public boolean isUsed(Context context) {
		return getShare(context).getBoolean(USED, false);
	}

	// 登录成功，保存用户信息
	public void SetSharePreference(MemberField member, Context context) {
		StaticValues.token = member.getToken();
		StaticValues.id = member.getUid();
		// The phone slot gets the member's username and the username slot gets the nickname; the
		// field names differ between MemberField and StaticValues.
		StaticValues.phone = member.getUsername();
		StaticValues.username = member.getNickName();
		StaticValues.avatar = member.getAvatar();
		StaticValues.sex = member.getGender();
		StaticValues.drivingYear = member.getDriverYear();
		StaticValues.brandName = member.getBrandName();
		StaticValues.carName = member.getCarName();
		StaticValues.carNo = member.getCarNo();
		// Marks a logged-in member in memory; AutoLogin sets it the same way.
		StaticValues.validation = true;
		// These keys match MEMBER_KEYS, so ClearData removes exactly what is saved here.
		getShare(context).edit().putString("token", StaticValues.token)
				.putString("id", StaticValues.id).putString("phone", StaticValues.phone)
				.putString("username", StaticValues.username)
				.putString("avatar", StaticValues.avatar).putString("sex", StaticValues.sex)
				.putString("drivingYear", StaticValues.drivingYear)
				.putString("brandName", StaticValues.brandName)
				.putString("carName", StaticValues.carName)
				.putString("carNo", StaticValues.carNo).commit();
	}

	// 自动登录：从本地读取用户信息
	public void AutoLogin(Context context) {
		SharedPreferences share = getShare(context);
		// The city is read before the token check, so a saved city is restored even when logged
		// out. With no saved value, the current static value is kept.
		StaticValues.cityId = share.getString("cityId", StaticValues.cityId);
		StaticValues.cityName = share.getString("cityName", StaticValues.cityName);
		// A missing token means no saved login, and the static member fields are left as they are.
		if (share.getString("token", null) == null) {
			return;
		}
		StaticValues.token = share.getString("token", null);
		StaticValues.id = share.getString("id", null);
		StaticValues.phone = share.getString("phone", null);
		StaticValues.username = share.getString("username", null);
		StaticValues.avatar = share.getString("avatar", null);
		StaticValues.sex = share.getString("sex", null);
		StaticValues.drivingYear = share.getString("drivingYear", null);
		StaticValues.brandName = share.getString("brandName", null);
		StaticValues.carName = share.getString("carName", null);
		StaticValues.carNo = share.getString("carNo", null);
		StaticValues.validation = true;
	}

	// 登出：清除用户信息，保留城市和使用标识
	public void ClearData(Context context) {
		SharedPreferences.Editor editor = getShare(context).edit();
		// Only member keys are removed; cityId, cityName and used survive.
		for (String key : MEMBER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
		StaticValues.token = null;
		StaticValues.id = null;
		StaticValues.phone = null;
		StaticValues.username = null;
		StaticValues.avatar = null;
		StaticValues.sex = null;
		StaticValues.drivingYear = null;
		StaticValues.brandName = null;
		StaticValues.carName = null;
		StaticValues.carNo = null;
		// Afterwards, memory matches a start with no stored token.
		StaticValues.validation = false;
	}

	/**
	 * dayOfWeek as Calendar.DAY_OF_WEEK: 1 is Sunday, 7 Saturday.
	 */
	public String getWeekDay(int dayOfWeek, Context context) {
		int[] days = { R.string.chat_sunday, R.string.chat_monday, R.string.chat_tuesday,
				R.string.chat_wednesday, R.string.chat_thursday, R.string.chat_friday,
				R.string.chat_saturday };
		// Example: 1 gives chat_sunday and 7 gives chat_saturday. 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return context.getString(days[dayOfWeek - 1]);
	}

	/**
	 * A list inside a ScrollView shows one row unless it is given the height of all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row view is built for each item, with none reused.
			View item = adapter.getView(i, null, listView);
			// Unspecified specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 60 px with 2 px dividers give 180 + 2*2 = 184.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
