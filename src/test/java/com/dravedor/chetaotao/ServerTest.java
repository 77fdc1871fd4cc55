/*
 * Gives Robolectric tests a shared HTTP backend and helpers that drive the app's asynchronous
 * requests on the paused main looper. startServer must run first in every test: it sends traffic
 * through the proxy settings, reseeds the server and clears the member, and the other helpers rely
 * on the context and server it sets. refuseConnections and failingServer change only the proxy
 * port, so restore must follow them to reach the seed server again. waitFor is the loop the others
 * build on: call, settle and scrollToEnd all step the looper through it.
 */
package com.dravedor.chetaotao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.JSONRequest;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.request.RequestURL;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import backend.ReplacementServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the Robolectric tests that talk to the replacement backend (subclasses put @RunWith).
 * It starts one {@link ReplacementServer} on a free port (lazily; statics live per Robolectric
 * sandbox) and points the JVM proxy setting at it, so the app's own URLs reach it. Before each test
 * the server goes back to its seed, the app is logged out and its city is the default. {@link #settle} and {@link #waitFor}
 * run the paused main looper while request threads work; {@link #login} logs seed member 1
 * ("13800138000" / "abc12345", 车友小李) in as the app does; {@link #call} sends one request through
 * JSONRequest and returns the first message its parser posts. What reached the server:
 * server.lastParams(path); SMS codes: server.smsCode(phone).
 */
public abstract class ServerTest {

	/**
	 * Static, so one server serves every test in the sandbox; between tests it is cleared by
	 * reset, not restarted.
	 */
	protected static ReplacementServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = ReplacementServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// With nonProxyHosts cleared no host is exempt, so every HTTP URL goes through the proxy.
		System.clearProperty("http.nonProxyHosts");
		server.reset();
		context = RuntimeEnvironment.getApplication();
		// Clearing the stored preferences logs the app out, whatever an earlier test saved.
		new SharedPreferencesUtil().ClearData(context);
		// statics outlive a test in the sandbox: back to the defaults of StaticValues
		StaticValues.cityId = "310000";
		StaticValues.cityName = "上海市";
	}

	/** Runs the main looper (its clock included) for about maxMs of real time. */
	protected void settle(long maxMs) {
		// The condition never holds, so this always runs until maxMs of real time have passed.
		waitFor(() -> false, maxMs);
	}

	/** Runs the main looper in steps until condition holds or ms pass; returns the condition. */
	protected boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Each step advances the looper's clock by 100 ms and runs what is due, so posted
			// replies and delayed messages fire while request threads run in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			// The deadline is checked after the condition, so even ms = 0 gives one step and one
			// check.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The short real sleep gives background request threads time to make progress
				// between steps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Sends request type (1001...) with params as the app does; the first message posted, or null. */
	protected Message call(int type, List<NameValuePair> params) {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (got[0] == null) {
					// The message is copied because the looper recycles it after handleMessage
					// returns; any later messages are ignored.
					got[0] = Message.obtain(msg);
				}
			}
		};
		JSONRequest request = new JSONRequest(handler, new RequestURL().getApiUrl(type), context, type);
		request.setParamsters(params);
		request.getJSONResponse();
		// If nothing arrives within 20 s the result is null.
		waitFor(() -> got[0] != null, 20000);
		return got[0];
	}

	/** Points the app at a port where nothing listens: every request is refused. */
	protected void refuseConnections() throws IOException {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		// Closing the socket that was just bound leaves a port with no listener, so connections to
		// the proxy are refused.
		closed.close();
	}

	/** Points the app at a server that answers every request with HTTP 500; stop it after use. */
	protected HttpServer failingServer() throws IOException {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", x -> {
			x.sendResponseHeaders(500, -1);
			x.close();
		});
		failing.start();
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		return failing;
	}

	/** Stops failing, if given, and points the app at the replacement server again. */
	protected void restore(HttpServer failing) {
		if (failing != null) {
			failing.stop(0);
		}
		// restore(null) only points the proxy back at the server, for callers that have already
		// stopped their own server.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** Shows the list's last row and ends the scroll there, as a fling to its bottom does: a list asks for its next page. */
	protected void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		settle(200);
		// setSelection has made the last row visible; calling the list's own scroll listener with
		// the idle state then ends the scroll the way a fling would.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Logs seed member 1 in (request 1001, then SetSharePreference) and returns it. */
	protected MemberField login() {
		Message m = call(1001, RequestEntityFactory.getInstance().LoginEntity("13800138000", "abc12345"));
		assertNotNull("login reply", m);
		MemberField member = (MemberField) m.obj;
		// A reply whose obj is null is a failed login, and its what value goes into the failure
		// text.
		assertNotNull("login failed, what " + m.what, member);
		// Storing the member the way the app does makes later screens treat it as logged in.
		new SharedPreferencesUtil().SetSharePreference(member, context);
		return member;
	}

	/** Builds the screen the app has just started (checking it is that screen). */
	protected static <T extends Activity> T open(Class<T> screen) {
		// Takes the next intent off the application's queue of started activities, so each call
		// uses up one.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Row i as the list's own adapter binds it (no pull-down header), or null. */
	protected static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		ListAdapter ad = lv.getAdapter();
		// Unwrapping the header wrapper makes i count the adapter's own rows.
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		return ad == null || ad.getCount() <= i ? null : ad.getView(i, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The drawable resource that image view id inside v shows. */
	protected static int icon(View v, int id) {
		// The shadow drawable records the resource id it was created from.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
