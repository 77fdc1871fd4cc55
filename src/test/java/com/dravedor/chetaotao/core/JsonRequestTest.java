/*
 * Drives request entities from RequestEntityFactory through the inherited call helper and checks
 * the Message each one ends in: what carries the result code and obj the parsed model. Some tests
 * change StaticValues.token or log in first. The error tests put a one-connection socket from
 * fakeServer, or refused connections, in place of the normal server before the call. The last two
 * tests run ImageFetcher and AsyncImageLoader, polling with waitFor and settle because their work
 * runs off the test thread.
 */
package com.dravedor.chetaotao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;

import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.bitmapCache.ImageFetcher;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.GossipPage;
import com.dravedor.chetaotao.logic.response.login.CityData;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * JSONRequest and JsonParseManager against the replacement backend: one request per parser
 * family, then the error paths the parsers and the connection layer report.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest extends ServerTest {

	/**
	 * One factory instance serves every test.
	 */
	private final RequestEntityFactory f = RequestEntityFactory.getInstance();

	@Test
	public void loginStoresTokenAndWrongPasswordGives6() {
		// Code 5 means the login was accepted, and obj then holds the parsed member.
		Message m = call(1001, f.LoginEntity("13800138000", "abc12345"));
		assertEquals(5, m.what);
		MemberField member = (MemberField) m.obj;
		assertEquals("车友小李", member.getNickName());
		assertEquals("1", member.getUid());
		// The login response also sets the shared token that later requests use.
		assertEquals(member.getToken(), StaticValues.token);

		assertEquals(6, call(1001, f.LoginEntity("13800138000", "wrong")).what);
	}

	@Test
	public void threadListIsPaged() {
		// Page 1 with page size 2 out of 3 threads: first page, not last, two items.
		Message m = call(1002, f.InformationFramEntity(1, 2, null));
		assertEquals(8, m.what);
		GossipPage page = (GossipPage) m.obj;
		assertEquals(3, page.getTotalCount());
		assertTrue(page.isFirstPage());
		assertFalse(page.isLastPage());
		assertEquals(2, page.getList().size());
		assertEquals("车友小李", page.getList().get(0).getMemberField().getNickName());

		// Page 2 holds the one remaining thread (3 - 2 = 1) and is the last page.
		page = (GossipPage) call(1002, f.InformationFramEntity(2, 2, null)).obj;
		assertFalse(page.isFirstPage());
		assertTrue(page.isLastPage());
		assertEquals(1, page.getList().size());
	}

	@Test
	public void savedTopicReachesServerAndList() {
		// Saving a topic needs a logged-in token.
		login();
		Message m = call(1003, f.InforSaveFramEntity("周末一起洗车", StaticValues.token, "上海市徐汇区", "2"));
		assertEquals(9, m.what);
		assertEquals("周末一起洗车", server.lastParams("/api/bbs/thread/save").get("content"));

		GossipPage page = (GossipPage) call(1002, f.InformationFramEntity(1, 10, null)).obj;
		// This is one more than the three threads seen in threadListIsPaged, and the new topic
		// comes first with its location name.
		assertEquals(4, page.getTotalCount());
		assertEquals("周末一起洗车", page.getList().get(0).getContent());
		assertEquals("上海市徐汇区", page.getList().get(0).getLocalName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cityListDetail() {
		Message m = call(1018, f.frontCityFramEntity());
		assertEquals(40, m.what);
		boolean shanghai = false;
		for (CityData c : (List<CityData>) m.obj) {
			// The |= keeps the flag set once any city has id "310000".
			shanghai |= "310000".equals(c.getId());
		}
		assertTrue(shanghai);
	}

	@Test
	public void invalidTokenGives99() {
		// No token is passed to the list request, yet this shared value makes it fail with 99, so
		// the request carries StaticValues.token.
		StaticValues.token = "expired";
		assertEquals(99, call(1002, f.InformationFramEntity(1, 10, null)).what);
	}

	@Test
	public void bodyThatIsNotJsonGives4() throws Exception {
		// Content-Length 15 matches the body exactly (6 + 4 + 5 characters), so the read succeeds
		// and only parsing fails, which gives 4.
		fakeServer("HTTP/1.1 200 OK\r\nContent-Length: 15\r\nConnection: close\r\n\r\n<html>oops</ht>", false);
		assertEquals(4, call(1002, f.InformationFramEntity(1, 10, null)).what);
	}

	@Test
	public void refusedConnectionGives1() throws Exception {
		// With connections refused, the failure gives 1, distinct from the timeout code 0.
		refuseConnections();
		assertEquals(1, call(1018, f.frontCityFramEntity()).what);
	}

	@Test
	public void silentServerTimesOut() throws Exception {
		// The socket accepts and reads the request but never answers, so the call ends in the
		// timeout code 0.
		fakeServer(null, true);
		assertEquals(0, call(1018, f.frontCityFramEntity()).what);
	}

	@Test
	public void imageDownloadThatStallsGivesUpAndKeepsNoPart() throws Exception {
		String url = "http://api.carservice.example/img/stalled.png";
		// The header promises 1000 bytes, but only six arrive before the minute-long stall, so the
		// download must give up mid-body.
		fakeServer("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nGIF89a", true);
		// The slot starts non-null so that a download that never returns cannot pass the null
		// check below.
		File[] got = { new File("unset") };
		// The lambda stores into an array because captured locals must be effectively final.
		Thread t = new Thread(() -> got[0] = new ImageFetcher().downloadBitmap(context, url));
		t.start();
		// The 45 s bound lies under the server's 60 s stall, so the thread can only finish if the
		// fetcher gives up on its own.
		t.join(45000);
		assertFalse("still waiting for the image", t.isAlive());
		assertNull(got[0]);
		// No partial file may remain cached for that url.
		assertNull(new ImageFetcher().getBitmapFile(url, context));
	}

	@Test
	public void imageLoaderKeepsTheLatestImageAndClosesTheDialogOfAFailedLoad() {
		AsyncImageLoader loader = AsyncImageLoader.getInstance(context);
		String shown = "http://api.carservice.example/img/brand3.png";
		ImageView first = new ImageView(context);
		// The first load puts the bitmap into the memory cache for the asserts below.
		loader.displayBitmap(context, first, shown, true);
		assertTrue(waitFor(() -> loader.getMemCacheBitmap(shown) != null, 10000));

		ImageView view = new ImageView(context);
		// Two loads go into one view, and whichever finishes last, the view must end with the
		// later url's cached bitmap.
		loader.displayBitmap(context, view, "http://api.carservice.example/img/brand2.png", true);
		loader.displayBitmap(context, view, shown, true);
		settle(3000);
		// assertSame demands the very instance from the memory cache, not an equal copy.
		assertSame(loader.getMemCacheBitmap(shown), ((BitmapDrawable) view.getDrawable()).getBitmap());

		// a full-size load that finds no picture still closes its dialog
		Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		// The callback is empty, so only the loader itself can dismiss the dialog.
		loader.displayBitmap(context, view, "http://api.carservice.example/img/missing.png", true, dialog, (b, u, v) -> { });
		assertTrue(waitFor(() -> !dialog.isShowing(), 10000));
	}

	/** Points the proxy setting at a one-connection server that sends reply (if any), then stalls a minute or closes. */
	private void fakeServer(final String reply, final boolean stall) throws Exception {
		// Port 0 takes any free port, so runs never clash over a fixed one.
		final ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		Thread t = new Thread(() -> {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				// One read takes the request so the reply comes after it; the content is not
				// checked.
				in.read(new byte[65536]);
				if (reply != null) {
					s.getOutputStream().write(reply.getBytes("UTF-8"));
				}
				if (stall) {
					Thread.sleep(60000);
				}
				// Closing the listening socket after the one connection means later connections
				// are refused.
				socket.close();
			} catch (Exception ignored) {
			}
		});
		// The thread is a daemon, so one still sleeping in a stall does not keep the JVM alive
		// after the tests.
		t.setDaemon(true);
		t.start();
	}
}
