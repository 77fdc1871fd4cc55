/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more on
 * scrolling to the end. InitData asks for page pageNo through StartNetRequest, and the reply
 * reaches allNewsHandler. The handler merges each page into list, and addReplaceData builds the
 * list view, adapter, footer and listeners on its first call. The UI thread, the refresh task and
 * the load-more thread all share the flags shuaxin, isLoadingMore and isAddFootView, along with
 * pageNo and totalCount, so any change to one path must keep the others consistent.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.my.topic.NewsData;
import com.dravedor.chetaotao.logic.response.my.topic.NewsPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.StartRequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class NewsActivity extends StartRequestActivity implements View.OnClickListener {

	private Context mContext;
	private ImageView back;
	private Button btnOK;
	private TextView titleText;
	private TextView noNews;

	private LinearLayout linearLayout_loading_ptv;

	private String community;

	private ProgressBar loadMoreProgressbar;// 进度条
	private MyListView listView;
	private View loadView;// 进度条控件

	private NewsAdapter topicAdapter;
	private NewsData topicData;
	private List<NewsData> list;
	private NewsPage topicPage;
	boolean shuaxin = false;
	boolean isLoadingMore = false;
	boolean isAddFootView = false;// 是否添加尾部
	private int totalCount = 0;
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.gossip);
		linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
		list = new ArrayList<NewsData>();

		noNews = (TextView) findViewById(R.id.no_news_text);

		InitView();

		InitData();

	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我的消息");

	}

	private void InitData() {

		// A request goes out only for a refresh, while fewer rows are held than the server
		// reports, or while nothing is held yet; for example, with totalCount 25 and 20 rows held,
		// the next page is requested, but with 25 held nothing is sent.
		if (shuaxin == true || list.size() < totalCount || list.size() == 0) {
			System.out.println("--------------66666666666");
			List<NameValuePair> parameter = RequestEntityFactory.getInstance()
					.MyTopicFramEntity(pageNo, ConnectionConstant.PAGESIZE, StaticValues.token);

			StartNetRequest(parameter, ConnectionConstant.NEWSREQUEST, allNewsHandler,
					mContext);

		}

		// 获取数据用的handler
	}

	public Handler allNewsHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed load-more gives its page back, so the next scroll to the end asks for it again.
			if (msg.what != HandlerValues.NEWSSUCCESS && isLoadingMore) {
				isLoadingMore = false;
				if (pageNo > 1) pageNo--;
				if (isAddFootView) loadMoreProgressbar.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case HandlerValues.NEWSSUCCESS:

				// totalCount is refreshed from every successful page, so the checks in InitData
				// and addReplaceData use the server's latest figure.
				topicPage = (NewsPage) msg.obj;
				noNews.setVisibility(View.GONE);
				noNews.setText("暂无相关数据");

				totalCount = topicPage.getTotalCount();

				// A pull-to-refresh empties the list before the new first page is merged, so old
				// rows are not kept alongside the new ones.
				if (shuaxin == true) {
					shuaxin = false;
					list.clear();
				}

				if (isLoadingMore) {
					removeFootView();
				}

				if (totalCount <= 0) {
					linearLayout_loading_ptv.setVisibility(View.GONE);
				}

				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// The first page replaces the list's contents in place rather than assigning a new
				// list, because the adapter holds this same list object.
				if (topicPage.isFirstPage()) {

					// 第一页
					if (list != null) {
						list.clear();
						list.addAll(topicPage.getList());
						addReplaceData();
					} else {
						list = topicPage.getList();
					}
				} else {
					if (list != null) {
						list.addAll(topicPage.getList());
						addReplaceData();
					}
				}

				// If the list is non-empty but no adapter exists yet, addReplaceData builds it; if
				// the list is empty, the "no data" text is shown and the footer is dropped.
				if (list != null && list.size() != 0) {
					// 刷新数据

					if (topicAdapter == null) {
						addReplaceData();
					} else {
						topicAdapter.notifyDataSetChanged();
					}

				} else {

					noNews.setVisibility(View.VISIBLE);
					removeFootView();// 删除尾部布局
				}

				if (topicPage.isLastPage()) {

				}

				break;

			case HandlerValues.NETWORK_TIMEOUT_ERROR:// 超时
				ToastManager.TimeutToast(mContext);
				break;

			case HandlerValues.NETWORK_ERROR:// 网络异常
				ToastManager.NetWorkErrorToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				noNews.setText("网络错误,请下拉刷新..");

				linearLayout_loading_ptv.setVisibility(View.GONE);

				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// addReplaceData is still called on a network error so that the list view and its
				// pull-to-refresh listener exist, which the "pull down to refresh" hint relies on.
				addReplaceData();// 添加或更新数据

				removeFootView();// 删除尾部布局

				break;
			// These failures share one toast and leave the list and footer as they were.
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;

			}
		}

		// 添加或替换用的方法
	};

	/**
	 * On the first call it finds the list view, creates the adapter over the shared list and
	 * attaches the refresh and scroll listeners. Every call then clears isLoadingMore, adds the
	 * footer if more rows remain, and redraws.
	 */
	private void addReplaceData() {
		if (listView == null) {
			listView = (MyListView) findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
			topicAdapter = new NewsAdapter(mContext, list);

			linearLayout_loading_ptv.setVisibility(View.GONE);

			if (list.size() < totalCount) {
				addFootView();// 添加尾部布局
			}

			listView.setAdapter(topicAdapter);

			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				public void onRefresh() {

					// 下拉刷新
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
							// 更新界面

							topicAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							StaticValues.isShowHeadLoadView = true;
						}
					}.execute(null, null, null);
				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					StaticValues.isShowHeadLoadView = false;
					// When the scroll settles at the top, the header loading view is allowed again
					// and the list snaps to position 0.
					if (view.getFirstVisiblePosition() == 0) {
						System.out
								.println("aaaaaaaaaaaaaaaaaa+view.getLastVisiblePosition()" + view.getLastVisiblePosition());
						StaticValues.isShowHeadLoadView = true;
						view.setSelection(0);
					}

					// The last position includes the footer when one is attached. isLoadingMore
					// blocks repeat requests until addReplaceData or a failed request clears it.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (isLoadingMore) {

						} else {
							isLoadingMore = true;

							if (isAddFootView) {
								loadMoreProgressbar.setVisibility(View.VISIBLE);
							}

							new Thread() {
								public void run() {

									// The page number is advanced before the request, so on
									// success the reply is appended as the next page.
									pageNo = pageNo + 1;

									InitData();

								};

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

		isLoadingMore = false;
		// For example, with totalCount 25 and 10 rows, the footer is added; addFootView ignores
		// repeat calls while a footer is attached.
		if (list.size() < totalCount) {
			addFootView();
		}

		topicAdapter.refresh();
	}

	/**
	 * Inflates the load-more footer and keeps its progress bar for the scroll handler; the flag is
	 * set only after the footer is added, so a failed inflate leaves no footer and allows a later
	 * retry.
	 */
	protected void addFootView() {
		if (!isAddFootView) {
			try {
				loadView = getLayoutInflater().inflate(R.layout.ui_add_more_view, null);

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
		// The flag is cleared only when the list view confirms the removal, so a later addFootView
		// can attach it again.
		if (isAddFootView && listView.removeFooterView(loadView)) {
			isAddFootView = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}

	}

}
