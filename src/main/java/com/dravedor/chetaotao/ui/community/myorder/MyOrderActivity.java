/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more on scroll.
 * InitData asks for page pageNo, and allNewsHandler merges each reply into the shared list,
 * replacing it on a refresh or first page and appending otherwise. addReplaceData sets up the list
 * view, adapter and listeners on its first call, and on every call clears isLoadingMore and shows
 * the footer while rows remain. Taps forwarded by the adapter through rls open the detail or
 * comment screen. onActivityResult reloads from page 1 or marks an order as commented, depending
 * on the result code.
 */
package com.dravedor.chetaotao.ui.community.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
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
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderPage;
import com.dravedor.chetaotao.ui.MyListView;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyOrderActivity extends ProgressActivity implements
		 View.OnClickListener {
	private Context mContext;
	private ImageView back,btnOK;
	private TextView titleText;
	private List<MyOrderData> list;
	private MyOrderAdapter myOrderAdapter;
	private MyListView listView;
	private MyOrderData myOrderData;
	private MyOrderPage myOrderPage;
	private LinearLayout linearLayout_loading_ptv;
	private String community;
	private TextView noNews;
	/**
	 * When true, the next successful reply clears the list before merging; pull-to-refresh and
	 * result 888 set it, and the handler clears it.
	 */
	boolean  shuaxin=false;
    boolean  isLoadingMore=false;//是否有加载更多请求在处理，加载完更多数据后为false等待下次加载
    /**
     * Tracks whether loadView is attached, so addFootView and removeFootView can be called
     * repeatedly without adding or removing the footer twice.
     */
    boolean  isAddFootView=false;
    private View       loadView;
    private  ProgressBar loadMoreProgressbar;
	/**
	 * Server-reported order count; comparing it with list.size() decides whether more pages exist
	 * and whether the footer is shown.
	 */
	private int totalCount = 0;
    /**
     * One-based page to request next: raised before a load-more, lowered again after a failed one,
     * and reset to 1 on refresh.
     */
    private int pageNo = 1;
	private List<String> imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.my_order);
		linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
		list = new ArrayList<MyOrderData>();
		noNews=(TextView) findViewById(R.id.no_news_text);
		InitView();
		InitData();

		
	}


	

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我的订单");
		btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.GONE);
		btnOK.setOnClickListener(this);
		
	}


	
	
	
    private void   InitData()
	{

    	// A request goes out on refresh, while rows are missing, or when nothing is loaded yet.
    	// Example: totalCount 25 with 20 rows sends a request, and 25 of 25 without refresh sends
    	// none. The first call passes because the list is empty.
    	if(shuaxin||list.size()<totalCount||list.size()==0)
    	{
    		System.out.println("--------------66666666666");
    		// Builds the page, page-size and token parameters and sends them to the order-list
    		// endpoint, with allNewsHandler as the handler for the reply.
    		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
					.InformationFramEntity(
     pageNo,ConnectionConstant.PAGESIZE,StaticValues.token);
    		StartNetRequest(parameter, ConnectionConstant.ORDERINDEXREQUEST,allNewsHandler,mContext);
    	}

	}
	
    
    public Handler allNewsHandler = new Handler() {


 		@Override
 		public void handleMessage(Message msg) {

 			super.handleMessage(msg);
 			// A failed load-more gives its page back and stops its spinner, so the next scroll
 			// asks for the same page again.
 			if(msg.what!=HandlerValues.MYORDERSUCCESS&&isLoadingMore){
 				isLoadingMore=false;
 				if(pageNo>1)pageNo--;
 				if(isAddFootView)loadMoreProgressbar.setVisibility(View.GONE);
 			}
 			switch (msg.what) {
 			case HandlerValues.MYORDERSUCCESS: {

 			
 			   myOrderPage = (MyOrderPage) msg.obj;
 		
 				// Hides the empty-state text and restores its wording, which a network error may
 				// have replaced.
 				noNews.setVisibility(View.GONE);
 				noNews.setText("暂无相关评论");
 				totalCount = myOrderPage.getTotalCount();
 				if(shuaxin){
 					shuaxin=false;
 					list.clear();
 				}
 				// The footer is taken off during a load-more; addReplaceData puts it back only if
 				// rows still remain.
 				if(isLoadingMore)removeFootView();
 				if (totalCount<=0) {
 					
 					linearLayout_loading_ptv
 							.setVisibility(View.GONE);
 				}
 				if(listView!=null)
 				listView.setVisibility(View.VISIBLE);
 			
 				
 				
 				// The list is cleared and refilled in place rather than reassigned, because the
 				// adapter keeps the same list reference it was built with.
 				if (myOrderPage.isFirstPage()) {
					
					if (list != null) {
						list.clear();
						list.addAll(myOrderPage.getList());

						addReplaceData();

					}

					else {
						
						list = myOrderPage.getList();
						
					}

				}else{
					
					if (list != null) {

						list.addAll(myOrderPage.getList());
						addReplaceData();
					}

				}

	
				// An empty result shows the empty-state text and drops the footer, so no load-more
				// is offered.
				if (list == null||list.size()==0) {


					noNews.setVisibility(View.VISIBLE);
					removeFootView();

				} else {

				
					if (myOrderAdapter == null) {

						addReplaceData();
					} else {
						myOrderAdapter.notifyDataSetChanged();
					}

				}

				
				myOrderPage.isLastPage();
				listView.onRefreshComplete();

				break;
			}
 			
 			case HandlerValues.NETWORK_TIMEOUT_ERROR:
 				ToastManager.TimeutToast(mContext);
 				break;
 			// After a network error, addReplaceData still runs so the list view and its
 			// pull-to-refresh listener exist, letting the user retry with no data loaded.
 			case HandlerValues.NETWORK_ERROR:
 				ToastManager.NetWorkErrorToast(mContext);
 				noNews.setVisibility(View.VISIBLE);
 				noNews.setText("网络错误,请下拉刷新..");
 				linearLayout_loading_ptv.setVisibility(View.GONE);
 				if(listView!=null)
 				listView.setVisibility(View.VISIBLE);
 				addReplaceData();
				removeFootView();
 				break;
 			// These failures only toast and show the empty-state text, without changing the list
 			// or the paging state.
 			case HandlerValues.COLLECTIONNEWSFAIL:
 			case HandlerValues.UNKNOWNERROR:
 			case HandlerValues.HTTPERROR:
 			case HandlerValues.DATAFORMATEERROR:
 				ToastManager.ErrorRequestToast(mContext);
 				noNews.setVisibility(View.VISIBLE);
 				break;
 			}
 		}
 	};

 	

	/**
	 * Receives row events from the adapter. A source whose text is "convertView" means the whole
	 * row was tapped and opens the detail screen with payment 1 (request 222). Any other source is
	 * the row's comment area and opens the comment screen (request 999).
	 */
	E_Listener rls = new E_Listener() {

		@Override
		public void demoEvent(E_Event e) {

			myOrderData = (MyOrderData) e.getObject();

			e.getSource();
			
			
			if(e.getSource().toString().equals("convertView"))
			{
				Intent intent = new Intent();
				intent.setClass(mContext, MyOrderDetailActivity.class);
				intent.putExtra("myOrderData", myOrderData);
				intent.putExtra("payment", 1);
				startActivityForResult(intent,222);
				
				
			}
			
			else
			{
				
				Intent intent = new Intent();
				intent.setClass(mContext, AddCommentActivity.class);
				intent.putExtra("myOrderData", myOrderData);
				startActivityForResult(intent,999);
				
				

			}
			
			
			

		}
	};



 	/**
 	 * The first call finds the list view, builds the adapter over the shared list, and installs
 	 * the refresh and scroll listeners. Every call then ends the pending load-more, adds the
 	 * footer while list.size() < totalCount, and redraws.
 	 */
 	private void addReplaceData() {
		if(listView==null){
			listView = (MyListView) findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
					myOrderAdapter = new MyOrderAdapter(mContext, list);
		
		 linearLayout_loading_ptv.setVisibility(View.GONE);
	       // The footer is added before setAdapter, which ListView on older platform versions
	       // requires.
	       if(list.size()<totalCount)addFootView();
			myOrderAdapter.addEListener(rls);
			listView.setAdapter(myOrderAdapter);
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Waits one second off the main thread, then marks a refresh from page 1 and
					// calls InitData. onPostExecute ends the header animation and redraws on the
					// main thread.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							System.out.println("刷新");
							try {

								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							 shuaxin=true;
							pageNo=1;
							InitData();
							return null;
						}
						
					
						@Override
						protected void onPostExecute(Void result) {
							myOrderAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							StaticValues.isShowHeadLoadView = true;
						}
						
					}.execute(null, null, null);

				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private  int    visible,total;	
				Thread thread;
		         @Override
				public void onScrollStateChanged(AbsListView v, int scrollState) {
					// The head loading view is allowed only while the list rests at its first
					// position.
					StaticValues.isShowHeadLoadView = false;

					if (v.getFirstVisiblePosition() == 0) {
						System.out.println("aaaaaaaaaaaaaaaaaa+view.getLastVisiblePosition()"+v.getLastVisiblePosition());
						 StaticValues.isShowHeadLoadView = true;
						v.setSelection(0);
					
					}
					//测试增加加载
					visible=v.getLastVisiblePosition();
					total=v.getCount();
					
                    // Reaching the last position, footer included, with no load pending requests
                    // the next page. isLoadingMore stays true until addReplaceData or a failed reply
                    // resets it, so repeated scroll events do not skip pages. Example: 10 rows plus
                    // the footer give a count of 11, and last visible 10 loads pageNo 2.
                    if(visible==total-1 &&!isLoadingMore){
                    	isLoadingMore=true;
                    	if(isAddFootView)loadMoreProgressbar.setVisibility(View.VISIBLE);
                    	// Raises pageNo and requests the next page on a new thread; the reply
                    	// arrives through allNewsHandler.
                    	thread=new Thread(){
                    		
                    		@Override
                    		public void run(){
                    			
                    			pageNo++;
                    			InitData();
                    		}
                    	};
											thread.start();
										}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				}
			});
			}
				
				isLoadingMore=false;
        if(list.size()<totalCount)	addFootView();
		myOrderAdapter.refresh();
	}
 	
 	
 	
 //判断是否已经添加fotView,防止上拉更多刷新后总是显示footView

 	protected  void  addFootView(){
			
		// Inflates the footer only once. If inflation or attaching throws, the trace is printed
		// and the flag stays false, so a later call tries again.
		if(!isAddFootView){					
	       try {
	    	loadView = getLayoutInflater()
					.inflate(R.layout.ui_add_more_view, null);	
	    	loadMoreProgressbar=(ProgressBar) loadView.findViewById(R.id.progressBar_loading);
	       listView.addFooterView(loadView);	
	  	   isAddFootView= true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		}
	}
	
	//判断是否已经删除fotView,防止上拉更多刷新后总是显示footView
    protected  void  	removeFootView(){
			if(isAddFootView){					
				// The flag is cleared only when the list view reports that the footer was actually
				// removed.
				if( listView.removeFooterView(loadView)){
					isAddFootView= false;
				}					
			}
		}



	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.back:
			finish();
			break;
	
		default:
			break;
		}
	}



	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. 888 reloads from page 1. 999 carries the
		// commented order back from the detail or comment screen.
		switch (resultCode)
		{
		
		case 888:
			shuaxin=true;
			pageNo=1;
			InitData();
			break;
			
		case 999:
			
			myOrderData = (MyOrderData) data.getExtras().get("myOrderData");
			
			for (int i = 0; i <list.size(); i++) {
				
				
				// Orders are matched by id, and commentId becomes "2". Any value other than "0"
				// makes the adapter show the row as completed and hide its comment area.
				if(list.get(i).getId().equals(myOrderData.getId()))
				{
					list.get(i).setCommentId("2");
					
				}
				
			}
			
			
			// Passes the same list object, so the adapter's reference is unchanged and the rows
			// simply redraw.
			myOrderAdapter.refresh(list);
			
			break;
	
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	

     

}
