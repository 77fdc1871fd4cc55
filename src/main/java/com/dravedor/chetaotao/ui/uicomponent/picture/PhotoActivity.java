/*
 * Full-screen view of one picked bitmap, chosen by the ID extra (0 when absent). Exit just closes.
 * Delete removes that index from Bimp.bmp, Bimp.drr and, when present, StaticValues.strlist,
 * lowers Bimp.max by one and closes, so the lists stay aligned by position.
 */
package com.dravedor.chetaotao.ui.uicomponent.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;

/**
 * Shows the picked picture at extra "ID". Delete takes it out of Bimp and out of
 * StaticValues.strlist, whose upload paths are kept in the same order.
 */
public class PhotoActivity extends Activity {
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		id = getIntent().getIntExtra("ID", 0);
		((ImageView) findViewById(R.id.photo_img_view)).setImageBitmap(Bimp.bmp.get(id));
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id is an int, so remove takes it as a position, not as an element.
				Bimp.bmp.remove(id);
				Bimp.drr.remove(id);
				Bimp.max--;
				// strlist can be shorter than bmp, so it is trimmed only when it holds that
				// position.
				if (id < StaticValues.strlist.size()) {
					StaticValues.strlist.remove(id);
				}
				finish();
			}
		});
	}
}
