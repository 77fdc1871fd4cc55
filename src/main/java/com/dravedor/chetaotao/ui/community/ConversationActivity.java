/*
 * Shows one community topic passed in the launching Intent under "gossipData" and pages through
 * its replies below it. InitView fills the header: author avatar and logo, subject, category
 * label, body text whose links open WebViewActivity, and up to three rows of image tiles. InitData
 * asks for one page of replies, and allNewsHandler merges each page into the shared list that
 * ConversationAdapter displays; addReplaceData builds the list view on first use and adds or
 * removes a load-more footer. Row events from the adapter reach rls, which opens the reply
 * composer, sends up, down or best-answer requests, or opens the image viewer; a composer result
 * of 888 reloads from page 1.
 */
package com.dravedor.chetaotao.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.handler.BitmapAsyn;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyData;
import com.dravedor.chetaotao.logic.response.community.reply.ReplyPage;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.UnListView;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The handler, the listener and the load-more threads all read and write the paging fields below
 * (list, totalCount, pageNo and the three flags).
 */
public class ConversationActivity extends StartRequestActivity implements View.OnClickListener {

	private ImageView back;
	private ImageView imgBtn;
	private LinearLayout addReplyLiner;
	private LinearLayout addPraiseLiner;
	private Button btnOK;
	private TextView content,time,subject,txtReply,txtPraise,name,release_type,year;
	private ImageView choice,img,logo;
	private TextView titleText;
	private GossipData gossipData;
	private Context mContext;
	private View loadView;
	private ProgressBar loadMoreProgressbar;
	/**
	 * When true, InitData always sends a request and the next successful page clears list before
	 * merging; onActivityResult sets it.
	 */
	boolean shuaxin = false;
	/**
	 * Blocks a second load-more while one is running; set by a scroll to the end or a footer tap,
	 * cleared by addReplaceData or by the failure branch in allNewsHandler.
	 */
	boolean isLoadingMore = false;
	/**
	 * Records whether loadView is attached, so addFootView and removeFootView may each be called
	 * repeatedly without adding or removing the footer twice.
	 */
	boolean isAddFootView = false;
	private LinearLayout linearLayout_loading_ptv,repLiner1,repLiner2,repLiner3,bottomLiner;
	/**
	 * Reply total reported by the server; InitData keeps requesting only while list holds fewer
	 * entries than this.
	 */
	private int totalCount = 0;
	/**
	 * One-based page index, raised before each load-more and lowered again when that load fails.
	 */
	private int pageNo = 1;
	private String imgpath;
	TextView tvMessageBox;
	/**
	 * The same list object is handed to ConversationAdapter, so it is always changed in place and
	 * never replaced once the adapter exists.
	 */
	private List<ReplyData> list;
	private ConversationAdapter conversationAdapter;
	private ReplyPage replyPage;
	private ReplyData replyData;
	private int width;
	private boolean hasMeasured = false; 
	/**
	 * Image paths of the reply whose image was tapped, forwarded to ReplacePicActivity.
	 */
	private List<String> imgs;
	private ScrollView scrollView;
	private UnListView listView;
	private String community;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.conversation);
		linearLayout_loading_ptv = (LinearLayout) findViewById(R.id.linearLayout_loading_ptv);
		list = new ArrayList<ReplyData>();
		// Requires the Intent to carry a GossipData extra; with no extras bundle, getExtras()
		// returns null and this line throws.
		gossipData = (GossipData) getIntent().getExtras().get("gossipData");
		// Publishes the topic author's id through the static StaticValues field for other screens
		// to read.
		StaticValues.conversationId = gossipData.getAuthorId();
		// Views are bound before the request starts, because allNewsHandler writes to bottomLiner
		// and txtReply when the response arrives.
		InitView();
		InitData();
	}
	

	public void InitView(){
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		addReplyLiner = (LinearLayout) findViewById(R.id.add_reply_liner);
		addReplyLiner.setOnClickListener(this);
		imgBtn = (ImageView) findViewById(R.id.imgBtn);
		logo = (ImageView) findViewById(R.id.logo);
		// The brand logo loads only for a non-empty image path; otherwise any drawable is cleared.
		if (gossipData.getMemberField() != null && gossipData.getMemberField().getBrandImg()!= null && !"".equals(gossipData.getMemberField().getBrandImg())) {
			new BitmapAsyn(mContext).AsynSetBitmap(logo, gossipData.getMemberField().getBrandImg(), 0);
		}else{
			logo.setImageDrawable(null);
		}
		// With no member data or an empty avatar path, the default user icon is shown instead.
		if (gossipData.getMemberField() != null && gossipData.getMemberField().getAvatar() != null&&!"".equals(gossipData.getMemberField().getAvatar())) {
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,imgBtn,gossipData.getMemberField().getAvatar(),true);
		}else{
			imgBtn.setImageResource(R.drawable.user_icon);
		}
		repLiner1 = (LinearLayout) findViewById(R.id.repLiner1);
		repLiner2 = (LinearLayout) findViewById(R.id.repLiner2);
		repLiner3 = (LinearLayout) findViewById(R.id.repLiner3);
		bottomLiner = (LinearLayout) findViewById(R.id.bottom_liner);
		choice = (ImageView) findViewById(R.id.choice);
		txtReply = (TextView) findViewById(R.id.txt_reply);
		back = (ImageView) findViewById(R.id.back);
		
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("话题");
		subject = (TextView) findViewById(R.id.subject);
		subject.setText(gossipData.getSubject());
		content = (TextView) findViewById(R.id.content);
		// Empty or null content hides the body TextView entirely.
		if(gossipData.getContent()!=null&&!gossipData.getContent().equals("")){
			content.setVisibility(View.VISIBLE);
			content.setText(gossipData.getContent());
		}else{
			content.setVisibility(View.GONE);
		}
		// Runs after setText so it rewrites whatever link spans the new text carries.
		this.TextViewWeb(content);
		time = (TextView) findViewById(R.id.time);
		name = (TextView) findViewById(R.id.name);
		release_type = (TextView) findViewById(R.id.release_type0);
		// Fid values "0" to "3" each map to their own label; any other value gets the final label.
		if(gossipData.getFid().equals("0")){
			release_type.setText("综合");
		}else if(gossipData.getFid().equals("1")){
			release_type.setText("八卦");
		}else if(gossipData.getFid().equals("2")){
			release_type.setText("自驾游");
		}else if(gossipData.getFid().equals("3")){
			release_type.setText("报路况");
		}else{
			release_type.setText("求助");
		}

		time.setText(StringUtil.timeTOString(gossipData.getDateline()));
		// Falls back to the raw author field when the topic has no member data.
		name.setText(gossipData.getMemberField() != null ? gossipData.getMemberField().getNickName() : gossipData.getAuthor());
		
		showImg();

	}
	
	
	
	/**
	 * With two or more images, each becomes a square tile in the three-row grid; with one image, a
	 * wrap-content view with a 50 px left margin goes into the first row.
	 */
	public void showImg(){
		if(gossipData.getArrImgs() != null){
			if(gossipData.getArrImgs().size()>1){
				for(int i=0;i<gossipData.getArrImgs().size();i++){
					imgpath = gossipData.getArrImgs().get(i);
					img = new ImageView(mContext);
					img.setId(i);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lp.setMargins(3, 3, 3, 3);
					// Tile side is (screen width − 18) / 3, where 18 covers the 3 px margin on
					// both sides of three tiles; a 1080 px screen gives 354 px tiles.
					lp.height = (getWindowManager().getDefaultDisplay().getWidth() - 18)/ 3;
					lp.width = (getWindowManager().getDefaultDisplay().getWidth() - 18)/ 3;
					img.setLayoutParams(lp);
					// Indexes 0–2 go to the first row, 3–5 to the second and 6–8 to the third;
					// from index 9 on a tile is built and tagged but added to no row, so it does
					// not appear.
					if(i<3){
						AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,img,imgpath,true);
						repLiner1.addView(img);
						System.out.println("宽++"+repLiner1.getWidth());
					}else if(i<6){
						AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,img,imgpath,true);
						repLiner2.addView(img);
					}else if(i<9){
						AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,img,imgpath,true);
						repLiner3.addView(img);
					}
					// The tag carries the tile index and the topic so the click handler can open
					// the viewer at that image.
					Map<String,Object> imgs = new HashMap<String,Object>();
					imgs.put("id", i);
					imgs.put("type", "img");
					imgs.put("data", gossipData);
					img.setTag(imgs);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String,Object> tags =  (HashMap<String,Object>) v.getTag();
							GossipData reData  = (GossipData) tags.get("data");
							int i= (Integer) tags.get("id");
							Intent intent = new Intent();
							intent.setClass(mContext, ReplacePicActivity.class);
							Bundle b = new Bundle();
							b.putInt("position",i);
							b.putSerializable("imgs", (Serializable) reData.getArrImgs());
							intent.putExtras(b);
							startActivity(intent);
						}
					});
					}
				}else{
					// Only one image reaches this loop, so its view id and therefore the viewer
					// position are 0.
					for(int i=0;i<gossipData.getArrImgs().size();i++){
						imgpath = gossipData.getArrImgs().get(i);
						img = new ImageView(mContext);
						img.setId(i);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
						lp.setMargins(50, 5, 5, 5);
						img.setLayoutParams(lp);
						AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,img,imgpath,true);
						repLiner1.addView(img);
						Map<String,Object> imgs = new HashMap<String,Object>();
						imgs.put("type", "img");
						imgs.put("data", gossipData);
						img.setTag(imgs);
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// This branch reads the position from the view id set above
								// instead of from the tag.
								int i= v.getId();
								Intent intent = new Intent();
								intent.setClass(mContext, ReplacePicActivity.class);
								Bundle b = new Bundle();
								b.putInt("position",i);
								b.putSerializable("imgs", (Serializable) gossipData.getArrImgs());
								intent.putExtras(b);
								startActivity(intent);
							}
						});
					}
			}

	}
}

	/**
	 * Requests a page when a refresh is pending, when fewer replies are held than the total, or
	 * when none are held yet, so the first call always sends. The page number, page size, topic id
	 * and token go out, and the reply comes back through allNewsHandler.
	 */
	private void InitData() {

		if (shuaxin || list.size() < totalCount || list.size() == 0){
			System.out.println("--------------66666666666");
			List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforPostListFramEntity(pageNo,ConnectionConstant.PAGESIZE,gossipData.getId(),StaticValues.token);
			StartNetRequest(parameter, ConnectionConstant.POSTLISTREQUEST,allNewsHandler,mContext);

		}
	}


	//适配数据
	private void addReplaceData(){
		
		// The list view, adapter and scroll listener are set up only on the first call; later
		// calls only reset the load flag, restore the footer and refresh.
		if (listView == null) {
			listView = (UnListView) findViewById(R.id.message_listview);
			listView.setDividerHeight(3);
			conversationAdapter = new ConversationAdapter(mContext,list);
			// Hides the loading panel once there is a list to show.
			linearLayout_loading_ptv.setVisibility(View.GONE);
			if (list.size() < totalCount) {
				addFootView();
			}
			conversationAdapter.addEListener(rls);
			listView.setAdapter(conversationAdapter);
			// Posted so the scroll runs after layout, leaving the topic header at the top instead
			// of the new list rows.
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
			SharedPreferencesUtil.setListViewHeightBasedOnChildren(listView);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// Sets the shared static flag only while the first row is visible.
					StaticValues.isShowHeadLoadView = false;
					if (view.getFirstVisiblePosition() == 0) {
						System.out.println("aaaaaaaaaaaaaaaaaa+view.getLastVisiblePosition()"+ view.getLastVisiblePosition());
						StaticValues.isShowHeadLoadView = true;
						view.setSelection(0);

					}
					// 当滑到底部自动加载
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& !isLoadingMore) {
									// The flag is set on the UI thread before the worker thread
									// starts, so repeated scroll callbacks do not start a second
									// page.
									isLoadingMore = true;
									new Thread() {
										public void run() {
											pageNo++;
											InitData();
										};
									}.start();
							
						}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}
		// Ends a load-more cycle once the fetched page has been merged.
		isLoadingMore = false;
		// Puts the footer back while more replies remain; addFootView does nothing if it is
		// already attached.
		if (list.size() < totalCount) {
			addFootView();
		}
		conversationAdapter.refresh();
	}

	/**
	 * Inflates and attaches the footer at most once; tapping it starts the same load-more as
	 * scrolling to the end, with the progress bar shown.
	 */
	protected void addFootView() {
		if (!isAddFootView) {
			try {
				loadView = getLayoutInflater().inflate(
						R.layout.ui_add_more_view, null);
				tvMessageBox = (TextView) loadView.findViewById(R.id.tvMessageBox);
				tvMessageBox.setText("点击加载");
				loadMoreProgressbar = (ProgressBar) loadView
						.findViewById(R.id.progressBar_loading);
				listView.addFooterView(loadView);
				loadView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

							if (!isLoadingMore) {
								isLoadingMore = true;
								loadMoreProgressbar.setVisibility(View.VISIBLE);
								tvMessageBox.setText("加载更多");
								new Thread() {
									public void run() {
										pageNo++;
										InitData();
										
									};
								}.start();
						
						}
					}
				});
				// Set only after the footer is attached, so an exception leaves it false and the
				// next call tries again.
				isAddFootView = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void removeFootView() {
		if (isAddFootView) {
			// The flag is cleared only when the list actually removed the footer.
			if (listView.removeFooterView(loadView)) {
				isAddFootView = false;
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the reply composer for the topic; a 888 result reloads the replies.
		case R.id.add_reply_liner:
			Intent i = new Intent();
			i.setClass(mContext, ReplyActivity.class);
			i.putExtra("gossipData", gossipData);
			startActivityForResult(i, 888);
			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread constructing the
	 * activity, and its callbacks run there. Vote and best-answer requests report to it as well
	 * and go through the same switch.
	 */
	public Handler allNewsHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// A failed load-more (timeout 0, network error 1, request errors 2 to 4 and 100) lets
			// the next scroll or footer tap ask for the same page again.
			if (isLoadingMore && (msg.what <= HandlerValues.DATAFORMATEERROR || msg.what == HandlerValues.COLLECTIONNEWSFAIL)) {
				isLoadingMore = false;
				if (pageNo > 1)
					pageNo--;
				if (isAddFootView) {
					loadMoreProgressbar.setVisibility(View.GONE);
					tvMessageBox.setText("点击加载");
				}
			}
			switch (msg.what) {
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			// After a network error, whatever list already holds is still shown. addReplaceData
			// may re-add the footer, and the removeFootView that follows then drops it.
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				linearLayout_loading_ptv.setVisibility(View.GONE);
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				addReplaceData();
				removeFootView();
				break;
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.POSTLISTSUCCESS:
				replyPage = (ReplyPage) msg.obj;
				
				bottomLiner.setVisibility(View.VISIBLE);
				// The server total drives both the reply-count label and InitData's decision to
				// fetch more.
				totalCount = replyPage.getTotalCount();
				txtReply.setText("回复("+totalCount+")");
				if (shuaxin) {
					shuaxin = false;
					list.clear();
				}
				// The footer comes off during a load-more; addReplaceData adds it back if list is
				// still short of the total.
				if (isLoadingMore) {
					removeFootView();
				}
				if (totalCount <= 0) {
					linearLayout_loading_ptv.setVisibility(View.GONE); 
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
				// A first page replaces the list contents and later pages are appended; clear and
				// addAll keep the same list object the adapter holds.
				if (replyPage.isFirstPage()) {
					if (list != null) {
						list.clear();
						list.addAll(replyPage.getList());
						addReplaceData();
					} else {
						list = replyPage.getList();
					}
				} else {
					if (list != null) {
						list.addAll(replyPage.getList());
						addReplaceData();
					}
				}

				// An empty result drops the footer; otherwise the adapter is built if it is
				// missing, or told the data changed.
				if (list == null || list.size() == 0) {
					removeFootView();
				} else {
					if (conversationAdapter == null) {
						addReplaceData();
					} else {
						conversationAdapter.notifyDataSetChanged();
					}
				}
				replyPage.isLastPage();
				break;
			default:
				break;
			}
		}
		
	};
	//listener 监听
	E_Listener rls = new E_Listener() {

		@Override
		public void demoEvent(E_Event e) {
			replyData = (ReplyData) e.getObject();
			Object source = e.getSource();
		String sourceName = e.getSource().toString();
		if(!sourceName.equals("convertView")){
			 if(sourceName.equals("reply")){
				 // With no token, the login screen opens with request code 999 instead.
				 if(StaticValues.token == null){
					 Intent i = new Intent(mContext,LoginNewActivity.class);
					 startActivityForResult(i, 999);
				 }else{
					 Intent i = new Intent();
					 i.setClass(mContext, ReplyActivity.class);
					 i.putExtra("gossipData", gossipData);
					 i.putExtra("replyData", replyData);
					 startActivityForResult(i, 888);
				 }
			 }else{
				 // Requires the source view's tag to be a HashMap holding a "type" entry.
				 String type = ((HashMap<String, Object>)((View)source).getTag()).get("type").toString();
				if (type.equals("up")) {
					if (StaticValues.token == null) {
						Intent i = new Intent(mContext,LoginNewActivity.class);
						startActivityForResult(i, 999);
					} else {
						TextView v = (TextView) source; 
						// A reply already voted up or down is left alone. Otherwise it is marked
						// and the label shows the stored count plus one before the request goes
						// out; with up at 4, the label reads 5 while getUp() stays 4.
						if (replyData.getIsup() == 1 || replyData.getIsdown() == 1) {
							
						}else{
							 replyData.setIsup(1);
							 v.setText(""+ (replyData.getUp()+1));
							 List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforPostUpDownFramEntity(replyData.getId(),StaticValues.token);
							 StartNetRequest(parameter, ConnectionConstant.POSTUPREQUEST, allNewsHandler, mContext);
						}
					}
				
				} else if (type.equals("down")) {
					if (StaticValues.token == null) {
						Intent i = new Intent(mContext,LoginNewActivity.class);
						startActivityForResult(i, 999);
					} else {
						TextView v = (TextView) source; 
						if (replyData.getIsup() == 1 || replyData.getIsdown() == 1) {
							
						} else {
							replyData.setIsdown(1);
							
							v.setText(""+ (replyData.getDown()+1));
							List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforPostUpDownFramEntity(replyData.getId(),StaticValues.token);
							StartNetRequest(parameter, ConnectionConstant.POSTDOWNREQUEST, allNewsHandler, mContext);
						}
					}
					
				}else if(type.equals("answer")){
					// Exactly the reply whose id matches gets best answer 1 and every other reply
					// gets 0, and the list redraws before the request is sent.
					if(StaticValues.token != null){
						for(int i=0;i<list.size();i++){
							if(replyData.getId().equals(list.get(i).getId())){
								 list.get(i).setBestAnswer(1);
							 }else{
								 list.get(i).setBestAnswer(0);
							 }
						}
						conversationAdapter.refresh();
						List<NameValuePair> parameter = RequestEntityFactory.getInstance().InforPostUpDownFramEntity(replyData.getId(),StaticValues.token);
						StartNetRequest(parameter, ConnectionConstant.BESTANSWERREQUEST, allNewsHandler, mContext);
					}else{
						Intent i = new Intent(mContext,LoginNewActivity.class);
						startActivityForResult(i, 999);
					}
				}else{
					// Any other type is treated as an image tap; the ImageView id is the index
					// into that reply's images.
					ImageView iv = (ImageView) source;
					int i = iv.getId();
					imgs = replyData.getArrImgs();
					Intent intent = new Intent();
					intent.setClass(mContext, ReplacePicActivity.class);
					Bundle b = new Bundle();
					b.putInt("position",i);
					System.out.println("i:::::"+i);
					b.putSerializable("imgs", (Serializable) imgs);
					intent.putExtras(b);
					startActivity(intent);
				}
			 }
			
		}
			
		}
	};
	 
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload is keyed on the result code 888 returned by the composer, whatever the
		// request code; it restarts at page 1, and the next success clears list.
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


	/**
	 * Copies the text, strips every span, then puts a MyURLSpan over each original URLSpan range,
	 * so tapped links open in WebViewActivity. Other styling spans are dropped as well, and text
	 * that is not Spannable is left unchanged.
	 */
	public void TextViewWeb(TextView textView) {
		CharSequence text = textView.getText();  
		if (text instanceof Spannable) {  
		    int end = text.length();  
		    Spannable sp = (Spannable) textView.getText();  
		    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		    SpannableStringBuilder style = new SpannableStringBuilder(text);  
		    style.clearSpans();// should clear old spans  
		    for (URLSpan url : urls) {  
		        MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
		        style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		    }  
		    textView.setText(style);  
	}
	}
	
	/**
	 * Link span that opens the stored URL in WebViewActivity, passed as the "url" extra.
	 */
	private class MyURLSpan extends ClickableSpan {  

	    private String mUrl;  

	    MyURLSpan(String url) {  
	        mUrl = url;  
	    }  

	    @Override  
	    public void onClick(View widget) {  
	    	Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
	    }  
	}  
}
