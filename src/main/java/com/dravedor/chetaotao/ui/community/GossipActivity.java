/*
 * Shows a paged, pull-to-refresh list of community chat posts fetched from the server, with a
 * popup list of labels and a button to write a post. InitData sends a page request whose reply
 * reaches allNewsHandler, which merges the page into the shared list and calls addReplaceData.
 * addReplaceData builds the list view, adapter and listeners on first use, and keeps a "load more"
 * footer while fewer items are loaded than totalCount. The flags shuaxin (restart from page 1) and
 * isLoadingMore (page request in flight), plus pageNo, are shared by the handler, the listeners
 * and background threads. Picking a popup label, a result code of 888, or a restart with
 * StaticValues.shuaXincheck set all reload from page 1.
 */
package com.dravedor.chetaotao.ui.community;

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
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.community.GossipPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.communityservice.CasePopRightAdapter;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.uicomponent.AnimationUtil;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GossipActivity extends ProgressActivity implements View.OnClickListener {
	// 上下文对象
	private Context mContext;
	// 装list
	private List<GossipData> list;
	// list的适配器
	private GossipAdapter gossipAdapter;
	// 一页的对象
	private GossipPage gossipPage;
	// 一个闲聊的对象
	private GossipData gossipData;
	// 返回按钮
	private ImageView back;
	// title名字
	private TextView titleText;
	// 默认没有消息
	private TextView noNews;
	// 图片的地址链接的集合
	private List<String> imgs;
	// 显示列表
	private MyListView listView;

	/**
	 * Loading indicator shown until the first reply; hidden on network errors, on an empty result,
	 * and when the list view is built.
	 */
	private LinearLayout linearLayout_loading_ptv;

	/**
	 * Footer inflated by addFootView; removeFootView must pass this same instance to the list
	 * view.
	 */
	private View loadView;
	/* 是否主动刷新 */
	boolean shuaxin = false;
	/* 是否正在加载 */
	boolean isLoadingMore = false;
	/**
	 * True while loadView is attached as the footer, so it is never added twice and
	 * loadMoreProgressbar is only touched after being inflated.
	 */
	boolean isAddFootView = false;
	/* 当前总条数 */
	private int totalCount = 0;
	/**
	 * Assigned only in addFootView, so it stays null until the footer has been inflated once.
	 */
	private ProgressBar loadMoreProgressbar;
	/**
	 * 1-based page sent with each request: raised before a load-more request and lowered again
	 * when that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the launching intent and passed on to ConversationActivity.
	 */
	private String community;
	private ImageView btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.gossip);
		// Read by showPopBrand, which makes each popup row height/16 pixels tall; on a 1280-pixel
		// display that is 80 pixels per row.
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
		list = new ArrayList<GossipData>();
		noNews = (TextView) findViewById(R.id.no_news_text);
		if (getIntent().getExtras() != null) {
			community = getIntent().getExtras().getString("community");
		}
		// The views and list must exist before InitData, because the reply handler uses them; the
		// list is still empty here, so InitData always sends the first request.
		InitView();
		InitData();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setImageResource(R.drawable.ic_stat_classic);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("车友社区");
		btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);
	}

	/**
	 * 请求网络数据
	 */
	private void InitData() {
		// Sends a request when refreshing, when items remain on the server, or when nothing is
		// loaded: 20 of 25 loaded sends one, 25 of 25 without a refresh sends none.
		if (shuaxin || list.size() < totalCount || list.size() == 0) {
			System.out.println("--------------66666666666");
			List<NameValuePair> parameter = RequestEntityFactory.getInstance()
					.InformationFramEntity(pageNo, ConnectionConstant.PAGESIZE, StaticValues.token);
			// The reply arrives as a Message on allNewsHandler; InitData is also called from the
			// refresh task and the load-more thread.
			StartNetRequest(parameter, ConnectionConstant.THREADLISTREQUEST, allNewsHandler, mContext);
		}

	}

	/**
	 * 处理数据
	 */
	public Handler allNewsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message codes: 8 carries a GossipPage in msg.obj, 1 is a network error, 0 is a
			// timeout, and 2, 3, 4 and 100 are request errors.
			// A failed load-more lets the next scroll ask for the same page again.
			if (isLoadingMore && (msg.what <= HandlerValues.DATAFORMATEERROR || msg.what == HandlerValues.COLLECTIONNEWSFAIL)) {
				isLoadingMore = false;
				// Never lowers the page below 1.
				if (pageNo > 1)
					pageNo--;
				if (isAddFootView)
					loadMoreProgressbar.setVisibility(View.GONE);
			}
			switch (msg.what) {
			// The list view is still created here so its pull-to-refresh listener exists and the
			// user can retry.
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				noNews.setText("网络错误,请下拉刷新..");
				linearLayout_loading_ptv.setVisibility(View.GONE);
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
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
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.THREADLISTSUCCESS:
				gossipPage = (GossipPage) msg.obj;
				noNews.setVisibility(View.GONE);
				noNews.setText("暂无相关评论");

				totalCount = gossipPage.getTotalCount();
				// A refresh drops the old items before the new page 1 is merged.
				if (shuaxin) {
					shuaxin = false;
					list.clear();
				}
				// The footer is removed after a successful load-more; addReplaceData adds it again
				// if items still remain.
				if (isLoadingMore) {
					removeFootView();
				}
				if (totalCount > 0) {

				} else {
					linearLayout_loading_ptv.setVisibility(View.GONE);
				}

				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// A first page replaces the list contents, while any later page is appended to
				// them.
				if (gossipPage.isFirstPage()) {
					if (list != null) {
						list.clear();
						list.addAll(gossipPage.getList());
						addReplaceData();
					} else {
						list = gossipPage.getList();
					}
				} else {
					if (list != null) {
						list.addAll(gossipPage.getList());
						addReplaceData();
					}

				}

				// With no items the no-news text set above is shown and the footer removed.
				if (list == null || list.size() == 0) {
					noNews.setVisibility(View.VISIBLE);
					removeFootView();
				} else if (gossipAdapter == null) {
					addReplaceData();
				} else {
					gossipAdapter.notifyDataSetChanged();
				}

				// 是否是最后一页
				gossipPage.isLastPage();

				listView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * ListView添加数据适配器
	 */
	private void addReplaceData() {
		// The first call builds the view and attaches the listeners once; later calls only update
		// the footer and the adapter.
		if (listView == null) {
			listView = (MyListView) findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
			gossipAdapter = new GossipAdapter(mContext, list);
			linearLayout_loading_ptv.setVisibility(View.GONE);
			// The footer is attached before setAdapter, which older ListView versions require.
			if (list.size() < totalCount) {
				addFootView();
			}
			// rls receives taps on rows and on row images from the adapter.
			gossipAdapter.addEListener(rls);
			
			listView.setAdapter(gossipAdapter);

			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				public void onRefresh() {
					// Waits one second on a background thread, then resets to page 1 and requests
					// again; the new data replaces the list when allNewsHandler receives the page.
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
							// 通知程序数据集已经改变
							gossipAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							StaticValues.isShowHeadLoadView = true;
						}
					}.execute(null, null, null);
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The head loading view is allowed only while the list rests at its first row.
					StaticValues.isShowHeadLoadView = false;
					if (view.getFirstVisiblePosition() == 0) {
						System.out.println("aaaaaaaaaaaaaaaaaa"
								+ ""
								+ "+view.getLastVisiblePosition()"
								+ view.getLastVisiblePosition()
								+ "");
						StaticValues.isShowHeadLoadView = true;
						view.setSelection(0);
					}
					// The last visible row may be the footer. isLoadingMore blocks repeat page
					// requests until addReplaceData or a failed request clears it.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isLoadingMore) {
						isLoadingMore = true;
						if (isAddFootView)
							loadMoreProgressbar.setVisibility(View.VISIBLE);
						// The page number is raised and the request sent on a separate thread.
						new Thread() {
							@Override
							public void run() {
								pageNo = pageNo + 1;
								InitData();
							}
						}.start();
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

		// Clearing the flag lets the next scroll to the bottom ask for another page.
		isLoadingMore = false;
		// With 25 items on the server and 20 loaded the footer stays; at 25 of 25 it is not added.
		if (list.size() < totalCount) {
			addFootView();
		}
		gossipAdapter.refresh();
	}

	protected void addFootView() {
		// Inflation failures are printed and leave isAddFootView false, so a later call can try
		// again.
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
			// The flag is cleared only when the list view reports the footer was removed.
			if (listView.removeFooterView(loadView)) {
				isAddFootView = false;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The back button opens the label popup instead of leaving; the five labels are
			// rebuilt on each click.
			track = new ArrayList<String>();
			track.add("综合");
			track.add("八卦");
			track.add("自驾游");
			track.add("报路况");
			track.add("求助");
			showPopBrand(v);
			break;
		case R.id.btnOK:
			// Without a token the login screen opens first; with one, the posting screen opens for
			// result 888.
			if (StaticValues.token == null) {
				Intent i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 999);
			} else {
				Intent i = new Intent();
				i.setClass(mContext, ReleaseItemActivity.class);
				// activity切换动画
				AnimationUtil.setLayout(android.R.anim.fade_in,
						android.R.anim.fade_out);
				startActivityForResult(i, 888);
			}

			break;

		default:
			break;
		}

	}

	private PopupWindow ipopupwindowyear;
	int height;
	ListView lv_year;
	List<String> track;
	CasePopRightAdapter casePopRightAdapter;

	public void showPopBrand(View v) {
		View popupwindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_for_year, null);
		lv_year = (ListView) popupwindow.findViewById(R.id.lv_year);
		casePopRightAdapter = new CasePopRightAdapter(mContext, track, height /16);
		lv_year.setAdapter(casePopRightAdapter);
		ipopupwindowyear = new PopupWindow(popupwindow, getWindowManager()
				.getDefaultDisplay().getWidth() / 3, track.size() * height /16);
		// A background drawable is set so that touches outside the popup dismiss it.
		ipopupwindowyear.setBackgroundDrawable(new BitmapDrawable());
		ipopupwindowyear.setOutsideTouchable(true);
		ipopupwindowyear.setFocusable(true);
		// Shifts the popup left by half its width relative to the tapped view.
		int xPos = -ipopupwindowyear.getWidth() / 2;
		lv_year.setOnItemClickListener(new MyYearItemClickListener());
		ipopupwindowyear.showAsDropDown(v, xPos, 4);

	}

	class MyYearItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The tapped row's position is stored as a string, e.g. the third row gives "2",
			// before reloading from page 1.
			StaticValues.fid = position + "";
			shuaxin = true;
			pageNo = 1;
			// The list view exists only once a first page (or a network error) arrived.
			if (listView != null) {
				listView.shuaXin();
				listView.setSelection(0);
			}
			InitData();
			ipopupwindowyear.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		// One-shot flag: cleared after the reload so later restarts do not reload again.
		if (StaticValues.shuaXincheck) {
			shuaxin = true;
			pageNo = 1;
			InitData();
			StaticValues.shuaXincheck = false;
		}
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code, so only a result of 888 reloads the
		// list.
		switch (resultCode) {
		case 888:
			shuaxin = true;
			pageNo = 1;
			InitData();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 接口 */
	E_Listener rls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			// The event object is the tapped post; its source is either a row view whose text is
			// "convertView" or the tapped ImageView.
			gossipData = (GossipData) e.getObject();
			Object o = e.getSource();
			if (e.getSource().toString().equals("convertView")) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConversationActivity.class);
				intent.putExtra("gossipData", gossipData);
				intent.putExtra("community", community);
				startActivity(intent);
			} else {
				ImageView iv = (ImageView) o;
				// The ImageView id is passed to ReplacePicActivity as the position of the image to
				// show first.
				int i = iv.getId();
				imgs = gossipData.getArrImgs();
				Intent intent = new Intent();
				intent.setClass(mContext, ReplacePicActivity.class);
				Bundle b = new Bundle();
				b.putInt("position", i);
				System.out.println("i:::::" + i);
				b.putSerializable("imgs", (Serializable) imgs);
				intent.putExtras(b);
				startActivity(intent);
			}

		}
	};

}
