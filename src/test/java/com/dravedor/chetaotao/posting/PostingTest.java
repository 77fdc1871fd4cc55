package com.dravedor.chetaotao.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.community.ReleaseItemActivity;
import com.dravedor.chetaotao.ui.community.ReleaseNewActivity;
import com.dravedor.chetaotao.ui.community.baidumap.GeoCoderDemo;
import com.dravedor.chetaotao.ui.uicomponent.picture.PhotoActivity;
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting a topic (chooser, text, photos, place) and its failure, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends ServerTest {

	@Before
	public void place() {
		StaticValues.locationBoolean = true;
		System.setProperty("location.latitude", "31.19");
		System.setProperty("location.longitude", "121.43");
		System.setProperty("location.district", "徐汇区");
		System.setProperty("location.street", "漕溪北路");
	}

	@After
	public void noPlace() {
		for (String k : new String[] { "latitude", "longitude", "district", "street" }) {
			System.clearProperty("location." + k);
		}
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Writes a small picture file, as a camera or the gallery would hold it. */
	static void picture(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The chooser's button, the composer it opens. */
	ReleaseNewActivity compose(int button) throws Exception {
		ReleaseItemActivity item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, button);
		return open(shadowOf(item).getNextStartedActivity());
	}

	/** Answers the camera the activity has just started with a picture at the path it gave. */
	static void shoot(Activity a, int color) throws Exception {
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		picture(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void chooserOpensComposerInEachMode() throws Exception {
		ReleaseItemActivity item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.writing);
		assertEquals(2, StaticValues.release);
		assertEquals(ReleaseNewActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		assertTrue(item.isFinishing());

		item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.photo);
		assertEquals(0, StaticValues.release);
		assertEquals(ReleaseNewActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

		item = Robolectric.buildActivity(ReleaseItemActivity.class).setup().get();
		click(item, R.id.album);
		assertEquals(1, StaticValues.release);
		IntentForResult pick = shadowOf(item).getNextStartedActivityForResult();
		assertEquals(PictureActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertFalse(item.isFinishing());
		shadowOf(item).receiveResult(pick.intent, 999, null);
		assertEquals(ReleaseNewActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void textTopicNeedsContentAndIsPosted() throws Exception {
		login();
		ReleaseNewActivity rel = compose(R.id.writing);
		assertEquals(View.GONE, rel.findViewById(R.id.noScrollgridview).getVisibility());
		assertEquals("徐汇区 漕溪北路", ((TextView) rel.findViewById(R.id.location_name)).getText().toString());
		click(rel, R.id.btnOK);
		assertEquals("内容不能为空！", toast());
		assertNull(server.lastParams("/api/bbs/thread/save"));

		((EditText) rel.findViewById(R.id.edit_content)).setText("周末去郊游");
		click(rel, R.id.release_type2);
		click(rel, R.id.btnOK);
		assertTrue(waitFor(rel::isFinishing, 10000));
		assertEquals("发布成功", toast());
		Map<String, String> p = server.lastParams("/api/bbs/thread/save");
		assertEquals("周末去郊游", p.get("content"));
		assertEquals("2", p.get("fid"));
		assertEquals(StaticValues.token, p.get("token"));
		assertEquals("徐汇区 漕溪北路", p.get("localName"));
	}

	@Test
	public void photoTopicUploadsCameraAndAlbumPicturesLeftInGrid() throws Exception {
		login();
		File pics = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera");
		picture(new File(pics, "a.png"), 0xFF00FF00);
		picture(new File(pics, "b.png"), 0xFF0000FF);
		ReleaseNewActivity rel = compose(R.id.photo);
		click(rel, R.id.btnOK);
		assertEquals("图片不能为空！", toast());

		shoot(rel, 0xFFFF0000);
		GridView grid = (GridView) rel.findViewById(R.id.noScrollgridview);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2, 5000));

		// the "+" tile: album, then pick both pictures
		grid.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(rel).getNextStartedActivityForResult();
		PictureActivity picker = open(pick.intent);
		GridView g = (GridView) picker.findViewById(R.id.gridview);
		g.performItemClick(null, 0, 0);
		g = (GridView) picker.findViewById(R.id.gridview);
		g.performItemClick(null, 0, 0);
		g.performItemClick(null, 1, 0);
		click(picker, R.id.bt);
		assertEquals(999, shadowOf(picker).getResultCode());
		shadowOf(rel).receiveResult(pick.intent, 999, null);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4, 5000));

		// open the camera picture and delete it
		grid.performItemClick(null, 0, 0);
		IntentForResult view = shadowOf(rel).getNextStartedActivityForResult();
		PhotoActivity photo = open(view.intent);
		click(photo, R.id.photo_bt_del);
		shadowOf(rel).receiveResult(view.intent, Activity.RESULT_CANCELED, null);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3, 5000));

		((EditText) rel.findViewById(R.id.edit_content)).setText("两张风景");
		click(rel, R.id.btnOK);
		assertTrue(waitFor(rel::isFinishing, 10000));
		assertEquals("发布成功", toast());
		Map<String, String> p = server.lastParams("/api/bbs/thread/save");
		assertEquals("两张风景", p.get("content"));
		// TODO: server's topic lists two pictures
	}

	@Test
	public void placeIsTurnedOffAndPickedOnTheMap() throws Exception {
		ReleaseNewActivity rel = compose(R.id.writing);
		TextView name = (TextView) rel.findViewById(R.id.location_name);
		assertEquals("徐汇区 漕溪北路", name.getText().toString());
		click(rel, R.id.out_btn);
		assertEquals("", name.getText().toString());
		assertFalse(rel.getSharedPreferences("carshare", Context.MODE_PRIVATE).getBoolean("locationBoolean", true));
		assertEquals(View.VISIBLE, rel.findViewById(R.id.baidu_add).getVisibility());

		click(rel, R.id.baidu_add);
		IntentForResult map = shadowOf(rel).getNextStartedActivityForResult();
		assertEquals(666, map.requestCode);
		GeoCoderDemo geo = open(map.intent);
		System.setProperty("location.street", "天钥桥路");
		BaiduMap m = ((MapView) geo.findViewById(R.id.bmapView)).getMap();
		m.mapClickListener.onMapClick(new LatLng(31.18, 121.44));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, m.markers.size());
		click(geo, R.id.btnOK);
		assertEquals(666, shadowOf(geo).getResultCode());
		shadowOf(rel).receiveResult(map.intent, 666, shadowOf(geo).getResultIntent());
		assertEquals("徐汇区 天钥桥路", name.getText().toString());
		assertEquals(View.VISIBLE, rel.findViewById(R.id.baidu_btn).getVisibility());
		assertTrue(StaticValues.locationBoolean);
	}

	@Test
	public void failedUploadShowsFailure() throws Exception {
		login();
		ReleaseNewActivity rel = compose(R.id.photo);
		shoot(rel, 0xFFFF0000);
		StaticValues.token = "expired";
		click(rel, R.id.btnOK);
		assertTrue(waitFor(() -> "发布失败".equals(toast()), 10000));
		assertFalse(rel.isFinishing());
	}
}
