/*
 * Robolectric shadow that answers every SDK-sandbox check with false, so activities embedded by
 * LocalActivityManager start as ordinary ones.
 */
package com.dravedor.chetaotao.start;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix (robolectric.properties): on SDK 35 an activity launched inside another one (the main
 * screen's tabs, through LocalActivityManager) is first checked for being an SDK-sandbox
 * activity, a package manager call that Robolectric does not serve. No app activity is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so every intent counts as an ordinary launch.
		return false;
	}
}
