/*
 * Lets the user pick a car brand from a server-loaded list grouped by initial letter. onCreate
 * reads the gettype extra (default 1), sets up the title bar and starts the brand request.
 * BrandHandler receives the list on BRANDSUCCESS, and only then does InitViews build the
 * letter-to-row table and attach the adapter and listeners. The side bar jumps to the first row of
 * a touched letter. A tapped brand goes back to the caller with result 222 or is passed on to
 * CarInfoActivity, and a 333 reply from there also ends this screen with 222.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.my.brand.BrandData;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.uicomponent.MySideBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class BrandActivity extends StartRequestActivity implements
		View.OnClickListener, MySideBar.OnTouchingLetterChangedListener {
	private Context mContext;
	private MyAdapter myAdapter;
	private ListView cityListView;
	private List<BrandData> mBrandList = null;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private MySideBar myView;
	
	LinearLayout linearLayout_loading_ptv;
	private boolean mReady;
	private boolean mShowing;
	/**
	 * Posted with a 3000 ms delay to hide the floating letter. A single instance is reused so that
	 * removeCallbacks can cancel a pending hide.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private String mPrevLetter = "";
	private String selectedCity;
	private String cityId;
	public static final String GETTYPE = "gettype";
	private int getType = 1;
	private final String[] title = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	private TextView mTitleText;
	private ImageView back;
	/**
	 * Maps letter index 0 to 25 (A to Z) to the first list position whose Cname is that letter;
	 * SetPositionHash fills it.
	 */
	private HashMap<Integer, Integer> mPositionHash = new HashMap<Integer, Integer>();

	private Handler BrandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only BRANDSUCCESS is handled. On any other message the list is never built and the
			// loading view stays shown.
			switch (msg.what) {
			//获取品牌车系
			case HandlerValues.BRANDSUCCESS:
				mBrandList =(List<BrandData>) msg.obj;
				InitViews();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);
		mContext = this;
		getType = getIntent().getIntExtra(GETTYPE, 1);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		linearLayout_loading_ptv =(LinearLayout)findViewById(R.id.linearLayout_loading_ptv);
		setTitle();
		InitData();
	}

	public void InitData() {
		System.out.println("--------------66666666666");
		// The request runs through StartNetRequest, and its result arrives on BrandHandler, which
		// then calls InitViews.
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.frontCityFramEntity();
		StartNetRequest(parameter, ConnectionConstant.ITEMBRANDREQUEST,
				BrandHandler, mContext);
		
	}
	
	@Override
	public void InitViews() {
		cityListView = (ListView) findViewById(R.id.city_listview);
		myView = (MySideBar) findViewById(R.id.myview);
		
		// The loading view is hidden either way. With no data, the list, scroll and side-bar
		// listeners are never attached.
		if (mBrandList == null || mBrandList.size() == 0) {
			// 没有加载到数据，隐藏加载布局
			linearLayout_loading_ptv.setVisibility(View.GONE);
		} else {
			linearLayout_loading_ptv.setVisibility(View.GONE);
			SetPositionHash();
			myAdapter = new MyAdapter();
			cityListView.setAdapter(myAdapter);
			cityListView.setOnScrollListener(onScrollListener);
			cityListView.setOnItemClickListener(onItemClickListener);
			myView.setOnTouchingLetterChangedListener(this);
		}
	}
	private void setTitle() {
		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText("选择品牌");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	@SuppressWarnings("unused")
	private void getIntentData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
			default:
				break;
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = null;
			// The chosen BrandData goes back under "brand" with result 222, and this screen
			// closes. From the account page (gettype 2) it opens that brand's models instead.
			if (mBrandList.get(position) != null) {
				BrandData brandData = mBrandList.get(position);
				i = new Intent(mContext, CarInfoActivity.class);
				i.putExtra("brand", brandData);
				if (getType == 2) {
					i.putExtra(GETTYPE, getType);
					startActivityForResult(i, 333);
					return;
				}
				setResult(222, i);
				finish();
				
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds row views for mBrandList. It is attached only after InitViews has seen a non-empty
	 * list, so getCount never reads a null list.
	 */
	class MyAdapter extends BaseAdapter {
		int i = 0;
		@Override
		public int getCount() {
			return mBrandList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.brand_list_item, null);
			}
			try {
				TextView headText = (TextView) convertView
						.findViewById(R.id.title_text);
				RelativeLayout layout = (RelativeLayout) convertView
						.findViewById(R.id.body_relayout);
				TextView bodyText = (TextView) convertView
						.findViewById(R.id.body_text);
				ImageView view = (ImageView) convertView
						.findViewById(R.id.body_image);
				BrandData brandData = mBrandList.get(position);
				if (brandData != null) {
					brandData.getId();
					String brandName = brandData.getName();
					String cName = brandData.getCname();
					// A letter header shows on the first row and wherever Cname differs from the
					// previous row's. With Cnames A, A, B the headers appear on rows 0 and 2.
					// Visibility is set in both branches because recycled rows keep their last
					// state.
					if (position == 0) {
						headText.setVisibility(View.VISIBLE);
						headText.setText(cName);
						bodyText.setText(brandName);
					} else {
						String lastCatalog = mBrandList.get(position - 1)
								.getCname();
						if (cName.equals(lastCatalog)) {
							headText.setVisibility(View.GONE);
							bodyText.setText(brandName);
						} else {
							headText.setVisibility(View.VISIBLE);
							headText.setText(cName);
							bodyText.setText(brandName);
						}
					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mReady) {
				// firstVisibleItem indexes mBrandList directly, which holds because the list has no
				// header rows.
				String firstLetter = mBrandList.get(firstVisibleItem).getCname();
				// The "GPS" and "rm" categories leave the popup and its timer untouched.
				if (firstLetter.equalsIgnoreCase("GPS")
						|| firstLetter.equals("rm")) {

				} else {
					// The letter pops up only when it differs from the last one seen. Calling
					// removeCallbacks before postDelayed restarts the 3 s countdown on each scroll
					// instead of stacking several hides.
					if (!mShowing && !firstLetter.equalsIgnoreCase(mPrevLetter)) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					BrandHandler.removeCallbacks(mRemoveWindow);
					BrandHandler.postDelayed(mRemoveWindow, 3000);
					mPrevLetter = firstLetter;
				}
			}
		}
	};

	private final class RemoveWindow implements Runnable {
		@Override
		public void run() {
			removeWindow();
		}
	}

	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the id of the first brand whose name prefix-matches name1 by checkEqual. It returns
	 * null for an empty list or when nothing matches.
	 */
	private String getId(String name1) {
		String tid = null;
		if (mBrandList == null || mBrandList.size() == 0)
			return tid;
		String brandName = null;
		for (BrandData brandData : mBrandList) {
			brandName = brandData.getName();
			if (checkEqual(name1, brandName)) {
				tid = brandData.getId();
				break;
			}
		}
		return tid;
	}

	/**
	 * True when either non-null string starts with the other: "abcd" and "ab" match, while "ab"
	 * and "xyz" do not. Any null gives false.
	 */
	private boolean checkEqual(String name1, String name2) {
		boolean equal = false;
		if (name1 != null && name2 != null) {
			if (name1.length() >= name2.length()) {
				if (name1.substring(0, name2.length()).equals(name2))
					equal = true;
			} else {
				if (name2.substring(0, name1.length()).equals(name1))
					equal = true;
			}
		}
		return equal;
	}

	/**
	 * For each letter, rows before the first match write 0, and the match writes its index and
	 * stops. A letter with no row keeps 0. With Cnames A, A, B, D the table becomes A to 0, B to
	 * 2, C to 0 and D to 3.
	 */
	private void SetPositionHash() {
		for (int i = 0; i <= 25; i++) {
			for (int j = 0; j < mBrandList.size(); j++) {
				if (mBrandList.get(j).getCname().equals(title[i])) {
					mPositionHash.put(i, j);
					break;
				} else {
					mPositionHash.put(i, 0);
				}
			}
		}
	}

	@Override
	public void onTouchingLetterChanged(int s) {
		int position = 0;
		position = mPositionHash.get(s);
		if(position!=0){
			cityListView.setSelection(position);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 333){
			setResult(222);
			finish();
			
		}
	}
	
}
