/*
 * Shows the account tab. After an auto-login attempt it shows either the logged-in panel
 * (loginLiner1, with name and city from StaticValues) or the logged-out panel (loginLiner2),
 * chosen by whether StaticValues.token is null. Most entries send a logged-out user to
 * LoginNewActivity with request 999 and otherwise open their page, several of them through
 * WebViewActivity with a "source" extra. Returning screens report back through result codes 777,
 * 666 and 888, which onActivityResult turns into panel, avatar and city updates.
 */
package com.dravedor.chetaotao.ui.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.ui.login.LoginNewActivity;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.umeng.fb.FeedbackAgent;

/**
 * Description:我的个人中心
 */
public class MyActivity extends StartRequestActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView titleText;
	private ImageView userImg;
	private TextView userName;
	private TextView cityName;
	private TextView phoneNumber ;
	private RelativeLayout loginLayout;
	private RelativeLayout myCouponLayout;
	private RelativeLayout myOrderLayout;
	private RelativeLayout myTopicLayout;
	private RelativeLayout myCollectionLayout;
	private RelativeLayout messageCenterLayout;
	private RelativeLayout systemLayout;
	private RelativeLayout accountsLayout;
	private RelativeLayout feedbackLayout;
	AlertDialog alertDialog; 
    private Context mContext ;
    private LinearLayout loginLiner1;
    private LinearLayout loginLiner2;
    private RelativeLayout myBalanceLayout;
    private RelativeLayout myCarWashingLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		mContext = this;
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
		// Runs before InitViews and the token check, so the panel chosen below reflects
		// StaticValues as they stand after AutoLogin returns.
		preferencesUtil.AutoLogin(mContext);
		InitViews();
		// A null token is the only logged-out test used on this page; userName and cityName are
		// filled only in the logged-in case.
		if(null != StaticValues.token) {
			loginLiner1.setVisibility(View.VISIBLE);
			userName.setText(StaticValues.username);
			cityName.setText(StaticValues.cityName);
			loginLiner2.setVisibility(View.GONE);
		} else {
			loginLiner1.setVisibility(View.GONE);
			loginLiner2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void InitViews() {
		back = (ImageView) findViewById(R.id.back);
		// This page shows no back button; the view is hidden and gets no listener.
		back.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("我 的");
		userImg = (ImageView) findViewById(R.id.img_user);
		// Needs only userImg, which is assigned just above; the text views are looked up
		// afterwards.
		showUserImg();
		userName = (TextView) findViewById(R.id.username);
		cityName = (TextView) findViewById(R.id.cityname);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		loginLiner1 = (LinearLayout) findViewById(R.id.login_liner1);
		loginLiner2 = (LinearLayout) findViewById(R.id.login_liner2);
		loginLayout.setOnClickListener(this);
		myCouponLayout = (RelativeLayout) findViewById(R.id.my_coupon_layout);
		myOrderLayout = (RelativeLayout) findViewById(R.id.my_order_layout);
		myTopicLayout = (RelativeLayout) findViewById(R.id.my_topic_layout);
		myCollectionLayout = (RelativeLayout) findViewById(R.id.my_collection_layout);
		messageCenterLayout = (RelativeLayout) findViewById(R.id.message_center_layout);
		systemLayout = (RelativeLayout) findViewById(R.id.system_layout);
		accountsLayout = (RelativeLayout) findViewById(R.id.accounts_layout);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		myBalanceLayout = (RelativeLayout) findViewById(R.id.my_balance_layout);
		myBalanceLayout.setOnClickListener(this);
		myCouponLayout.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		myTopicLayout.setOnClickListener(this);
		myCollectionLayout.setOnClickListener(this);
		messageCenterLayout.setOnClickListener(this);
		systemLayout.setOnClickListener(this);
		accountsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			//登陆
			case R.id.login_layout:
			{
					// When logged in this opens the profile screen with request 777, and when
					// logged out the login screen with 999. onActivityResult ignores both request
					// codes and reacts only to the result code.
					if(null != StaticValues.token) {
						Intent my_number = new Intent(mContext, MyNumberActivity.class);
						MyActivity.this.startActivityForResult(my_number, 777);
					} else {
					Intent login = new Intent(mContext, LoginNewActivity.class);
					MyActivity.this.startActivityForResult(login, 999);
					}
			}
				break;
				//余额
	            case R.id.my_balance_layout:
	            {
	            	// Same guard as the other member-only entries: with no token the user is sent
	            	// to log in with request 999, and this activity does not open the page
	            	// afterwards.
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}else {
	            	Intent balance = new Intent (mContext, WebViewActivity.class);
	            	// WebViewActivity is told which page is wanted through the "source" extra;
	            	// this file uses "balance", "orders", "coupon" and "favorites".
	            	balance.putExtra("source", "balance");
	            	startActivity(balance);
            		}
	            }
	            break;
	            
	            //我的话题
	            case R.id.my_topic_layout:
	            {
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}else {
            			// Opened with plain startActivity, so its outcome never reaches
            			// onActivityResult.
            			Intent topic = new Intent(mContext, MyTopicActivity.class);
            			startActivity(topic);
            		}
	            }
	            break;
	                //我的订单
	            case R.id.my_order_layout:
	            {
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}
	            	else {
	            	Intent order = new Intent(mContext, WebViewActivity.class);
	            	order.putExtra("source", "orders");
	            	startActivity(order);
	            	}
	            }
	            break;
	            //我的优惠劵
	            case R.id.my_coupon_layout:
	            {
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}else {
	            	Intent coupon = new Intent(mContext, WebViewActivity.class);
	            	coupon.putExtra("source", "coupon");
	            	startActivity(coupon);
            		}
	            }
	            break;
	                //我的收藏
	            case R.id.my_collection_layout:
	            {
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}else {
	            	Intent collection = new Intent(mContext, WebViewActivity.class);
	            	collection.putExtra("source", "favorites");
	            	startActivity(collection);
            		}
	            }
	            break;
	                //消息中心
	            case R.id.message_center_layout:
	            {
	            	if(null == StaticValues.token) {
            			Intent i = new Intent(mContext, LoginNewActivity.class);
            			MyActivity.this.startActivityForResult(i, 999);
            		}else {
	            	Intent message = new Intent (mContext, NewsActivity.class);
	            	startActivity(message);
            		}
	            }
	            break;
	                //系统设置
	            case R.id.system_layout:
	            {
	            	// Needs no login and uses request 888; a result code of 888 makes
	            	// onActivityResult refresh the city name.
	            	Intent system = new Intent(mContext, SettingActivity.class);
	            	MyActivity.this.startActivityForResult(system, 888);
	            }
	            break;
	                //拨打电话
	            case R.id.accounts_layout:
	            	
	            	// The number shown in phoneNumber is read twice: once for the prompt text and
	            	// again on confirm to build the tel: URI.
	            	alertDialog =  new AlertDialog.Builder(mContext).setTitle("  确定拨打?").setMessage("拨打电话"+phoneNumber.getText().toString()+"?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phoneNumber.getText().toString()));
							mContext.startActivity(intent);
											
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						// Does nothing; the dialog closes on either button by default.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
	            	alertDialog.show();
	                break;
	                //意见反馈
	            case R.id.feedback_layout:
	            	// Opens the feedback screen of the Umeng feedback SDK and needs no login.
	            	FeedbackAgent agent = new FeedbackAgent(mContext);
	   			 	agent.startFeedbackActivity();
	            break;
		}
	}

	

	/**
	 * Description:展示用户头像
	 */
	public void showUserImg() {
		 // A null or empty avatar falls back to the bundled icon; otherwise the shared
		 // AsyncImageLoader loads the image named by StaticValues.avatar into userImg.
		 if (StaticValues.avatar == null ||"".equals(StaticValues.avatar)) {
			 userImg.setImageResource(R.drawable.user_icon);
			} else {
				 AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(mContext);
				 imageLoader.displayBitmap(mContext, userImg, StaticValues.avatar, true);
			
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child that returns 777 switches to the logged-in
		// panel and reloads name, city and avatar from StaticValues, whatever request started it.
		if(resultCode == 777) {
			loginLiner1.setVisibility(View.VISIBLE);
			userName.setText(StaticValues.username);
			cityName.setText(StaticValues.cityName);
			loginLiner2.setVisibility(View.GONE);
			showUserImg();
		}
		// 666 switches back to the logged-out panel; showUserImg runs first so the avatar matches
		// StaticValues.avatar.
		if(resultCode == 666) {
			showUserImg();
			loginLiner1.setVisibility(View.GONE);
			loginLiner2.setVisibility(View.VISIBLE);
		}
		// 888 refreshes only the city text and leaves the panels as they are.
		if(resultCode == 888) {
			cityName.setText(StaticValues.cityName);
		}
	}
	
	

}
