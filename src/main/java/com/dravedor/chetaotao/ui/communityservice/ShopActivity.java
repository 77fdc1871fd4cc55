/*
 * Shows a paged list of shops for car washing or maintenance, chosen by the "source" extra, and
 * lets the user filter by distance or sort order, open a map, or open a shop's details. InitData
 * sends a page request through StartNetRequest. allNewsHandler receives the reply, merges its rows
 * into the shared list and calls addReplaceData, which builds the list view and ShopAdapter on
 * first use and redraws them afterwards. The flags shuaxin and isLoadingMore and the counter
 * pageNo carry state from a request to its reply. Filter choices are stored in StaticValues.param
 * before a new page-one request is sent.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.logic.response.community.service.ShopPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.community.baidumap.OverlayDemo;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShopActivity extends StartRequestActivity implements
		View.OnClickListener {
	private Context mContext;

	private View loadView;
	private MyListView listView;
	private ShopAdapter shopAdapter;
	private ShopData shopData;
	private ShopPage shopPage;
	private TextView noNews;
	private ImageView back, btnOK;
	private TextView titleText;
	private List<ShopData> list;
	private ProgressBar loadMoreProgressbar;
	private RelativeLayout btnNear, btnSeqencing;
	private LinearLayout linearLayout_loading_ptv;
	/**
	 * When true, InitData sends a request even if every row is already loaded, and the next
	 * successful reply clears the list before adding its rows; the success handler resets it.
	 */
	boolean shuaxin = false;
	boolean isLoadingMore = false;
	/**
	 * Tracks whether the load-more footer is attached, so addFootView and removeFootView never add
	 * or remove it twice; loadMoreProgressbar exists only once the footer has been added.
	 */
	boolean isAddFootView = false;
	/**
	 * Total row count reported by the last successful reply; while list.size() is below it, more
	 * pages remain.
	 */
	private int totalCount = 0;
	/**
	 * One-based page to request; it is incremented before a load-more and reset to 1 on refresh,
	 * on a filter change and on result 888.
	 */
	private int pageNo = 1;
	/**
	 * "washcar" selects the wash-car endpoint and title; any other value, including null when no
	 * extras were passed, selects maintenance.
	 */
	private String source;
	List<String> brand;
	ListView lv_year;
	CasePopRightAdapter casePopRightAdapter;
	private PopupWindow ipopupwindowyear;
	List<String> track;
	/**
	 * Screen height in pixels; each popup row is height / 16 tall.
	 */
	int height;
	/**
	 * 0 after the distance button and 1 after the sort button; MyYearItemClickListener reads it to
	 * decide how a tapped row maps to StaticValues.param.
	 */
	int type;
	private String community;
	private List<String> imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.service_shop);
		linearLayout_loading_ptv = (LinearLayout) this
				.findViewById(R.id.linearLayout_loading_ptv);
		list = new ArrayList<ShopData>();
		noNews = (TextView) findViewById(R.id.no_news_text);
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		if (getIntent().getExtras() != null)
			source = getIntent().getExtras().getString("source");
		InitView();
		InitData();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// ---------------------------------------------------------------------
		titleText = (TextView) findViewById(R.id.title);
		if ("washcar".equals(source)) {
			titleText.setText("洗车");

		} else {
			titleText.setText("保养");

		}
		btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setImageResource(R.drawable.ic_stat_map);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);
		btnNear = (RelativeLayout) findViewById(R.id.btn_near);
		btnNear.setOnClickListener(this);
		btnSeqencing = (RelativeLayout) findViewById(R.id.btn_seqencing);
		btnSeqencing.setOnClickListener(this);

	}

	private void InitData() {
		// Requests only on refresh, when fewer rows are held than the server reported, or when
		// nothing is held. For example, with 20 of 20 rows loaded and no refresh, nothing is sent,
		// so scrolling to the end stops fetching.
		if (shuaxin || list.size() < totalCount || list.size() == 0) {
			System.out.println("--------------66666666666");
			List<NameValuePair> parameter = RequestEntityFactory.getInstance()
					.ServiceShopEntity(pageNo, ConnectionConstant.PAGESIZE, StaticValues.token);
			if ("washcar".equals(source)) {
				StartNetRequest(parameter, ConnectionConstant.WASHCARINDEXREQUEST, allNewsHandler,
						mContext);
			} else {
				StartNetRequest(parameter, ConnectionConstant.MAINTAININDEXREQUEST, allNewsHandler,
						mContext);
			}
		}
	}

	/**
	 * Creates the list view, adapter and listeners only on the first call, while listView is null.
	 * Every call then clears isLoadingMore, re-adds the footer if rows remain and redraws.
	 */
	private void addReplaceData() {
		if (listView == null) {
			listView = (MyListView) this.findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
			shopAdapter = new ShopAdapter(mContext, list);
			linearLayout_loading_ptv.setVisibility(View.GONE);

			if (list.size() < totalCount) {
				addFootView();
			}
			shopAdapter.addEListener(rls);
			listView.setAdapter(shopAdapter);
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Sets shuaxin and resets to page one off the main thread, so the reply in
					// allNewsHandler clears and refills the list.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							System.out.println("刷新");
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							shuaxin = true;
							pageNo = 1;
							InitData();
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							shopAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							StaticValues.isShowHeadLoadView = true;
						}
					}.execute(null, null, null);
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					StaticValues.isShowHeadLoadView = false;
					// When the first row is visible, the header loading view is allowed again and
					// the list snaps to row 0.
					if (view.getFirstVisiblePosition() == 0) {
						System.out
								.println("aaaaaaaaaaaaaaaaaa+view.getLastVisiblePosition()"
										+ view.getLastVisiblePosition());
						StaticValues.isShowHeadLoadView = true;
						view.setSelection(0);
					}
					// Reaching the last row asks for the next page. isLoadingMore blocks repeat
					// requests until the reply clears it.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

						if (!isLoadingMore) {
							isLoadingMore = true;
							if (isAddFootView) {
								loadMoreProgressbar.setVisibility(View.VISIBLE);
							}

							new Thread() {
								@Override
								public void run() {
									// Advanced before the request; a failed reply moves it back in
									// allNewsHandler.
									pageNo++;
									InitData();
								}
							}.start();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}
		// Cleared here so that the next scroll to the end can ask for another page.
		isLoadingMore = false;
		if (list.size() < totalCount) {
			addFootView();
		}

		shopAdapter.refresh();
	}

	/**
	 * Inflates the footer with its progress bar and attaches it once; if that throws, the flag
	 * stays false and a later call tries again.
	 */
	protected void addFootView() {
		if (!isAddFootView) {
			try {
				loadView = getLayoutInflater().inflate(
						R.layout.ui_add_more_view, null);
				loadMoreProgressbar = (ProgressBar) loadView
						.findViewById(R.id.progressBar_loading);
				listView.addFooterView(loadView);
				isAddFootView = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void removeFootView() {
		if (isAddFootView) {
			// The flag is cleared only when the list reports that the footer was actually removed.
			if (listView.removeFooterView(loadView)) {
				isAddFootView = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_near:
			// These rows map in order to "5000", "10000", "20000" and "0" in
			// MyYearItemClickListener.
			type = 0;
			track = new ArrayList<String>();
			track.add("5km");
			track.add("10km");
			track.add("20km");
			track.add("全部");
			showPopBrand(v);
			break;
		case R.id.btn_seqencing:
			// These rows map in order to "hot", "comment" and "all".
			type = 1;
			track = new ArrayList<String>();
			track.add("按人气最高");
			track.add("按点评最高");
			track.add("全部");
			showPopBrand(v);
			break;
		case R.id.btnOK:
			Intent i = new Intent();
			i.setClass(mContext, OverlayDemo.class);
			// Passes every loaded shop to the map screen; a result code of 888 from it makes
			// onActivityResult reload page one.
			i.putExtra("locationList", (Serializable) list);
			i.putExtra("source", source);
			startActivityForResult(i, 666);
			break;
		}
	}

	/**
	 * Opens a full-width drop-down under the tapped button that lists track. For example, on a
	 * 1600-pixel-high screen the four distance options get 100 px rows and a 400 px popup.
	 */
	public void showPopBrand(View v) {
		// 找到布局文件
		View popupwindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_for_year, null);
		lv_year = (ListView) popupwindow.findViewById(R.id.lv_year);
		casePopRightAdapter = new CasePopRightAdapter(mContext, track,
				height / 16);
		lv_year.setAdapter(casePopRightAdapter);
		ipopupwindowyear = new PopupWindow(popupwindow, this
				.getWindowManager().getDefaultDisplay().getWidth(), track.size()
				* height / 16);
		// 要为popupWindow设置一个背景才有效
		ipopupwindowyear.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow可点击
		ipopupwindowyear.setOutsideTouchable(true);
		// 设置popupWindow获取焦点
		ipopupwindowyear.setFocusable(true);
		// Offset to the left by half the popup's width, measured from the anchor's left edge.
		int xPos = 0 - (ipopupwindowyear.getWidth()) / 2;
		lv_year.setOnItemClickListener(new MyYearItemClickListener());
		ipopupwindowyear.showAsDropDown(v, xPos, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode, so any screen started from here that
		// returns 888 reloads page one.
		switch (resultCode) {
		case 888:
			shuaxin = true;
			pageNo = 1;
			InitData();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class MyYearItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (type == 0) {
				switch (position) {
				case 0:
					StaticValues.param = "5000";
					break;
				case 1:
					StaticValues.param = "10000";
					break;
				case 2:
					StaticValues.param = "20000";
					break;
				case 3:
					StaticValues.param = "0";
					break;

				default:
					StaticValues.param = null;
					break;
				}
			} else {
				switch (position) {
				case 0:
					StaticValues.param = "hot";
					break;
				case 1:
					StaticValues.param = "comment";
					break;
				case 2:
					StaticValues.param = "all";
					break;

				default:
					StaticValues.param = null;
					break;
				}
			}

			// Resets to page one, empties the list and shows the loading view before the request,
			// so the reply replaces the rows instead of adding to them.
			shuaxin = true;
			pageNo = 1;
			list.clear();
			linearLayout_loading_ptv.setVisibility(View.VISIBLE);
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
			}
			removeFootView();
			noNews.setVisibility(View.GONE);
			InitData();
			ipopupwindowyear.dismiss();
		}
	}

	/**
	 * Receives request outcomes from StartNetRequest on the main thread and updates the list,
	 * footer and empty-state text.
	 */
	public Handler allNewsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed load-more gives its page back and stops its spinner, so the next scroll
			// asks for the same page again.
			if (msg.what != HandlerValues.SERVICESHOPSUCCESS && isLoadingMore) {
				isLoadingMore = false;
				// Never lets pageNo drop below 1.
				if (pageNo > 1) {
					pageNo--;
				}
				if (isAddFootView) {
					loadMoreProgressbar.setVisibility(View.GONE);
				}
			}
			switch (msg.what) {
			// A timeout only shows a toast; the list and the footer are left unchanged.
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				noNews.setText("网络错误,请下拉刷新..");
				linearLayout_loading_ptv.setVisibility(View.GONE);

				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// Builds the list even when the very first request fails, so pull-to-refresh is
				// available, and then drops the footer.
				addReplaceData();
				removeFootView();
				break;
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;

			case HandlerValues.SERVICESHOPSUCCESS:
				shopPage = (ShopPage) msg.obj;
				noNews.setVisibility(View.GONE);
				// The text is set while hidden and shown further down only if the list ends up
				// empty.
				noNews.setText("暂无相关评论");
				totalCount = shopPage.getTotalCount();
				// 刷新（下拉）
				if (shuaxin) {
					shuaxin = false;
					list.clear();
				}
				// On a load-more reply the footer is removed here; addReplaceData adds it back if
				// rows still remain.
				if (isLoadingMore) {
					removeFootView();
				}
				if (totalCount <= 0) {
					linearLayout_loading_ptv.setVisibility(View.GONE);
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}

				// 增加新内容
				if (shopPage.isFirstPage()) {
					// A first page replaces the whole list even when shuaxin was not set.
					if (list != null) {
						list.clear();
						list.addAll(shopPage.getList());
						addReplaceData();
					} else {
						list = shopPage.getList();
					}
				} else {
					// Later pages are appended; with a page size of 10, for example, page 2 adds
					// rows 11 to 20.
					if (list != null) {
						list.addAll(shopPage.getList());
						addReplaceData();
					}
				}

				// 数据为空
				if ((list == null || list.size() == 0)) {
					noNews.setVisibility(View.VISIBLE);
					removeFootView();
				} else {
					if (shopAdapter == null) {
						addReplaceData();
					} else {
						shopAdapter.notifyDataSetChanged();
					}
				}

				// 判断是否是最后一页
				if (shopPage.isLastPage()) {

				}
				break;
			}
		}

	};

	/**
	 * Receives row events from ShopAdapter. Only an event whose source is the string
	 * "convertView", a whole-row tap, opens ShopDetailActivity with that shop and the current
	 * source.
	 */
	E_Listener rls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			shopData = ((ShopData) e.getObject());
			e.getSource();
			if (e.getSource().toString().equals("convertView")) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShopDetailActivity.class);
				intent.putExtra("source", source);
				intent.putExtra("shopData", shopData);
				startActivity(intent);
			}
		}
	};
}
