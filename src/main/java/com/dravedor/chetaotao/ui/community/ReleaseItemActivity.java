/*
 * Offers three ways to start a new post: camera, album or text only. Each choice records its kind
 * in StaticValues.release and sets StaticValues.shuaXincheck, then opens ReleaseNewActivity. The
 * album path goes first through PictureActivity and continues only when it returns result code
 * 999.
 */
package com.dravedor.chetaotao.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.uicomponent.picture.Bimp;
import com.dravedor.chetaotao.ui.uicomponent.picture.PictureActivity;

public class ReleaseItemActivity extends ProgressActivity implements View.OnClickListener {
    private Context mContext;
	private ImageView back;
	private ImageView photo;
	private ImageView album;
	private ImageView writing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_item);
		mContext = this;
		// Clears Bimp's bmp and drr collections and resets max to 0 before the screen is built, so
		// picture state left from an earlier visit is not carried into this post.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		InitView();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		photo = (ImageView) findViewById(R.id.photo);
		album = (ImageView) findViewById(R.id.album);
		writing = (ImageView) findViewById(R.id.writing);
		back.setOnClickListener(this);
		photo.setOnClickListener(this);
		album.setOnClickListener(this);
		writing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.photo:
			// release is 0 for photo, 1 for album and 2 for writing; the chosen value stays in
			// StaticValues after this activity finishes.
			StaticValues.release = 0;
			Intent i =new Intent();
			i.setClass(mContext, ReleaseNewActivity.class);
			StaticValues.shuaXincheck=true;
			startActivity(i);
			finish();
			break;
		case R.id.album:
			StaticValues.release = 1;
			// This screen stays open while the picker runs, unlike the other two choices, which
			// finish immediately.
			startActivityForResult(new Intent(mContext, PictureActivity.class),999);
			StaticValues.shuaXincheck = true;
			break;
		case R.id.writing:
			StaticValues.release = 2;
			Intent writing = new Intent();
			writing.setClass(mContext, ReleaseNewActivity.class);
			StaticValues.shuaXincheck=true;
			startActivity(writing);
			finish();
			break;
		default:
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code, so PictureActivity must finish
		// with result code 999 for the flow to continue to ReleaseNewActivity.
		if (resultCode == 999) {
			startActivity(new Intent(ReleaseItemActivity.this, ReleaseNewActivity.class));
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
