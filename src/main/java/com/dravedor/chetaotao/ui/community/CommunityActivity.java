/*
 * Drives the service home screen. onCreate sizes the ad banner from the screen width, builds the
 * views and requests the carousel, ad and offer lists; replies come back as messages on
 * carouselHandler. On success the handler rebuilds the page dots, gives the ViewPager a new
 * adapter, starts the rotation thread once, and fills or hides the offers list. The rotation
 * thread posts a page index to viewHandler every five seconds while no finger is on the pager, and
 * stops once onDestroy sets destroyed. Pull-to-refresh waits two seconds off the main thread and
 * then posts message 999, which requests the data again.
 */
package com.dravedor.chetaotao.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.carousel.AdList;
import com.dravedor.chetaotao.logic.response.community.carousel.CarouselList;
import com.dravedor.chetaotao.logic.response.community.carousel.CarouselPage;
import com.dravedor.chetaotao.logic.response.community.carousel.PreferentialList;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.community.mycar.MyCarActivity;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderActivity;
import com.dravedor.chetaotao.ui.communityservice.ShopActivity;
import com.dravedor.chetaotao.ui.communityservice.ShopDetailActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.uicomponent.ElasticScrollView;
import com.dravedor.chetaotao.ui.uicomponent.ViewPagerAdvAdapter;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

