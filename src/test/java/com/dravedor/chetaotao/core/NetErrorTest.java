package com.dravedor.chetaotao.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravedor.chetaotao.logic.request.JSONRequest;
import com.dravedor.chetaotao.logic.request.RequestURL;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The failures a request can meet, as the handler of a list screen sees them: timeout (0),
 * connection error (1) and a body that is not JSON (4).
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorTest {
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restoreProxy() {
		System.setProperties(saved);
	}

	@Test
	public void silentServerTimesOut() throws Exception {
		ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		try {
			assertEquals(0, firstWhat(silent.getLocalPort(), 20000));
		} finally {
			silent.close();
		}
	}

	@Test
	public void refusedConnectionIsAConnectionError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		assertEquals(1, firstWhat(port, 5000));
	}

	@Test
	public void bodyThatIsNotJsonIsAParseError() throws Exception {
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "<html>busy</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		html.start();
		try {
			assertEquals(4, firstWhat(html.getAddress().getPort(), 5000));
		} finally {
			html.stop(0);
		}
	}

	/** Sends the topic list request through the proxy at port; the first message it brings. */
	private int firstWhat(int port, long waitMs) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		final List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
		JSONRequest request = new JSONRequest(handler, new RequestURL().getApiUrl(1002),
				RuntimeEnvironment.getApplication(), 1002);
		request.setParamsters(RequestEntityFactory.getInstance().InformationFramEntity(1, 10, "t"));
		request.getJSONResponse();
		long deadline = System.currentTimeMillis() + waitMs;
		while (whats.isEmpty() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		request.cancelRequestTask();
		return whats.isEmpty() ? -1 : whats.get(0);
	}
}
