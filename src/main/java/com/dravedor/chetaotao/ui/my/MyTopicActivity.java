/*
 * Shows the user's topics as a paged list, requested with StaticValues.token. InitData asks
 * StartNetRequest for page pageNo, and each result comes back as a message to allNewsHandler. On
 * success the handler folds the TopicPage into the shared list. It then calls addReplaceData,
 * which builds the list view once (adapter, refresh and scroll listeners, footer) and afterwards
 * only refreshes it. Pull-to-refresh sets shuaxin and resets pageNo to 1, while scrolling to the
 * end raises pageNo and sets isLoadingMore; the handler reads both flags to decide whether to
 * clear the list or drop the footer. Row and thumbnail taps return through eventListener and open
 * the conversation or the image viewer.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.content.Intent;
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
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.my.topic.TopicPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.community.ConversationActivity;
import com.dravedor.chetaotao.ui.community.ReplacePicActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**我的话题*/
public class MyTopicActivity extends StartRequestActivity implements
View.OnClickListener{

	private TextView noNews;
	private MyTopicAdapter topicAdapter;
	private LinearLayout linearLayout_loading_ptv;
	private TextView titleText;			/*导航标题*/
	private MyListView listView;
	private ImageView back;/*返回*/
	private Context mContext;
	private String community;
	private View loadView;/*加载更多*/
	private ProgressBar loadMoreProgressbar;
	/**
	 * Marks a pull-to-refresh in flight: InitData then requests even when the list is complete,
	 * and the success handler clears the list before adding the new page.
	 */
	boolean shuaxin = false;
	/**
	 * True while a load-more request is outstanding; the scroll listener sets it and
	 * addReplaceData or a non-success message clears it.
	 */
	boolean isLoadingMore = false;
	boolean isAddFootView = false;/* 底部加载更多栏是否已添加 */
	private List<String> imgs;/*放大图片*/
	private GossipData topicData;
	private List<GossipData> list;/*话题数据集*/
	private Button btnOK;
	private TopicPage topicPage;
	/**
	 * Taken from the latest TopicPage; list.size() < totalCount decides whether more pages exist
	 * and whether the footer is shown. It starts at 0, so the first InitData passes only through
	 * the empty-list test.
	 */
	private int totalCount = 0;
	/**
	 * Page number sent with the next request, starting at 1; load-more raises it, refresh resets
	 * it and a failed load-more lowers it again.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.gossip);
		this.linearLayout_loading_ptv = (LinearLayout) this.findViewById(R.id.linearLayout_loading_ptv);
		this.list = new ArrayList<GossipData>();
		noNews = (TextView) this.findViewById(R.id.no_news_text);
		InitView();
		// The first request starts here, but the list view is only wired up once a response
		// reaches allNewsHandler.
		InitData();
	}

	/**初始化控件*/
	public void InitView() {
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView)this.findViewById(R.id.title);
		titleText.setText("我的话题");
	}

	/**请求数据*/
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void InitData() {
		// Example: totalCount 25 with 20 items loaded sends a request; with 25 loaded and shuaxin
		// false, nothing is sent.
		if (shuaxin || list.size() < totalCount || list.size() == 0) {
			System.out.println("--------------66666666666");
			List<NameValuePair> params = RequestEntityFactory.getInstance()
					.MyTopicFramEntity(pageNo, ConnectionConstant.PAGESIZE, StaticValues.token);
			// Callers run this on background threads; allNewsHandler was created on the main
			// thread at construction, so its messages are handled on the UI thread.
			StartNetRequest(params, ConnectionConstant.MYTHREADSREQUEST, allNewsHandler, mContext);
		}
	}

	/**主界面UI*/
	private void addReplaceData() {
		// A null listView means this is the first successful bind, so the one-time setup runs only
		// once; later calls skip to the flag reset, footer check and refresh.
		if (listView == null) {
			listView = (MyListView) this.findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
			topicAdapter = new MyTopicAdapter(mContext, list);
			linearLayout_loading_ptv.setVisibility(View.GONE);
			if (list.size() < totalCount) {/* 是否可加载更多*/
				addFootView();
			}
			topicAdapter.addEListener(eventListener);
			listView.setAdapter(topicAdapter);
			// 下拉刷新的事件监听
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// InitData runs off the main thread after a one-second pause, and
					// onPostExecute then ends the refresh animation; the new data arrives later
					// through the handler.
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
							InitData();/* 重新请求第一页 */
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							topicAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							StaticValues.isShowHeadLoadView = true;
						}
					}.execute(null, null, null);
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					StaticValues.isShowHeadLoadView = false;
					// When the scroll settles at the top, the header-load flag is set back on and
					// the list snaps to position 0.
					if (view.getFirstVisiblePosition() == 0) {
						System.out
								.println("aaaaaaaaaaaaaaaaaa+view.getLastVisiblePosition()"
										+ view.getLastVisiblePosition());
						StaticValues.isShowHeadLoadView = true;
						view.setSelection(0);
					}
					// getCount can include the footer row, so this fires when the footer or the
					// last item is visible. isLoadingMore blocks repeat requests until
					// addReplaceData or a failed request resets it.
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isLoadingMore) {
						isLoadingMore = true;
						if (isAddFootView) {
							loadMoreProgressbar.setVisibility(View.VISIBLE);
						}
						// The page bump and request run on a plain thread, and the response
						// returns through allNewsHandler.
						new Thread() {
							@Override
							public void run() {
								pageNo++;
								InitData();
							}
						}.start();
					}
				}
			});
		}
		// Reached on every successful bind, so the next scroll to the end may fetch again.
		isLoadingMore = false;
		if (list.size() < totalCount) {
			addFootView();
		}
		topicAdapter.refresh();
	}

	/**底部刷新更多*/
	protected void addFootView() {
		// The flag keeps the footer from being added twice; removeFootView clears it only when
		// removal succeeds.
		if (!isAddFootView) {
			try {
				loadView = this.getLayoutInflater().inflate(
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

	/**移除底部更新*/
	protected void removeFootView() {
		if (isAddFootView) {
			boolean isDelete = listView.removeFooterView(loadView);/* 删除加载更多 */
			if(isDelete)
				isAddFootView = false;
		}
	}

	/**列表项及图片点击事件*/
	private E_Listener eventListener = new E_Listener() {

		@Override
		public void demoEvent(E_Event e) {
			topicData = (GossipData) e.getObject();
			Object obj = e.getSource();// 取得消息发出者的引用
			// The adapter sends the string "convertView" as the source for a row tap and the
			// tapped ImageView for a thumbnail. A row tap opens ConversationActivity with the
			// GossipData and records its fid in StaticValues.
			if (e.getSource().toString().equals("convertView")) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConversationActivity.class);// 转向帖子详细
				intent.putExtra("gossipData", topicData);
				StaticValues.fid = topicData.getFid();
				startActivity(intent);
			} else {// 放大图片
				int position;
				ImageView img = (ImageView) obj;
				// The adapter sets each thumbnail's id to its index in getArrImgs, so the id is
				// the starting position handed to the viewer.
				position = img.getId();
				imgs = topicData.getArrImgs();
				Intent Img = new Intent();
				Img.setClass(mContext, ReplacePicActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("position", position);
				mBundle.putSerializable("imgs", (Serializable) imgs);
				Img.putExtras(mBundle);
				startActivity(Img);
			}
		}
	};

	/**请求结果处理*/
	public Handler allNewsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 is a timeout, 1 a network error and 41 a page result carrying a TopicPage. 100, 2,
			// 3 and 4 all show the error toast and the empty text.
			// A failed load-more gives its page back, so the next scroll to the end asks for it again.
			if (msg.what != HandlerValues.MYTOPICSUCCESS && isLoadingMore) {
				isLoadingMore = false;
				if (pageNo > 1) pageNo--;
				if (isAddFootView) loadMoreProgressbar.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);// 请求超时处理
				break;
			case HandlerValues.NETWORK_ERROR:// 网络错误回调
				ToastManager.NetWorkErrorToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				noNews.setText("网络错误,请下拉刷新..");
				linearLayout_loading_ptv.setVisibility(View.GONE);
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// Builds the list view even on error so pull-to-refresh is available, then drops
				// the load-more footer.
				addReplaceData();
				removeFootView();
				break;
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				noNews.setVisibility(View.VISIBLE);
				break;
			case HandlerValues.MYTOPICSUCCESS:
				topicPage = (TopicPage) msg.obj;
				noNews.setVisibility(View.GONE);
				noNews.setText("暂无相关数据");
				totalCount = topicPage.getTotalCount();
				if (shuaxin) {/* 是否为下拉刷新 */
					shuaxin = false;
					list.clear();
				}
				if (isLoadingMore) {/* 是否为上拉加载更多 */
					removeFootView();
				}
				if (totalCount <= 0) {
					linearLayout_loading_ptv.setVisibility(View.GONE);
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}

				// A first page replaces the list contents and any later page appends to it.
				// Example: 10 items plus a page of 10 gives 20.
				if (topicPage.isFirstPage()) {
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
				// An empty result shows the empty-data text and drops the footer.
				if (list == null || list.size() == 0) {
					noNews.setVisibility(View.VISIBLE);
					removeFootView();
				} else {
					// Builds the view if no bind has happened yet; otherwise only redraws.
					if (topicAdapter == null) {
						addReplaceData();
					} else {
						topicAdapter.notifyDataSetChanged();
					}
				}
				topicPage.isLastPage();
				break;

			default:
				break;
			}
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

}
