/*
 * Pager adapter for the carousel. Each page is a new ImageView stretched to fill, loaded
 * asynchronously from the slide's img URL through the shared AsyncImageLoader, added to the pager
 * and returned as the page key.
 */
package com.dravedor.chetaotao.ui.uicomponent;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.community.carousel.CarouselList;

import java.util.List;

/**
 * One page per carousel slide, showing the slide's image.
 */
public class ViewPagerAdvAdapter extends PagerAdapter {
	private Context mContext;
	private List<CarouselList> list;

	public ViewPagerAdvAdapter(Context mContext, List<CarouselList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so the match is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, image,
				list.get(position).getImg(), true);
		((ViewPager) container).addView(image);
		return image;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
