/*
 * Walks topic and reply posting through the community screens under Robolectric, against the
 * ServerTest server, passing each started intent on by hand because Robolectric launches none.
 * Before each test a MediaScanner provider is registered, the static picture state in Bimp is
 * emptied, and a location fix is set through location.* system properties, which are cleared after
 * the test. StaticValues carries the post mode, token and picture paths from screen to screen.
 * open builds whatever activity an intent names, pick and shoot play the picker and the camera and
 * feed their results back, and row and find locate list rows by their shown text, waiting for
 * asynchronous loads.
 */
package com.dravedor.chetaotao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.community.ConversationActivity;
import com.dravedor.chetaotao.ui.community.GossipActivity;
import com.dravedor.chetaotao.ui.community.ReleaseActivity;
import com.dravedor.chetaotao.ui.community.ReleaseItemActivity;
import com.dravedor.chetaotao.ui.community.ReleaseNewActivity;
import com.dravedor.chetaotao.ui.community.ReplyActivity;
import com.dravedor.chetaotao.ui.community.baidumap.GeoCoderDemo;
import com.dravedor.chetaotao.ui.uicomponent.picture.Bimp;
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting topics and replies through the screens as the app joins them (topic list, chooser,
 * composer, picker, photo viewer, map, topic page, reply), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends ServerTest {

	/**
	 * The device's media scanner, which the system asks when a camera intent names an existing
	 * file (Robolectric has none): it answers with the file itself.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// Answers any call with arg taken as a file path, returned as a file URI under
			// EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Registered under MediaStore.AUTHORITY so that media store calls reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Bimp's lists and max are static, so without this an earlier test's pictures would show
		// up in this one's grid.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		// With locationBoolean true and these properties, the composer shows the place 徐汇区 漕溪北路,
		// which the tests expect.
		StaticValues.locationBoolean = true;
		System.setProperty("location.latitude", "31.19");
		System.setProperty("location.longitude", "121.43");
		System.setProperty("location.district", "徐汇区");
		System.setProperty("location.street", "漕溪北路");
	}

	@After
	public void noFix() {
		for (String k : new String[] { "latitude", "longitude", "district", "street" }) {
			System.clearProperty("location." + k);
		}
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class is looked up by the intent's component name, so T is whatever the caller
		// assigns; a mismatch fails with ClassCastException at the call site.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted before the caller checks the
		// outcome.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_content)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shown text view under v with that text, or null. */
	static View find(View v, String text) {
		// Views that are not VISIBLE are skipped with all their children; the search is
		// depth-first and returns the first match in child order.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The list row that shows text (waiting for it), or null. */
	View row(Activity a, String text) {
		View[] f = new View[1];
		// The one-element array lets the lambda keep the view it found; if nothing shows within 10
		// seconds, f[0] stays null and so does the result.
		waitFor(() -> (f[0] = find(a.getWindow().getDecorView(), text)) != null, 10000);
		View v = f[0];
		// Climbs from the matched text view to the child of the ListView, which is the row itself.
		while (v != null && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Pictures shown in a topic or reply row. */
	static int pictures(View row) {
		// Counts the children of repLiner1, the row's strip of pictures.
		return ((LinearLayout) row.findViewById(R.id.repLiner1)).getChildCount();
	}

	/** Writes a small picture file, as a camera or the gallery would keep it. */
	static void picture(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		// A 40×30 PNG in one colour, so pictures written with different colours differ.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Answers the camera the activity has just started with a picture at the path it gave; like a
	 * camera, it writes into an existing folder only.
	 */
	static void shoot(Activity a, int color) throws Exception {
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		File f = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// If the folder is missing, no file is written but RESULT_OK is still returned, so the
		// activity must cope with a path that has no picture behind it.
		if (f.getParentFile().isDirectory()) {
			picture(f, color);
		}
		// The result goes back with the camera's own intent and no data, so the activity has to
		// read the picture from the path it chose.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
	}

	ActivityController<GossipActivity> topics;

	/** Logs in, opens the topic list, its new-topic button, then the chooser's button. */
	ReleaseNewActivity compose(int button) throws Exception {
		login();
		topics = Robolectric.buildActivity(GossipActivity.class).setup();
		click(topics.get(), R.id.btnOK);
		// The topic list's button starts the chooser for a result, and the chooser is built from
		// that intent.
		ReleaseItemActivity item = open(shadowOf(topics.get()).getNextStartedActivityForResult().intent);
		// The topic list is paused and stopped while other screens are in front; post() brings it
		// back.
		topics.pause().stop();
		click(item, button);
		if (button == R.id.album) {
			// For the album, the picker runs first and picks pictures 0 and 1.
			pick(item, shadowOf(item).getNextStartedActivityForResult(), 0, 1);
		}
		return open(shadowOf(item).getNextStartedActivity());
	}

	/** In the picker started for a, picks the given pictures of the first folder. */
	static void pick(Activity a, IntentForResult started, int... pictures) throws Exception {
		PictureActivity picker = open(started.intent);
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		for (int i : pictures) {
			((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, i, 0);
		}
		click(picker, R.id.bt);
		// The picker's own result code is forwarded with no data intent.
		shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
	}

	/** Posts the composer's topic and comes back to the topic list. */
	void post(ReleaseNewActivity rel) {
		click(rel, R.id.btnOK);
		// The composer finishes only when the upload succeeds; the list is then restarted so that
		// it can show the new topic.
		assertTrue(waitFor(rel::isFinishing, 10000));
		assertEquals("发布成功", toast());
		topics.restart().start().resume();
	}

	@Test
	public void chooserOpensComposerInEachMode() throws Exception {
		ReleaseItemActivity item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.writing);
		// Each chooser button sets StaticValues.release, 2 for writing, 0 for photo and 1 for
		// album, and then starts the composer.
		assertEquals(2, StaticValues.release);
		assertEquals(ReleaseNewActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		assertTrue(item.isFinishing());

		item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.photo);
		assertEquals(0, StaticValues.release);
		assertEquals(ReleaseNewActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

		picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png"), 0xFF00FF00);
		item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.album);
		assertEquals(1, StaticValues.release);
		// Nothing is picked in the picker, so the composer refuses to post with the empty-picture
		// toast.
		pick(item, shadowOf(item).getNextStartedActivityForResult());
		ReleaseNewActivity rel = open(shadowOf(item).getNextStartedActivity());
		click(rel, R.id.btnOK);
		assertEquals("图片不能为空！", toast());
	}

	@Test
	public void textTopicNeedsContentAndIsListed() throws Exception {
		ReleaseNewActivity rel = compose(R.id.writing);
		assertEquals(View.GONE, rel.findViewById(R.id.noScrollgridview).getVisibility());
		assertEquals("徐汇区 漕溪北路", ((TextView) rel.findViewById(R.id.location_name)).getText().toString());
		click(rel, R.id.btnOK);
		assertEquals("内容不能为空！", toast());
		// The empty post is refused before any request is made: no save call reaches the server.
		assertNull(server.lastParams("/api/bbs/thread/save"));

		type(rel, "周末去郊游");
		// release_type2 picks the category sent as fid 2, which shows on the row as 自驾游.
		click(rel, R.id.release_type2);
		post(rel);
		Map<String, String> p = server.lastParams("/api/bbs/thread/save");
		assertEquals("2", p.get("fid"));
		assertEquals(StaticValues.token, p.get("token"));
		View row = row(topics.get(), "周末去郊游");
		assertNotNull(row);
		assertNotNull(find(row, "徐汇区 漕溪北路"));
		assertNotNull(find(row, "自驾游"));
	}

	@Test
	public void photoTopicUploadsThePicturesLeftInTheGrid() throws Exception {
		File pics = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
		picture(new File(pics, "a.png"), 0xFF00FF00);
		picture(new File(pics, "b.png"), 0xFF0000FF);
		ReleaseNewActivity rel = compose(R.id.album);
		GridView grid = (GridView) rel.findViewById(R.id.noScrollgridview);
		// Two picked pictures and the "+" tile make 3 cells.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3, 5000));

		// the "+" tile, the camera
		grid.performItemClick(null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shoot(rel, 0xFFFF0000);
		// The camera's picture makes a third picture, so there are 4 cells.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4, 5000));

		// the first picture opened and deleted
		grid.performItemClick(null, 0, 0);
		IntentForResult view = shadowOf(rel).getNextStartedActivityForResult();
		click(open(view.intent), R.id.photo_bt_del);
		// The viewer's delete acts on the shared picture state, so the grid drops to 3 even though
		// the viewer returns RESULT_CANCELED.
		shadowOf(rel).receiveResult(view.intent, Activity.RESULT_CANCELED, null);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3, 5000));

		type(rel, "两张风景");
		post(rel);
		// Only the two pictures left in the grid are uploaded; the deleted one is not sent.
		assertEquals(2, pictures(row(topics.get(), "两张风景")));
	}

	@Test
	public void placeIsTurnedOffAndPickedOnTheMap() throws Exception {
		ReleaseNewActivity rel = compose(R.id.writing);
		TextView name = (TextView) rel.findViewById(R.id.location_name);
		assertEquals("徐汇区 漕溪北路", name.getText().toString());
		click(rel, R.id.out_btn);
		assertEquals("", name.getText().toString());
		// Turning the place off is saved in the carshare preferences as locationBoolean false.
		assertFalse(rel.getSharedPreferences("carshare", Context.MODE_PRIVATE).getBoolean("locationBoolean", true));
		assertEquals(View.VISIBLE, rel.findViewById(R.id.baidu_add).getVisibility());

		click(rel, R.id.baidu_add);
		IntentForResult map = shadowOf(rel).getNextStartedActivityForResult();
		GeoCoderDemo geo = open(map.intent);
		// The street property is changed before the map click, so the lookup for the clicked point
		// names the new street.
		System.setProperty("location.street", "天钥桥路");
		BaiduMap m = ((MapView) geo.findViewById(R.id.bmapView)).getMap();
		// The listener is called directly with a point, and idling the looper lets the lookup and
		// the marker complete.
		m.mapClickListener.onMapClick(new LatLng(31.18, 121.44));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, m.markers.size());
		click(geo, R.id.btnOK);
		assertEquals(666, shadowOf(geo).getResultCode());
		// The map's result code 666 and its result intent go back to the composer, which sets the
		// name and turns the place on again.
		shadowOf(rel).receiveResult(map.intent, 666, shadowOf(geo).getResultIntent());
		assertEquals("徐汇区 天钥桥路", name.getText().toString());
		assertEquals(View.VISIBLE, rel.findViewById(R.id.baidu_btn).getVisibility());
		assertTrue(rel.getSharedPreferences("carshare", Context.MODE_PRIVATE).getBoolean("locationBoolean", false));

		type(rel, "这里堵车");
		post(rel);
		assertEquals("徐汇区 天钥桥路", server.lastParams("/api/bbs/thread/save").get("localName"));
	}

	@Test
	public void placeWithoutAStreetIsNamedByItsDistrict() throws Exception {
		// With no street property, both the composer and the map name the place by its district
		// alone.
		System.clearProperty("location.street");
		// release is set directly because no chooser runs in this test.
		StaticValues.release = 2;
		ReleaseNewActivity rel = Robolectric.buildActivity(ReleaseNewActivity.class).setup().get();
		assertEquals("徐汇区", ((TextView) rel.findViewById(R.id.location_name)).getText().toString());
		GeoCoderDemo geo = Robolectric.buildActivity(GeoCoderDemo.class).setup().get();
		BaiduMap m = ((MapView) geo.findViewById(R.id.bmapView)).getMap();
		m.mapClickListener.onMapClick(new LatLng(31.18, 121.44));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(geo, R.id.btnOK);
		assertEquals("徐汇区", shadowOf(geo).getResultIntent().getStringExtra("locationName"));
	}

	@Test
	public void cameraAfterNinePicturesAddsNoTenth() throws Exception {
		File pics = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
		for (int i = 0; i < 9; i++) {
			picture(new File(pics, i + ".png"), 0xFF000000 + i);
		}
		ReleaseItemActivity item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.album);
		pick(item, shadowOf(item).getNextStartedActivityForResult(), 0, 1, 2, 3, 4, 5, 6, 7, 8);
		ReleaseNewActivity rel = open(shadowOf(item).getNextStartedActivity());
		GridView grid = (GridView) rel.findViewById(R.id.noScrollgridview);
		// The nine pictures and one more cell make 10.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 10, 5000));
		// the cell after the pictures, the "+" tile while they load
		grid.performItemClick(null, 9, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shoot(rel, 0xFFFF0000);
		settle(300);
		// After the camera there are still 10 cells and 9 paths: the shot adds no tenth picture,
		// and max stays equal to the number of pictures.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(Bimp.drr.size(), Bimp.max);
		assertEquals(9, StaticValues.strlist.size());
	}

	@Test
	public void failedTopicUploadStaysOpen() throws Exception {
		ReleaseNewActivity rel = compose(R.id.photo);
		shoot(rel, 0xFFFF0000);
		// An invalid token makes the upload fail, so the composer shows the failure toast and
		// stays open.
		StaticValues.token = "expired";
		click(rel, R.id.btnOK);
		assertTrue(waitFor(() -> "发布失败".equals(toast()), 10000));
		assertFalse(rel.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titledTopicIsPostedWithEachPictureOnce() throws Exception {
		login();
		ActivityController<ReleaseActivity> c = Robolectric.buildActivity(ReleaseActivity.class).setup();
		ReleaseActivity rel = c.get();
		assertEquals("徐汇区 漕溪北路", ((TextView) rel.findViewById(R.id.location_name)).getText().toString());
		click(rel, R.id.btn_photo_add);
		shoot(rel, 0xFFFF0000);
		// a large square photo, then a small one, each picked on its own
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// A 2000×2000 picture; a stored width of 1000 shows that the screen scaled it down before
		// keeping it.
		Bitmap big = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
		big.eraseColor(0xFF336699);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			big.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		picture(new File(dir, "b.png"), 0xFF0000FF);
		for (int i = 0; i < 2; i++) {
			click(rel, R.id.btn_album_add);
			pick(rel, shadowOf(rel).getNextStartedActivityForResult(), i);
		}
		// The camera shot, two album pictures and the "+" tile make 4 children.
		assertEquals(4, ((LinearLayout) rel.findViewById(R.id.repLiner)).getChildCount());
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Index 1 of strlist is the first album pick, the large picture as stored after scaling.
		BitmapFactory.decodeFile(StaticValues.strlist.get(1), o);
		assertEquals(1000, o.outWidth);

		((EditText) rel.findViewById(R.id.edit_subject)).setText("周末车友聚会");
		type(rel, "地点待定");
		click(rel, R.id.btnOK);
		assertTrue(waitFor(rel::isFinishing, 10000));
		assertEquals("发布成功", toast());
		assertEquals("周末车友聚会", server.lastParams("/api/bbs/thread/save").get("subject"));
		// closed, the screen asks for no more fixes
		c.pause().stop().destroy();
		// Reflection reads the private client field and LocationClient's started flag, which must
		// be false once the screen is destroyed.
		Field client = ReleaseActivity.class.getDeclaredField("mLocClient"), started = LocationClient.class.getDeclaredField("started");
		client.setAccessible(true);
		started.setAccessible(true);
		assertFalse(started.getBoolean(client.get(rel)));
	}

	static final String TOPIC = "帕萨特保养一次大概多少钱？求推荐靠谱的店", REPLY = "我们店小保养380元起，欢迎来问";

	ActivityController<ConversationActivity> page;

	/** Logs in and opens the seed topic that has a reply from the topic list. */
	ConversationActivity topicPage() throws Exception {
		login();
		GossipActivity list = Robolectric.buildActivity(GossipActivity.class).setup().get();
		// row waits for the seed topic to load; the click's intent then builds the topic page,
		// which is kept in page for send.
		row(list, TOPIC).performClick();
		page = Robolectric.buildActivity(ConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		return page.get();
	}

	/** Sends the reply screen's reply and hands its result to the topic page. */
	void send(ReplyActivity reply, IntentForResult started, String toast) {
		click(reply, R.id.btnOK);
		assertTrue(waitFor(reply::isFinishing, 10000));
		assertEquals(toast, toast());
		// The reply screen's result code goes back to the topic page, which then lists the new
		// reply.
		shadowOf(page.get()).receiveResult(started.intent, shadowOf(reply).getResultCode(), null);
	}

	@Test
	public void replyToAReplyIsShownOnTheTopicPage() throws Exception {
		ConversationActivity conv = topicPage();
		row(conv, REPLY).findViewById(R.id.txt_reply).performClick();
		IntentForResult started = shadowOf(conv).getNextStartedActivityForResult();
		ReplyActivity reply = open(started.intent);
		click(reply, R.id.btnOK);
		assertEquals("内容不能为空！", toast());

		type(reply, "380元含机油吗？");
		send(reply, started, "发布成功");
		Map<String, String> p = server.lastParams("/api/bbs/post/reply");
		// The reply sends the topic as tid and the answered reply as pid; a reply to the topic
		// itself sends pid 0, as the photo test checks.
		assertEquals("3", p.get("tid"));
		assertEquals("1", p.get("pid"));
		assertNotNull(row(conv, "380元含机油吗？"));
	}

	@Test
	public void photoReplyUploadsEachCameraPicture() throws Exception {
		ConversationActivity conv = topicPage();
		click(conv, R.id.add_reply_liner);
		IntentForResult started = shadowOf(conv).getNextStartedActivityForResult();
		ReplyActivity reply = open(started.intent);
		picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png"), 0xFF00FF00);
		click(reply, R.id.btn_album_add);
		pick(reply, shadowOf(reply).getNextStartedActivityForResult(), 0);
		click(reply, R.id.btn_photo_add);
		shoot(reply, 0xFFFF0000);
		// the "+" tile after the camera's picture, then the camera again
		LinearLayout pics = (LinearLayout) reply.findViewById(R.id.repLiner);
		pics.getChildAt(pics.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shoot(reply, 0xFF0000FF);
		assertEquals(4, pics.getChildCount());
		// The two camera shots got different paths, so the second did not overwrite the first.
		assertFalse(StaticValues.strlist.get(1).equals(StaticValues.strlist.get(2)));

		type(reply, "发三张图");
		send(reply, started, "回复成功");
		assertEquals("0", server.lastParams("/api/bbs/post/reply").get("pid"));
		// One album pick and two shots give the posted reply 3 pictures.
		assertEquals(3, pictures(row(conv, "发三张图")));
	}

	@Test
	public void eachAlbumPickAddsOnlyThePicturesPickedThatTime() throws Exception {
		ConversationActivity conv = topicPage();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		picture(new File(dir, "a.png"), 0xFF00FF00);
		picture(new File(dir, "b.png"), 0xFF0000FF);
		picture(new File(dir, "c.png"), 0xFFFF0000);
		int[][] picks = { { 0, 1 }, { 2 } };
		// The file names expected in strlist after each round; the second reply must hold only
		// c.png, without the first round's pictures.
		String[][] uploaded = { { "a.png", "b.png" }, { "c.png" } };
		for (int r = 0; r < picks.length; r++) {
			click(conv, R.id.add_reply_liner);
			IntentForResult started = shadowOf(conv).getNextStartedActivityForResult();
			ReplyActivity reply = open(started.intent);
			for (int i : picks[r]) {
				click(reply, R.id.btn_album_add);
				pick(reply, shadowOf(reply).getNextStartedActivityForResult(), i);
			}
			assertEquals(picks[r].length + 1, ((LinearLayout) reply.findViewById(R.id.repLiner)).getChildCount());
			// Only file names are compared: the part of each path after its last slash.
			assertArrayEquals(uploaded[r], StaticValues.strlist.stream()
					.map(f -> f.substring(f.lastIndexOf('/') + 1)).toArray());
			type(reply, "相册" + r);
			send(reply, started, "回复成功");
			assertEquals(picks[r].length, pictures(row(conv, "相册" + r)));
		}
	}

	/** Camera first, on a fresh install; the picture is decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void failedReplyUploadStaysOpen() throws Exception {
		ConversationActivity conv = topicPage();
		click(conv, R.id.add_reply_liner);
		ReplyActivity reply = open(shadowOf(conv).getNextStartedActivityForResult().intent);
		click(reply, R.id.btn_photo_add);
		shoot(reply, 0xFFFF0000);
		// After the first shot, the picture strip becomes visible.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.repLiner).getVisibility());
		type(reply, "发不出去");
		StaticValues.token = "expired";
		click(reply, R.id.btnOK);
		assertTrue(waitFor(() -> "回复失败".equals(toast()), 10000));
		assertFalse(reply.isFinishing());
	}
}
