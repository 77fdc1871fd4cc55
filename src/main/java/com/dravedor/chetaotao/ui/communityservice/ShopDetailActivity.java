/*
 * Shows one shop's details: it takes the ShopData passed in the launching intent, fills the header
 * from it, then requests the full detail page and fills lists from the reply. Requests go out
 * through StartNetRequest, and every reply, whether detail, favorite toggle, order or error, comes
 * back to allNewsHandler, which updates views and shared fields on the UI thread. Taps on list
 * items reach the three E_Listener fields, which open other screens. A return from the recommend
 * screen with result code 777 runs InitData again, so the detail page reloads.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.Appoint;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Favorite;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Page.CommentList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Page.CouponsList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.ServiceMaintainList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.ServiceWashcarList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.VenderPreferentialInfoList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.VenderServiceStar;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailPage;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.UnListView;
import com.dravedor.chetaotao.ui.community.baidumap.OneOverlayDemo;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderDetailActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.LJWebView;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 商店详情
 */
public class ShopDetailActivity extends ProgressActivity implements
		View.OnClickListener {
	private Context mContext;
	private ImageView back;
	private TextView title, name, location_name, scoring, coupons_txt,
			old_price, new_price;
	private Button payment;
	private UnListView listView, commendListView, preferentListView,couponListView;
	private ScrollView scrollView;
	private CommunityServiceAdapter communityServiceAdapter;
	private CommunityMaintainServiceAdapter communityMaintainServiceAdapter;
	private CommentServiceAdapter commendServiceAdapter;
	private CouponsServiceAdapter couponsServiceAdapter;
	private PreferentServiceAdapter preferentServiceAdapter;
	private RelativeLayout serviceLayout, preferentLayout,addressLiner;
	private LinearLayout call, consultation;
	private List<ServiceWashcarList> list;
	private List<CouponsList> couponsList;
	private List<ServiceMaintainList> maintainList;
	private List<CommentList> commentList;
	private List<VenderPreferentialInfoList> venderPreferentialInfoList;
	private Favorite favorite;
	private MemberField memberField;
	/**
	 * True means the shop is not yet a favorite, so a btnOK tap sends a collect request; false
	 * sends uncollect. It is set from the detail reply and flipped by the collect and uncollect
	 * success messages.
	 */
	private boolean favoriteBoolean = false;
	private ImageView btnOK, img, start;
	private VenderServiceStar venderServiceStar;
	private ServiceMaintainList serviceMaintainList;

	ShopData shopData;
	private String source;

	MyOrderData myOrderData;
	ShopDetailPage shopDetailPage;
	ShopDetailData shopDetailData;

	/**
	 * 使用优惠券所需要的Data
	 */
	CouponsList coupons;

	/**
	 * 优惠活动的data
	 */
	VenderPreferentialInfoList venderPreferentialInfoListData;

	/**
	 * 如果用户选择优惠券， 使用到了这个模型
	 */
	private ServiceWashcarList serviceWashcarListData;

	/**
	 * Holds the first wash item's pPrice from the latest detail reply; it is copied into
	 * lastPrice, which becomes the payment amount.
	 */
	private String price;

	/**
	 * 支付金额
	 */
	String lastPrice;


	/**
	 * shopData must be read before InitView and InitData, since both dereference it at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_shop_detail);
		mContext = this;
		// shopData and source are set only when extras exist, but InitView reads shopData, so
		// callers must supply "shopData"; a missing "source" takes the maintenance branch.
		if (getIntent().getExtras() != null) {
			shopData = (ShopData) getIntent().getExtras().getSerializable(
					"shopData");
			source = getIntent().getExtras().getString("source");
		}

		listView = (UnListView) findViewById(R.id.message_listview);
		commendListView = (UnListView) findViewById(R.id.commend_listview);
		preferentListView = (UnListView) findViewById(R.id.preferent_listview);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// InitView runs before InitData so every view the handler touches is bound before a reply
		// can arrive.
		InitView();
		InitData();
	}

	/**
	 * 组件初始化
	 */
	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("商店详情");
		start = (ImageView) findViewById(R.id.start);
		// Maps the star string to a drawable by exact match: "0" gives star_00 and "60" gives
		// star_03; any value outside 0, 20, 40, 60 and 80, including null-free odd values, falls
		// to star_05.
		if (shopData.getShopStar().equals("0")) {
			start.setImageResource(R.drawable.star_00);
		} else if (shopData.getShopStar().equals("20")) {
			start.setImageResource(R.drawable.star_01);
		} else if (shopData.getShopStar().equals("40")) {
			start.setImageResource(R.drawable.star_02);
		} else if (shopData.getShopStar().equals("60")) {
			start.setImageResource(R.drawable.star_03);
		} else if (shopData.getShopStar().equals("80")) {
			start.setImageResource(R.drawable.star_04);
		} else {
			start.setImageResource(R.drawable.star_05);
		}

		location_name = (TextView) findViewById(R.id.location_name);
		location_name.setText(shopData.getAddress());
		scoring = (TextView) findViewById(R.id.scoring);

		// btnOK starts as not-favorite; the detail reply sets its real state.
		btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setImageResource(R.drawable.favorite_no);
		btnOK.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		name.setText(shopData.getName());
		call = (LinearLayout) findViewById(R.id.call);
		call.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		// Both null and empty URLs fall back to the default icon instead of starting an image
		// load.
		if (shopData.getImg() != null && !"".equals(shopData.getImg())) {
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, img,
					shopData.getImg(), true);
		} else {
			img.setImageResource(R.drawable.default_icon);
		}
		consultation = (LinearLayout) findViewById(R.id.consultation);
		consultation.setOnClickListener(this);
		// Both sections start hidden; the success handler shows each one only when its list is
		// non-empty.
		serviceLayout = (RelativeLayout) findViewById(R.id.service);
		serviceLayout.setVisibility(View.GONE);

		preferentLayout = (RelativeLayout) findViewById(R.id.preferent);
		preferentLayout.setVisibility(View.GONE);
		addressLiner=(RelativeLayout) findViewById(R.id.address_liner);
		addressLiner.setOnClickListener(this);

	}

	/**
	 * 数据初始化
	 */
	private void InitData() {
		// Builds the request from the shop id and the session token. The endpoint follows source,
		// with anything other than "washcar" using the maintenance one, and every reply goes to
		// allNewsHandler.
		List<NameValuePair> ServiceShopDetailEntity = RequestEntityFactory
				.getInstance().ServiceShopDetailEntity(shopData.getId(),
						StaticValues.token);
		// The dialog is dismissed by the error cases and the detail success case in
		// allNewsHandler.
		ShowDialogNew(mContext);

		if ("washcar".equals(source)) {
			StartNetRequest(ServiceShopDetailEntity,
					ConnectionConstant.WASHCARDETAILREQUEST, allNewsHandler,
					mContext);
		} else {
			StartNetRequest(ServiceShopDetailEntity,
					ConnectionConstant.MAINTAINDETAILREQUEST, allNewsHandler,
					mContext);
		}

	}

	public Handler allNewsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases not listed here are ignored, so any other message code leaves the UI
			// unchanged.
			switch (msg.what) {
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				DismissDialog();
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				DismissDialog();
				ToastManager.NetWorkErrorToast(mContext);
				break;
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			case HandlerValues.COLLECTIONNEWSFAIL:
				DismissDialog();
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.SERVICESHOPDETAILSUCCESS:
				DismissDialog();
				// msg.obj is cast straight to ShopDetailPage, so this code must only be sent with
				// that payload.
				shopDetailPage = (ShopDetailPage) msg.obj;
				System.out.println("----------------"
						+ shopDetailPage.getVenderInfo().getId());
				list = shopDetailPage.getVenderServiceWashcarList();
				couponsList = shopDetailPage.getCouponsList();
				maintainList = shopDetailPage.getVenderServiceMaintainList();
				commentList = shopDetailPage.getPage().getList();
				favorite = shopDetailPage.getVenderFavorite();
				venderPreferentialInfoList = shopDetailPage
						.getVenderPreferentialInfoList();
				memberField = shopDetailPage.getMemberField();
				venderServiceStar = shopDetailPage.getVenderServiceStar();
				// A non-null favorite record means the shop is already saved, so the next tap
				// should uncollect.
				if (favorite != null) {
					favoriteBoolean = false;
					btnOK.setImageResource(R.drawable.favorite);
				} else {
					favoriteBoolean = true;
					btnOK.setImageResource(R.drawable.favorite_no);
				}
				// Only item 0 is highlighted, matching the wash item whose price is taken below.
				for (int i = 0; list != null && i < list.size(); i++) {// 进入之后切换到高亮
					if (i == 0) {
						list.get(i).setClick(true);
					} else {
						list.get(i).setClick(false);
					}
				}
				// Wash items take precedence: the maintenance list is shown only when the wash
				// list is null or empty, and listView gets one adapter or the other.
				if (list != null && list.size() != 0) {
					listView.setVisibility(View.VISIBLE);
					serviceWashcarListData = list.get(0);
					price = list.get(0).getpPrice();
					// lastPrice always comes from item 0, whatever the user taps later.
					lastPrice = price;
					communityServiceAdapter = new CommunityServiceAdapter(
							mContext, list);
					communityServiceAdapter.addEListener(communityEls);
					listView.setAdapter(communityServiceAdapter);
					// UnListView sits inside the ScrollView, so its height is set from its
					// children to show every row.
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(listView);
					// Posted so the scroll to the top runs after the new list heights are laid
					// out, which keeps the page from opening partway down.
					scrollView.post(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					});
					serviceLayout.setVisibility(View.VISIBLE);
				} else if (maintainList != null && maintainList.size() != 0) {
					listView.setVisibility(View.VISIBLE);
					communityMaintainServiceAdapter = new CommunityMaintainServiceAdapter(
							mContext, maintainList);
					communityMaintainServiceAdapter
							.addEListener(maintain_communityEls);
					listView.setAdapter(communityMaintainServiceAdapter);
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(listView);
					scrollView.post(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					});
					serviceLayout.setVisibility(View.VISIBLE);
				} else {
					serviceLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
				// Comments come from the reply's paged list; without any, the comment list is
				// hidden.
				if (commentList != null && commentList.size() != 0) {
					commendListView.setVisibility(View.VISIBLE);
					commendServiceAdapter = new CommentServiceAdapter(mContext,
							commentList);
					commendListView.setAdapter(commendServiceAdapter);
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(commendListView);
					scrollView.post(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					});
				} else {
					commendListView.setVisibility(View.GONE);
				}
				if (venderPreferentialInfoList != null
						&& venderPreferentialInfoList.size() != 0) {
					preferentListView.setVisibility(View.VISIBLE);
					preferentServiceAdapter = new PreferentServiceAdapter(
							mContext, venderPreferentialInfoList);
					preferentServiceAdapter.addEListener(preferentEls);
					preferentListView.setAdapter(preferentServiceAdapter);
					SharedPreferencesUtil.setListViewHeightBasedOnChildren(preferentListView);
					scrollView.post(new Runnable() {
						public void run() {
							scrollView.scrollTo(0, 0);
						}
					});
					preferentLayout.setVisibility(View.VISIBLE);
				} else {
					preferentLayout.setVisibility(View.GONE);
					preferentListView.setVisibility(View.GONE);
				}

				// venderServiceStar is dereferenced without a check, so the reply must carry it.
				scoring.setText("环境：" + venderServiceStar.getEnvironmentStar()
						+ "  服务：" + venderServiceStar.getServiceStar() + "  态度："
						+ venderServiceStar.getAttitudeStar());
				break;
			case HandlerValues.COLLECTSUCCESS:
				favoriteBoolean = false;
				Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
				btnOK.setImageResource(R.drawable.favorite);
				break;
			case HandlerValues.UNCOLLECTSUCCESS:
				favoriteBoolean = true;
				Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_LONG).show();
				btnOK.setImageResource(R.drawable.favorite_no);
				break;
			// couponsId is only ever assigned "0" in this class, so the first branch runs and the
			// || stops before coupons is read. Payment then uses lastPrice, the first wash item's
			// price, together with the order's trade number and title.
			case HandlerValues.MYORDERDATASUCCESS:// 购买
				myOrderData = (MyOrderData) msg.obj;
				if (couponsId.equals("0") || coupons.getType().equals("3")) {
					Appoint appoint = new Appoint();
					appoint.setPrice(lastPrice + "");
					appoint.setToken(StaticValues.token);
					appoint.setDescription(myOrderData.getVenderServiceWashcar()
							.getDescription());
					appoint.setTradeNo(myOrderData.getTradeNo());
					appoint.setServiceTitle(myOrderData.getServiceTitle());
					LJWebView ljWebView = new LJWebView(mContext);
					ljWebView.appoint(appoint);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, MyOrderDetailActivity.class);
					intent.putExtra("myOrderData", myOrderData);
					startActivity(intent);
				}
				break;

			}
		};
	};

	private int totalCount = 0;
	/**
	 * Opens the wash-service detail for the tapped item and passes on the shop's coupons and
	 * member data. It starts with request code 777, and the result that screen sets decides in
	 * onActivityResult whether this page reloads.
	 */
	E_Listener communityEls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			serviceWashcarListData = (ServiceWashcarList) e.getObject();
			Intent intent = new Intent();
			intent.setClass(mContext, RecommendServiceDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceWashcarListData",
					serviceWashcarListData);
			bundle.putSerializable("couponsList", (Serializable) couponsList);
			bundle.putSerializable("memberField", memberField);
			intent.putExtras(bundle);
			startActivityForResult(intent, 777);
		}
	};

	/**
	 * Coupon choice for payment; "0" sends the order straight to payment in the MYORDERDATASUCCESS
	 * case.
	 */
	String couponsId = "0";

	/**
	 * Opens the tapped maintenance item in WebViewActivity, with type "1" when this shop came from
	 * the wash flow and "2" otherwise. The item id goes in the "orderId" extra.
	 */
	E_Listener maintain_communityEls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			serviceMaintainList = (ServiceMaintainList) e.getObject();
			Intent serviceWashcar = new Intent(mContext, WebViewActivity.class);
			serviceWashcar.putExtra("source", "serviceWashcar");//洗车维修
			if ("washcar".equals(source)) {
				serviceWashcar.putExtra("type", "1");
			} else {
				serviceWashcar.putExtra("type", "2");
			}
			serviceWashcar.putExtra("orderId", serviceMaintainList.getId());
			startActivity(serviceWashcar);

		}
	};

	/**
	 * Opens the tapped promotion in WebViewActivity, keyed by its id.
	 */
	E_Listener preferentEls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			venderPreferentialInfoListData = (VenderPreferentialInfoList) e.getObject();
			Intent preferent = new Intent(mContext, WebViewActivity.class);
			preferent.putExtra("source", "preferent");
			preferent.putExtra("orderId", venderPreferentialInfoListData.getId());
			startActivity(preferent);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.call:
			LJWebView ljWebView = new LJWebView(mContext);
			ljWebView.call(shopData.getTel());
			break;
		case R.id.consultation:
			LJWebView ljWebView1 = new LJWebView(mContext);
			// shopDetailPage is set only by the detail success message, so consultation depends on
			// the detail request having finished.
			ljWebView1.talk(shopDetailPage.getMemberJson());
			break;
		case R.id.btnOK:
			// Both branches build the same entity from the shop id and token; only the endpoint
			// differs, and the reply arrives as COLLECTSUCCESS or UNCOLLECTSUCCESS.
			if (favoriteBoolean) {
				List<NameValuePair> FavoriteCollectEntity = RequestEntityFactory
						.getInstance().FavoriteCollectEntity(shopData.getId(),
								StaticValues.token);
				StartNetRequest(FavoriteCollectEntity,
						ConnectionConstant.FAVORITESCOLLECTREQUEST,
						allNewsHandler, mContext);
			} else {
				List<NameValuePair> FavoriteCollectEntity = RequestEntityFactory
						.getInstance().FavoriteCollectEntity(shopData.getId(),
								StaticValues.token);
				StartNetRequest(FavoriteCollectEntity,
						ConnectionConstant.FAVORITESUNCOLLECTREQUEST,
						allNewsHandler, mContext);
			}
			break;
		case R.id.address_liner:
			Intent intent = new Intent();
			// The map screen gets the coordinates from the passed-in ShopData, not from the detail
			// reply.
			intent.setClass(mContext, OneOverlayDemo.class);
			intent.putExtra("lat", shopData.getLat());
			intent.putExtra("lng", shopData.getLng());
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any returning screen that sets result 777 triggers a
		// full reload, whatever request code it was started with.
		if (resultCode == 777) {
			InitData();
		}
	}

}
