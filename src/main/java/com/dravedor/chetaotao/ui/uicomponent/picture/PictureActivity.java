/*
 * Picture picker showing two views in one activity. onCreate gathers picture paths into buckets
 * keyed by parent folder name. They come newest first from the media store or, when that yields
 * nothing, from a walk of the public pictures folder; names keeps the folder order for the grid.
 * showBuckets and showImages each swap the content view and rebuild the grid. The images field
 * tells which view is up, both to PicAdapter and to onBackPressed. The selected list survives
 * switching folders, so picks from several folders add up until done is pressed.
 */
package com.dravedor.chetaotao.ui.uicomponent.picture;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.chetaotao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery picker. It lists the device's pictures by folder; a folder shows its pictures, where
 * taps select pictures, at most 9 together with those already in Bimp.drr. The done button adds the
 * selection to Bimp.drr and finishes with result 999.
 */
public class PictureActivity extends Activity {
	private Context mContext;
	/**
	 * Keyed by folder name alone, so folders of the same name in different places share one
	 * bucket. LinkedHashMap keeps the order in which folders were first seen.
	 */
	private Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
	private List<String> names = new ArrayList<String>();
	/** The pictures of the folder shown, null while the folders are shown. */
	private List<String> images;
	/**
	 * Paths picked in this session, kept across folders. They reach Bimp.drr only when done is
	 * pressed.
	 */
	private List<String> selected = new ArrayList<String>();
	private GridView gridView;
	private PicAdapter adapter;
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Sorting by date modified, descending, puts the newest picture first in every bucket.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the file path.
				addImage(new File(cursor.getString(0)));
			}
			cursor.close();
		}
		// With no media store to ask, the pictures folder is read directly.
		if (buckets.isEmpty()) {
			// Runs only when the query gave no cursor or no rows.
			scan(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		}
		names.addAll(buckets.keySet());
		showBuckets();
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			// Sorted so the walk order, and with it bucket and picture order, follows file names
			// rather than listing order.
			Arrays.sort(files);
		}
		// listFiles gives null for unreadable or non-directory paths, and the loop then does
		// nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				scan(files[i]);
			} else if (files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp)")) {
				addImage(files[i]);
			}
		}
	}

	private void addImage(File file) {
		// The parent folder's name becomes the bucket key.
		String name = file.getParentFile().getName();
		if (!buckets.containsKey(name)) {
			buckets.put(name, new ArrayList<String>());
		}
		// A bucket is created and filled in the same call, so no bucket is ever empty.
		buckets.get(name).add(file.getPath());
	}

	/**
	 * Must run after every setContentView, because the title, back button and grid are new views
	 * each time.
	 */
	private void initTitle(String text) {
		((TextView) findViewById(R.id.title)).setText(text);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title's back button follows the same path as the back key.
				onBackPressed();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
	}

	private void showBuckets() {
		// Cleared before the adapter is built so PicAdapter draws folder rows.
		images = null;
		setContentView(R.layout.activity_image_bucket);
		initTitle("相册");
		gridView.setAdapter(new PicAdapter(names, R.layout.item_image_bucket));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(names.get(position));
			}
		});
	}

	private void showImages(String name) {
		images = buckets.get(name);
		setContentView(R.layout.activity_image_grid);
		initTitle(name);
		bt = (Button) findViewById(R.id.bt);
		// The count includes selections kept from earlier folders.
		bt.setText("完成(" + selected.size() + ")");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds until Bimp.drr holds 9, dropping any selections past that. Example: drr has
				// 3 and 6 are selected, so all 6 go in; with drr already at 9, none do.
				for (int i = 0; i < selected.size() && Bimp.drr.size() < 9; i++) {
					Bimp.drr.add(selected.get(i));
				}
				// The result carries no data; the caller reads the new paths from Bimp.drr.
				setResult(999);
				finish();
			}
		});
		adapter = new PicAdapter(images, R.layout.item_image_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Tapping a selected picture unselects it.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.drr.size() + selected.size() < 9) {
					selected.add(path);
				} else {
					Toast.makeText(mContext, "你最多只能选择9张照片", Toast.LENGTH_LONG).show();
				}
				bt.setText("完成(" + selected.size() + ")");
				// Redraws the grid so the check images follow the selection.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// From a folder, back returns to the folder list; from the folder list it closes with no
		// result set.
		if (images != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rows of folders (the first picture, name and count) or of pictures (with the check).
	 */
	class PicAdapter extends BaseAdapter {
		private List<String> list;
		private int layout;

		PicAdapter(List<String> list, int layout) {
			this.list = list;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused, so the check image and thumbnail are set on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
			}
			String path = list.get(position);
			// The row kind comes from the outer images field, not from this adapter's list.
			if (images == null) {
				((TextView) convertView.findViewById(R.id.name)).setText(path);
				((TextView) convertView.findViewById(R.id.count)).setText(""
						+ buckets.get(path).size());
				// A folder row shows the bucket's first picture.
				path = buckets.get(path).get(0);
			} else {
				((ImageView) convertView.findViewById(R.id.isselected))
						.setImageResource(selected.contains(path) ? R.drawable.cb_on
								: R.drawable.cb_normal);
			}
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(Bimp
					.decode(path, 200));
			// Thumbnails are decoded from disk, bounded to 200 px, each time a row is shown.
			return convertView;
		}
	}
}