public class CommunityActivity extends StartRequestActivity implements
		View.OnClickListener {
	private Context mContext;
	private TextView title;
	private ImageView back;
	private RelativeLayout img_che_help;
	private RelativeLayout img_gossip;
	private RelativeLayout img_self_driving;
	private RelativeLayout img_daily_traffic;
	DisplayMetrics dm;
	Intent i;
	List<CarouselList> carouselLists;
	List<PreferentialList> preferentialLists;
	List<AdList> adLists;
	CarouselPage carouselPage;
	private AdList adList;
	private PreferentialList preferentialList;
	private ListView preferentialListView;
	private FrameLayout frameLayout;
	ElasticScrollView scrollView;
	CommunityAdapter communityAdapter;
	Thread thread;
	private ViewPager vp_ad;
	private ShopData venderInfo;
	/**
	 * Index of the dot currently shown disabled; createPoint resets it to 0 and setCurPoint moves
	 * it.
	 */
	private int currentPosition = 0;

	private boolean iscontinue = true;// 是否轮播

	/**
	 * Page index the rotation thread posts next; whatOption advances it and wraps it back to 0
	 * past the last carousel entry.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * volatile, so the rotation loop sees the value that onDestroy writes on the main thread.
	 */
	private volatile boolean destroyed = false;// ends the rotation thread

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.community);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getLocation();
		StaticValues.advertWidth = dm.widthPixels;
		// Keeps the banner at 640:200. For example, a 1080-pixel-wide screen gives 1080 / 640 *
		// 200 = 337.5, which InitView truncates to 337 pixels high.
		StaticValues.advertHeight = dm.widthPixels / 640.0 * 200.0;
		System.out.println("dm.heightPixels:" + dm.heightPixels);
		System.out.println("StaticValues.advertWidth:" + StaticValues.advertWidth);
		System.out.println("StaticValues.advertHeight:" + StaticValues.advertHeight);
		// Must run before the refresh listener is set, because InitView assigns scrollView.
		InitView();
		scrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			public void onRefresh() {
				// The wait runs on a new thread so the main thread stays free. The message goes
				// back through carouselHandler, so InitDate and onRefreshComplete run on the main
				// thread.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message message = carouselHandler
								.obtainMessage(999);
						carouselHandler.sendMessage(message);
					}
				});
				thread.start();
			}
		});
		InitDate();
	}

	@Override
	protected void onResume() {
		// Posted so the scroll to the top runs after pending layout work; StaticValues.community
		// is a one-shot flag that is consumed here.
		scrollView.post(new Runnable() {

			public void run() {
				if (StaticValues.community) {
					scrollView.scrollTo(0, 0);
					StaticValues.community = false;
				}
			}
		});
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the rotation loop ends; a five-second sleep already under
		// way still finishes first.
		destroyed = true;
		super.onDestroy();
	}

	public void InitDate() {
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.CarouselFramEntity();
		// Results and errors arrive as messages on carouselHandler.
		StartNetRequest(parameter, ConnectionConstant.CAROUSELLISTREQUEST,
				carouselHandler, mContext);
	}

	public void InitView() {
		scrollView = (ElasticScrollView) findViewById(R.id.scrollView);
		// The scrolling content is inflated on its own and handed to the ElasticScrollView. Its
		// views are therefore looked up on community, while back and title come from the activity
		// layout.
		View community = View.inflate(mContext, R.layout.community_item, null);
		scrollView.addChild(community);
		frameLayout = (FrameLayout) community.findViewById(R.id.frameLayout);
		// Uses the size that onCreate stored in StaticValues, so that code must run before this
		// method.
		LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams(
				(int) StaticValues.advertWidth, (int) StaticValues.advertHeight);
		frameLayout.setLayoutParams(ff);
		vp_ad = (ViewPager) community.findViewById(R.id.vp_ad);
		preferentialListView = (ListView) community.findViewById(R.id.lv);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("服 务");
		img_gossip = (RelativeLayout) community.findViewById(R.id.img_gossip);
		img_gossip.setOnClickListener(this);
		img_che_help = (RelativeLayout) community
				.findViewById(R.id.img_che_help);
		img_che_help.setOnClickListener(this);
		img_self_driving = (RelativeLayout) community
				.findViewById(R.id.img_self_driving);
		img_self_driving.setOnClickListener(this);
		img_daily_traffic = (RelativeLayout) community
				.findViewById(R.id.img_daily_traffic);
		img_daily_traffic.setOnClickListener(this);
	}

	public Handler carouselHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.CAROUSELSSUCCESS:
				// For this case msg.obj carries the CarouselPage, whose three lists replace the
				// held ones.
				carouselPage = (CarouselPage) msg.obj;
				carouselLists = carouselPage.getCarouselList();
				adLists = carouselPage.getAdList();
				preferentialLists = carouselPage.getPreferentialList();

				// createPoint must run before getTitleView: the page listener set there indexes
				// into the mImageViews array built here.
				createPoint();
				getTitleView();
				if (preferentialLists != null
						&& preferentialLists.size() != 0) {
					preferentialListView.setVisibility(View.VISIBLE);
					System.out.println("Community");

					communityAdapter = new CommunityAdapter(mContext,
							preferentialLists);
					preferentialListView.setDividerHeight(3);
					communityAdapter.addEListener(els);
					preferentialListView.setAdapter(communityAdapter);
					// Called after setAdapter, so setListViewHeightBasedOnChildren has items to
					// size the list from.
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(preferentialListView);
					// Posted so the scroll back to the top happens after the list has grown.
					scrollView.post(new Runnable() {	
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					});
				} else {
					preferentialListView.setVisibility(View.GONE);
				}
				break;
			// Posted by the pull-to-refresh thread after its two-second wait. It drops the held
			// lists and sends a new request, and it ends the refresh indicator at once rather than
			// when the reply arrives.
			case 999:
				if (adLists != null) {
					adLists = null;
				}
				if (carouselLists != null) {
					carouselLists = null;
				}
				if (preferentialList != null) {
					preferentialList = null;
				}
				InitDate();
				scrollView.onRefreshComplete();
				break;
			// Unknown, HTTP and data-format errors all show the same request-error toast.
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives row taps forwarded by CommunityAdapter; the event's object is the tapped
	 * PreferentialList. Its vendor info goes to the shop detail screen, or login opens with
	 * request code 999 when there is no token.
	 */
	E_Listener els = new E_Listener() {

		public void demoEvent(E_Event e) {

			if (StaticValues.token == null) {
				Intent i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 999);
			} else {
				preferentialList = (PreferentialList) e.getObject();
				venderInfo = preferentialList.getVenderInfo();
				Object source = e.getSource();
				String ss = source.toString();
				Intent intent = new Intent();
				intent.setClass(mContext, ShopDetailActivity.class);
				intent.putExtra("source", "washcar");
				intent.putExtra("shopData", venderInfo);
				startActivity(intent);
			}
		}
	};
	private ImageView[] mImageViews;

	/**
	 * Runs on every successful load, so the row in R.id.llayout is emptied and the array replaced.
	 * All dots share one LayoutParams with a 12-pixel right margin.
	 */
	private void createPoint() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.llayout);
		if (ll != null)
			ll.removeAllViews();
		if (mImageViews != null)
			mImageViews = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 12, 0);
		// One dot per carousel entry. The dot left disabled marks the current page, which the new
		// adapter set in getTitleView puts back to the first.
		mImageViews = new ImageView[carouselLists.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(mContext);
			mImageViews[i].setImageResource(R.drawable.guide_round);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setLayoutParams(lp);
			ll.addView(mImageViews[i]);
		}
		currentPosition = 0;
		// Guard keeps an empty carousel from indexing slot 0.
		if (mImageViews.length > 0)
			mImageViews[currentPosition].setEnabled(false);
	}

	/**
	 * Called on every successful load. The adapter and listeners are replaced each time, but the
	 * rotation thread is created only on the first call, because thread stays non-null afterwards.
	 */
	public void getTitleView() {
		vp_ad.setAdapter(new ViewPagerAdvAdapter(mContext, carouselLists));
		vp_ad.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				CommunityActivity.this.setCurPoint(position);
			}

		});
		vp_ad.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN has no break and falls through to ACTION_MOVE, so both pause
				// rotation, while UP and every other action resume it. Returning false leaves the
				// touch to the ViewPager for swiping.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println("1");
				case MotionEvent.ACTION_MOVE:
					iscontinue = false;
					break;
				case MotionEvent.ACTION_UP:
					iscontinue = true;
					break;
				default:
					iscontinue = true;
					break;
				}
				return false;
			}
		});
		if (thread == null) {
			thread = new Thread(runnable);
			thread.start();
		}
	}

	/**
	 * Re-enables the old dot and disables the new one; a negative index or the current one is
	 * ignored.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > mImageViews.length || index == currentPosition) {
			return;
		}
		mImageViews[currentPosition].setEnabled(true);
		mImageViews[index].setEnabled(false);
		currentPosition = index;
	}

	/**
	 * Runs on its own thread until the screen is destroyed. Each message's what field is the page
	 * index to show.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			// While iscontinue is false nothing is posted and the index does not move, so rotation
			// resumes from the same page.
			while (!destroyed) {
				if (iscontinue) {
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}

	};

	/**
	 * Created on the main thread, so setCurrentItem runs there even though the rotation thread
	 * sends the messages. The page change then fires onPageSelected, which moves the dot.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_ad.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances the index with wraparound. With 3 entries, 2 becomes 3, which is past size - 1 = 2,
	 * so it is reduced by 3 to 0. Before the first load the list is null, so the index stays 0 and
	 * the thread only sleeps.
	 */
	public void whatOption() {
		// Read once: a refresh on the main thread may set the field to null meanwhile.
		List<CarouselList> carouselLists = this.carouselLists;
		if (carouselLists != null) {
			what.incrementAndGet();
			if (what.get() > carouselLists.size() - 1) {
				what.getAndAdd(-carouselLists.size());
			}
		}
		// The sleep sets the five-second rotation period; any exception, an interrupt included,
		// just ends the wait early.
		try {
			Thread.sleep(5000);
		} catch (Exception e) {
		}
	}

	/***
	 * 各个按钮的跳转
	 ***/
	@Override
	public void onClick(View v) {
		Intent i;
		// Three tiles need a login token and open LoginNewActivity with request code 999 when
		// there is none; the daily-traffic tile opens the web view with no check.
		switch (v.getId()) {
		case R.id.img_che_help:
			if (StaticValues.token == null) {
				i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 999);
			} else {
				Intent wash = new Intent(mContext, ShopActivity.class);
				wash.putExtra("source", "washcar");
				startActivity(wash);
			}
			break;
		case R.id.img_self_driving:
			if (StaticValues.token == null) {
				i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 999);
			} else {
				Intent maintenance_layout = new Intent(mContext,
						MyCarActivity.class);
				startActivity(maintenance_layout);
			}
			break;
		case R.id.img_gossip:
			if (StaticValues.token == null) {
				i = new Intent(mContext, LoginNewActivity.class);
				startActivityForResult(i, 999);
			} else {
				Intent maintenance_layout = new Intent(mContext,
						MyOrderActivity.class);
				startActivity(maintenance_layout);
			}
			break;
		case R.id.img_daily_traffic:
			Intent buy = new Intent(mContext, WebViewActivity.class);
			buy.putExtra("source", "buy");
			startActivity(buy);
			break;
		}
	}
}
