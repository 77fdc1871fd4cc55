/*
 * Shows a swipeable guide of four images with a row of dot indicators that follows the selected
 * page. The dots are the first children of the llayout view; a disabled dot marks the current
 * page. onPageSelected moves that mark through setcurrentPoint. Only the last page shows a start
 * button. Tapping it records in preferences that the guide was seen, opens CityActivity in "start"
 * mode and finishes this screen.
 */
package com.dravedor.chetaotao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ui.BasicActivity;
import com.dravedor.chetaotao.ui.login.city.CityActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BasicActivity implements View.OnClickListener{

	private ViewPager mViewPager;//导航图片
	/**
	 * The array length sets both the page count and how many dots are read from the layout. The
	 * llayout view must therefore have at least that many ImageView children.
	 */
	private int[] mWelcomeImages = {R.drawable.start_01,R.drawable.start_02,
			R.drawable.start_03,R.drawable.start_04};//引导页
	
	private Context mContext;
	
	private LinearLayout mPointLayout;
	
	private ImageView[] imgs;
	
	/**
	 * Index of the page whose dot is currently disabled; setcurrentPoint re-enables it before
	 * marking the new page.
	 */
	private int currentItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mContext = this;	
		InitViews();
	}

	@Override
	public void InitViews() {
		mPointLayout = (LinearLayout)findViewById(R.id.llayout);
		mViewPager = (ViewPager)findViewById(R.id.welcome_pager);
		imgs = new ImageView[mWelcomeImages.length];
		for (int i = 0; i < mWelcomeImages.length; i++) {
			imgs[i] = (ImageView)mPointLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		// Marks the first page as current before any swipe happens.
		imgs[currentItem].setEnabled(false);
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startBtn:
			//存入是否使用过的标识  用于进行引导页判断
			new SharedPreferencesUtil().setUsed(mContext);
			Intent intent = new Intent(mContext, CityActivity.class);
			// The "start" type makes CityActivity open MainActivity after a city is picked, rather
			// than returning a result.
			intent.putExtra("type", "start");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	private class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mWelcomeImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is itself the key object that instantiateItem returns, so identity
			// comparison is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is inflated fresh on demand, and destroyItem removes it again, so only
			// pages the ViewPager keeps alive hold views.
			View v = LayoutInflater.from(mContext).inflate(R.layout.welcome_item, null);
			ImageView image = (ImageView)v.findViewById(R.id.welcome_image);
			image.setImageResource(mWelcomeImages[position]);
			
			//判断 为最后一张时 显示启动按钮 注册点击事件
			if (position == mWelcomeImages.length-1) {
				Button mStartButton = (Button)v.findViewById(R.id.startBtn);
				// Only the last page shows the start button.
				mStartButton.setVisibility(View.VISIBLE);
				mStartButton.setOnClickListener(WelcomeActivity.this);
			}
			
			((ViewPager)container).addView(v,0);
			return v;
		}
		
	}
	
	/**
	 * 页面切换监听器-小圆点变化
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			setcurrentPoint(arg0);
		}
		
	}
	
	//监听圆点变化
	private void setcurrentPoint(int positon){
		// Ignores out-of-range positions and reselecting the current page. For example, a swipe
		// from page 1 to 2 re-enables dot 1, disables dot 2 and sets currentItem to 2.
		if (positon<0 || positon >mWelcomeImages.length-1 || currentItem == positon) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[positon].setEnabled(false);
		
		currentItem = positon;
	}
}
