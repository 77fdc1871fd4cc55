/*
 * Detail screen for one car wash package, built from two extras: the ServiceWashcarList record and
 * an optional list of the shop's CouponsList entries. InitView fills the name, description and
 * prices, with the old price struck through. When coupons exist it lists them in an UnListView
 * whose adapter reports taps to couponsEls. couponsEls keeps at most one coupon marked and mirrors
 * its id in couponsId, which stays "0" when none is chosen. The payment button shows the progress
 * dialog and sends an appointment request with the service id, couponsId and the member token.
 * allNewsHandler closes the dialog for every reply and shows a toast on each error. On
 * MYORDERDATASUCCESS it opens MyOrderDetailActivity with the returned MyOrderData, then finishes
 * with result code 777 so the calling screen can react.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.Page.CouponsList;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData.ServiceWashcarList;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.UnListView;
import com.dravedor.chetaotao.ui.community.myorder.MyOrderDetailActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.util.List;

/**
 * One wash package of a shop with the shop's coupons, one of which may be chosen. Booking sends
 * 1040; the new order opens in MyOrderDetailActivity and this screen returns 777, on which the shop
 * page reloads.
 */
public class RecommendServiceDetailActivity extends ProgressActivity implements
		View.OnClickListener {
	private Context mContext;
	private ImageView back;
	private TextView title, name, description, old_price, new_price;
	private Button payment;
	private UnListView couponListView;
	private RelativeLayout couponsLayout;
	/**
	 * Created only when there are coupons; couponsEls uses it, and couponsEls only fires from that
	 * adapter.
	 */
	private CouponsServiceAdapter couponsServiceAdapter;
	/**
	 * Must be present in the extras, since InitView reads its fields without a null check.
	 */
	private ServiceWashcarList serviceWashcarListData;
	/**
	 * The unchecked cast expects a List of CouponsList; null or empty hides the coupon section.
	 */
	private List<CouponsList> couponsList;

	/**
	 * The chosen coupon's id, "0" for none.
	 */
	private String couponsId = "0";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_shop_detail);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The extras must be present, or getExtras returns null and this line throws.
		serviceWashcarListData = (ServiceWashcarList) bundle
				.getSerializable("serviceWashcarListData");
		couponsList = (List<CouponsList>) bundle.getSerializable("couponsList");
		InitView();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("服务详情");
		name = (TextView) findViewById(R.id.name);
		name.setText(serviceWashcarListData.getTitle());
		description = (TextView) findViewById(R.id.description);
		description.setText(serviceWashcarListData.getDescription());
		new_price = (TextView) findViewById(R.id.new_price);
		new_price.setText(serviceWashcarListData.getpPrice() + "元");
		old_price = (TextView) findViewById(R.id.old_price);
		old_price.setText(serviceWashcarListData.getmPrice() + "元");
		// Gives the original price a strike-through line to contrast it with the package price.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		couponsLayout = (RelativeLayout) findViewById(R.id.coupons);
		couponListView = (UnListView) findViewById(R.id.coupons_listview);
		// With no coupons, both the section's title layout and the list are hidden and no adapter
		// is set.
		if (couponsList != null && couponsList.size() != 0) {
			couponsServiceAdapter = new CouponsServiceAdapter(mContext, couponsList);
			// Wires coupon taps to couponsEls, which keeps the single-choice rule.
			couponsServiceAdapter.addEListener(couponsEls);
			couponListView.setAdapter(couponsServiceAdapter);
		} else {
			couponsLayout.setVisibility(View.GONE);
			couponListView.setVisibility(View.GONE);
		}
		payment = (Button) findViewById(R.id.payment);
		payment.setOnClickListener(this);
	}

	/**
	 * A tap on a coupon's check chooses it alone; a tap on the chosen one clears the choice.
	 */
	E_Listener couponsEls = new E_Listener() {
		@Override
		public void demoEvent(E_Event e) {
			CouponsList coupons = (CouponsList) e.getObject();
			// Computed before the reset loop clears the tapped coupon's own flag. Tapping an
			// unchosen coupon gives true, and tapping the chosen one gives false.
			boolean click = !coupons.isClick();
			// Clears every coupon, so at most one stays marked.
			for (int i = 0; i < couponsList.size(); i++) {
				couponsList.get(i).setClick(false);
			}
			coupons.setClick(click);
			// Example: tapping coupon "12" sets couponsId to "12", and tapping it again sets it
			// back to "0".
			couponsId = click ? coupons.getId() : "0";
			// Redraws the rows so the checks show the new choice.
			couponsServiceAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.payment:
			// The dialog opens before the request, and allNewsHandler dismisses it on every reply,
			// success or error.
			ShowDialog(mContext);
			// couponsId is read at tap time, so the latest coupon choice is what gets sent.
			StartNetRequest(RequestEntityFactory.getInstance().AppointSaveEntity(
					serviceWashcarListData.getId(), couponsId, "0", StaticValues.token),
					ConnectionConstant.APPOINTMENTSAVEREQUEST, allNewsHandler, mContext);
			break;
		}
	}

	public Handler allNewsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message code, so the dialog never stays open after any reply.
			DismissDialog();
			switch (msg.what) {
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
			// All these failure codes share one generic error toast.
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.TOKEN_DISABLE:
				ToastManager.TokenDisableToast(mContext);
				break;
			// Only this code leaves the screen; every error keeps the user here to try again.
			case HandlerValues.MYORDERDATASUCCESS:// 预约成功
				Intent intent = new Intent();
				intent.setClass(mContext, MyOrderDetailActivity.class);
				intent.putExtra("myOrderData", (MyOrderData) msg.obj);
				startActivity(intent);
				// The result code is set before finish so the calling activity receives 777 in
				// onActivityResult.
				setResult(777);
				finish();
				break;
			}
		}
	};
}
