/*
 * Full-screen image pager. It reads an unchecked List<String> of image URLs from the extras and
 * creates one ImageView per page. Each view is loaded through the shared AsyncImageLoader and
 * removed again when the pager destroys the page. Tapping any page closes the screen.
 */
package com.dravedor.chetaotao.ui.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;

import java.util.List;

/**
 * The image viewer: pages through the URLs of extra "imgs", starting at extra "position". A tap
 * closes it.
 */
public class ReplacePicActivity extends Activity {
	private List<String> imgs;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_pic);
		Bundle bundle = getIntent().getExtras();
		// The cast is unchecked; the extra must hold a List of String URLs, and a missing extra
		// makes getCount throw.
		imgs = (List<String>) bundle.getSerializable("imgs");
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, which instantiateItem returns, so
				// identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built fresh each time and never reused, which is why destroyItem
				// simply removes the view.
				ImageView img = new ImageView(ReplacePicActivity.this);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				AsyncImageLoader.getInstance(ReplacePicActivity.this).displayBitmap(
						ReplacePicActivity.this, img, imgs.get(position), true, null, null);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Frees the page's view once the pager drops it, which is usually beyond the page
				// next to the current one.
				container.removeView((View) object);
			}
		});
		// Opens at the tapped image; a missing "position" extra reads as 0, the first image.
		pager.setCurrentItem(bundle.getInt("position"));
	}
}
