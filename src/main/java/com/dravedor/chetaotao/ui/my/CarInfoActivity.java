/*
 * Lets the user pick a car model from one brand. onCreate reads the brand from the "brand" extra
 * and sends the model request for its id. The response arrives on BrandHandler, which flattens
 * each brand into a header row carrying only its name in cname, followed by that brand's model
 * rows, and then builds the list. A tapped model row is either handed back to the caller with
 * result 333, or, when the gettype extra is 2, sent to the server first, with the brand and model
 * names saved to the "carshare" preferences and StaticValues once the update succeeds.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.my.brand.BrandData;
import com.dravedor.chetaotao.logic.response.my.brand.CarInfoList;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.uicomponent.MySideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class CarInfoActivity extends StartRequestActivity implements
		View.OnClickListener, MySideBar.OnTouchingLetterChangedListener {
	public static final String GETTYPE = "gettype";
	private ImageView back;
	private Context mContext;
	private TextView mTitleText;
	private ListView cityListView;
	private List<BrandData> mBrandList = null;
	private MySideBar myView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private boolean mShowing;
	private boolean mReady;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private String mPrevLetter = "";
	private List<CarInfoList> list;
	/**
	 * Read from GETTYPE in onCreate and defaults to 1 when the extra is absent; only the value 2
	 * changes what a tap does.
	 */
	private int getType = 1;
	private CarInfoList carInfoList;
	private List<CarInfoList> carInfoLists;
	BrandData brandData;
	private MyAdapter myAdapter;
	private final String[] title = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private String brandId;
	private HashMap<Integer, Integer> mPositionHash = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brand);
		mContext = this;
		getType = getIntent().getIntExtra(GETTYPE, 1);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Must run before InitData, because the request is built from brandId, which getIntentData
		// fills from the "brand" extra.
		getIntentData();
		setTitle();
		InitData();
		myView = (MySideBar) findViewById(R.id.myview);

		// The letter side bar stays hidden, although InitViews still registers this activity as
		// its listener.
		myView.setVisibility(View.GONE);
	}

	public void InitData() {
		System.out.println("--------------66666666666");
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.CarInfoFramEntity(brandId);
		StartNetRequest(parameter, ConnectionConstant.CARINFOREQUEST,
				BrandHandler, mContext);

	}

	@Override
	public void InitViews() {
		cityListView = (ListView) findViewById(R.id.city_listview);
		// The loading indicator is hidden even when the list turns out empty; in that case no
		// adapter is set and the list stays blank.
		findViewById(R.id.linearLayout_loading_ptv).setVisibility(View.GONE);

		if (list == null || list.size() == 0) {
			return;
		}

		// The letter table is filled before the adapter and the side bar listener go live, since
		// onTouchingLetterChanged reads it.
		SetPositionHash();
		myAdapter = new MyAdapter();
		cityListView.setAdapter(myAdapter);
		cityListView.setOnScrollListener(onScrollListener);
		cityListView.setOnItemClickListener(onItemClickListener);
		myView.setOnTouchingLetterChangedListener(this);
	}

	private void setTitle() {
		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText("选择品牌");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(CarInfoActivity.this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {

			brandData = (BrandData) intent.getSerializableExtra("brand");
			brandId = brandData.getId();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			CarInfoActivity.this.finish();
			break;
		default:
			break;
		}
	}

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
	 * Clears mShowing so the next qualifying scroll can show the letter again; does nothing when
	 * nothing is shown.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the id of the first brand whose name matches name under checkEqual, or null when
	 * mBrandList is empty or no brand matches.
	 */
	private String getId(String name) {
		String id = null;
		if (mBrandList == null || mBrandList.size() == 0) {
			return id;
		}

		for (BrandData brand : mBrandList) {
			String brandName = brand.getName();
			if (checkEqual(name, brandName)) {
				id = brand.getId();
				break;
			}
		}

		return id;
	}

	/**
	 * True when both strings are non-null and the shorter one is a prefix of the longer, so
	 * argument order does not matter; e.g. "Audi" and "Audi A4" match, while "Audi" and "BMW" do
	 * not.
	 */
	private boolean checkEqual(String s1, String s2) {
		boolean ret = false;
		do {
			if (s1 == null || s2 == null) {
				break;
			}

			if (s1.length() >= s2.length()) {
				String sub = s1.substring(0, s2.length());
				if (sub.equals(s2)) {
					ret = true;
					break;
				}
			} else {
				String sub = s2.substring(0, s1.length());
				if (sub.equals(s1)) {
					ret = true;
					break;
				}
			}
		}while(false);
		
		return ret;
	}
	/**
	 * Posted to BrandHandler by the scroll listener, so the letter is hidden on the handler's
	 * thread after a delay.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
	private Handler BrandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerValues.BRANDSUCCESS:
				// msg.obj is taken as a List of BrandData; each brand adds one header row plus its
				// models, so brands X (m1, m2) and Y (m3) give [X, m1, m2, Y, m3].
				mBrandList = (List<BrandData>) msg.obj;
				list = new ArrayList<CarInfoList>();
				for (int i = 0; i < mBrandList.size(); i++) {
					// Header rows have only cname set; MyAdapter and onItemClick tell them apart
					// from model rows by a non-null cname.
					carInfoList = new CarInfoList();
					carInfoList.setCname(mBrandList.get(i).getName());
					list.add(carInfoList);
					 carInfoLists = new ArrayList<CarInfoList>();
					carInfoLists = mBrandList.get(i).getCarInfoList();
					for (int j = 0; j < carInfoLists.size(); j++) {
						list.add(carInfoLists.get(j));
					}
				}
				InitViews();
				break;
			case HandlerValues.UPDATENAMESUCCESS :
				SharedPreferences _share = mContext.getSharedPreferences("carshare", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = _share.edit();
				// Relies on carInfoList having been set to the tapped model in onItemClick before
				// the update request was sent.
				StaticValues.brandName = brandData.getName();
				editor.putString("brandName",StaticValues.brandName);
				StaticValues.carName = carInfoList.getName();
				editor.putString("carName",StaticValues.carName);
				// commit writes synchronously, so the values are stored before the activity
				// finishes; this result carries no intent data.
				editor.commit();
				setResult(333);
				finish();
				break;
			}
		}
	};
	private void SetPositionHash() {
		// Maps each letter index 0–25 to the first index in mBrandList whose cname equals that
		// letter. Letters with no match map to 0.
		for (int i = 0; i <= 25; i++) {
			for (int j = 0; j < mBrandList.size(); j++) {
				
				// Each miss writes 0 and a later match overwrites it; e.g. with cnames [A, B],
				// letter B gets 0 at j=0 and then 1 at j=1.
				if (title[i].equals(mBrandList.get(j).getCname())) {
					mPositionHash.put(i, j);
					break;
				} else {
					mPositionHash.put(i, 0);
				}

			}
		}
	}
	@Override
	public void onTouchingLetterChanged(int index) {
		// 0 stands both for no match and for a match at the first row, so neither case moves the
		// list.
		int position = mPositionHash.get(index);
		if (position != 0) {
			cityListView.setSelection(position);
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns the tapped model row to the caller under "carInfoList" with result code 333;
			// a header row (cname set) picks nothing. From the account page (gettype 2) it sends
			// the car as the member's (1015) instead.
			if(list.get(position) != null && list.get(position).getCname() == null)
			{
				 // Kept in the field so the UPDATENAMESUCCESS branch can read the chosen model
				 // after the server replies.
				 carInfoList =  list.get(position);
				if (getType == 2) {
					StartNetRequest(RequestEntityFactory.getInstance().UpdateNicknameFramEntity(null, null,
							brandId, brandData.getName(), carInfoList.getId(), carInfoList.getName(), null, null),
							ConnectionConstant.UPDATENAMEREQUEST, BrandHandler, mContext);
					return;
				}
				// The intent only carries the model back through setResult; its target class is
				// never started.
				Intent i = new Intent(mContext, CarInfoActivity.class);
				i.putExtra("carInfoList", carInfoList);
				setResult(333, i);
				CarInfoActivity.this.finish();
			}
			
		}
	};
	/**
	 * Renders list directly: getItem returns null, so rows are read from list by position.
	 */
	class MyAdapter extends BaseAdapter {

		int i = 0;

		@Override
		public int getCount() {
			return list.size();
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
			// Views are recycled, so both branches below set the visibility of the header and the
			// body; otherwise a recycled row of the other kind would keep its old layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.brand_list_item, null);
			}
			try {
				TextView headText = (TextView) convertView
						.findViewById(R.id.title_text);
				RelativeLayout bodyRelative = (RelativeLayout) convertView
						.findViewById(R.id.body_relayout);
				TextView bodyText = (TextView) convertView
						.findViewById(R.id.body_text);

				ImageView view = (ImageView) convertView
						.findViewById(R.id.body_image);
				CarInfoList carInfo = list.get(position);

				// A null entry, or any exception while binding, leaves a recycled row showing its
				// previous content.
				if (carInfo != null) {
					String carName = carInfo.getName();
					String cName = carInfo.getCname();
					// entries with a cname are section headers
					if (carInfo.getCname() != null) {
						headText.setVisibility(View.VISIBLE);
						bodyRelative.setVisibility(View.GONE);
						headText.setText(cName);
					} else {
						headText.setVisibility(View.GONE);
						bodyRelative.setVisibility(View.VISIBLE);
						bodyText.setText(carName);
					}

				}

			} catch (Exception e) {
			}

			return convertView;
		}

	}

	/**
	 * Acts only while mReady is set. It shows mDialogText when the first visible row's cname
	 * differs from the previous one, and it skips the "GPS" and "rm" entries.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mReady) {
				String firstLetter = mBrandList.get(firstVisibleItem).getCname();
				if (!(firstLetter.equalsIgnoreCase("GPS") || firstLetter
						.equals("rm"))) {
					if (!mShowing
							&& !firstLetter.equalsIgnoreCase(mPrevLetter)) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					// Cancelling and then reposting means the text hides 3000 ms after the last
					// qualifying scroll rather than after the first.
					BrandHandler.removeCallbacks(mRemoveWindow);
					BrandHandler.postDelayed(mRemoveWindow, 3000);
					mPrevLetter = firstLetter;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

}
