// Stand-in for the Umeng push SDK on this host: no messages arrive here; it keeps the on/off
// switch in the app's preferences ("umeng_push"), off until enable() as in the real SDK, and the
// device's registration id, made once per install.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getSharedPreferences("umeng_push", 0);
	}

	public static PushAgent getInstance(Context context) {
		// A new agent each call, sharing state only through the preferences.
		return new PushAgent(context);
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public String getRegistrationId() {
		if (!prefs.contains("registrationId")) {
			prefs.edit().putString("registrationId", java.util.UUID.randomUUID().toString()).commit();
		}
		return prefs.getString("registrationId", null);
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}
}
