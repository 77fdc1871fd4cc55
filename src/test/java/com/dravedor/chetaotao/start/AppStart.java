/*
 * Boots the whole app against a local replacement server and reports what ends up on screen. It
 * starts the server on a free port and routes the app's HTTP through it as a proxy. It then builds
 * the launcher activity and follows each screen that finishes itself to the one it started, and
 * lets background requests finish before reading the final screen. The visible texts are printed
 * depth-first, and the window is drawn into a PNG under the class's native graphics mode.
 */
package com.dravedor.chetaotao.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravedor.chetaotao.ui.SplashActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import backend.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README): the replacement backend, the launcher activity under Robolectric and
 * whatever it opens; prints the screen then showing with its visible texts and writes it to
 * target/AppStart.png. Run with mvn test -Dtest=AppStart (-Dstart.used=true: not the first use).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Marking the app as used makes the launcher skip the first-use guide pages.
		if (Boolean.getBoolean("start.used")) {
			new SharedPreferencesUtil().setUsed(RuntimeEnvironment.getApplication());
		}
		Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(shown).getNextStartedActivity();
		// A screen that finishes itself hands over to the one it started.
		while (next != null && shown.isFinishing()) {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			shown = Robolectric.buildActivity(c, next).setup().get();
			next = shadowOf(shown).getNextStartedActivity();
		}
		// Requests run on their own threads and the parsers post 500 ms late.
		for (int i = 0; i < 30; i++) {
			// Thirty rounds give about 3 s of both looper time and real time: idleFor runs
			// main-thread tasks due within 100 ms, and the sleep lets request threads reply
			// meanwhile.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		String name = shown.getClass().getSimpleName();
		// For an activity group the embedded screen is named too, such as MainActivity showing one
		// of its tab screens.
		if (shown instanceof ActivityGroup) {
			name += " showing " + ((ActivityGroup) shown).getLocalActivityManager()
					.getCurrentActivity().getClass().getSimpleName();
		}
		System.out.println("Screen: " + name);
		View decor = shown.getWindow().getDecorView();
		printTexts(decor);
		// The decor must have been laid out with a non-zero size, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/AppStart.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Prints only text views that are shown, have some part on screen and hold text, visiting
	 * children in order so the output follows the view tree.
	 */
	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
				&& ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
