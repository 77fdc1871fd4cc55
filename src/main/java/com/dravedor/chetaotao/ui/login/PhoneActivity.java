/*
 * Shows a phone-number entry screen whose Next button only responds once the text is at least 11
 * characters and passes StringUtil.isMobileNO. A Next tap sends a phone request whose action tag
 * depends on the purpose code from the launching intent. The reply reaches phoneHandler, which
 * onCreate publishes in HandlerMap under "phonekey" and onDestroy removes. On success the number,
 * purpose and istopersonal go to PasswordActivity. When that activity returns result code 444,
 * this screen closes too. onDestroy also wipes saved preferences whenever StaticValues.validation
 * is false.
 */
package com.dravedor.chetaotao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.handler.HandlerMap;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 手机号校验页
 */
public class PhoneActivity extends ProgressActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView backButton;
	private TextView titleText;
	// 活动类型，注册or预约
	private final String PURPOSE = "purpose";
	// 注册
	private final int pur_rege = 1;
	// 找回密码
	private final int pur_for = 2;
	// 修改手机号
	private final int pur_nph = 3;
	/**
	 * Purpose 4 behaves like registration and phone change: all three send the "register" tag, and
	 * only purpose 2 sends "reset".
	 */
	private final int pur_weibo = 4;
	// 手机类型
	private int phoneType, istopersonal = 0;
	// 下一步
	private Button functionButton, nextButton;
	// 手机号码输入
	private EditText phone;
	// 手机号
	private String phoneNo;
	
	/**
	 * Every message first dismisses the progress dialog and then branches on its code, so each
	 * outcome, success or error, ends the loading state shown by ShowDialog in onClick.
	 */
	public Handler phoneHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DismissDialog();
			switch (msg.what) {
                case HandlerValues.NETWORK_TIMEOUT_ERROR:
            	ToastManager.TimeutToast(mContext);
            	break;
                case HandlerValues.NETWORK_ERROR:
            	ToastManager.NetWorkErrorToast(mContext);
            	break;
                case HandlerValues.PHONESUCCESS:
	            	Intent intent = new Intent(mContext, PasswordActivity.class);
	    			Bundle b = new Bundle();
	    			// Forwards the same purpose and istopersonal this screen was started with, so
	    			// PasswordActivity continues the same flow.
	    			b.putInt(PURPOSE, phoneType);
	    			b.putString("phone", phoneNo);
	    			b.putInt("istopersonal", istopersonal);
	    			intent.putExtras(b);
	    			// The 444 passed here is only the request code; onActivityResult checks the
	    			// result code against 444 instead.
	    			startActivityForResult(intent, 444);
	            	break;
                case HandlerValues.FINISHACTIVITY:
            	finish();
            	break;
                case HandlerValues.PHONEFAIL:
            	// Shows whatever text StaticValues.description holds when the failure message is
            	// handled.
            	ToastManager.ShowToast(mContext, StaticValues.description);
            	break;
                case HandlerValues.UNKNOWNERROR:
                case HandlerValues.HTTPERROR:
                case HandlerValues.DATAFORMATEERROR:
            	ToastManager.ErrorRequestToast(mContext);
            	break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilphone);
		mContext = this;
		// Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InitViews();
		Intent i = getIntent();
		Bundle b = i.getExtras();
		phoneType = b.getInt(PURPOSE);
		// istopersonal is optional in the extras and stays 0 when the caller omits it.
		if(b.containsKey("istopersonal")){
			istopersonal = b.getInt("istopersonal");
		}
		// 注册handlerMap
		HandlerMap.handlerMap.put("phonekey", phoneHandler);
	}

	@Override
	public void InitViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		phone = (EditText) findViewById(R.id.edit_phone);
		nextButton = (Button) findViewById(R.id.next);
		titleText.setText(R.string.personal_phone_check);
		backButton.setOnClickListener(this);
		// 添加监听
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shorter text keeps Next inert. For example, a 10-character entry is never
				// checked with isMobileNO, and an 11-character entry is checked on every edit.
				if (s != null && s.length() >= 11) {
					if (new StringUtil().isMobileNO(s.toString())) {
						// Next is switched on by attaching this activity as its click listener,
						// not by setEnabled. Clearing the listener in the other branches makes
						// taps do nothing while the button still shows.
						nextButton.setOnClickListener(PhoneActivity.this);
						nextButton
								.setBackgroundDrawable(mContext
										.getResources()
										.getDrawable(R.drawable.reserver_btn));
						nextButton.setTextColor(mContext.getResources()
								.getColor(R.color.white));
					} else {
						nextButton.setOnClickListener(null);
						nextButton.setBackgroundDrawable(mContext
								.getResources().getDrawable(R.drawable.next_bg));
						nextButton.setTextColor(mContext.getResources()
								.getColor(R.color.shape_price_stroke));
					}
				} else {
					nextButton.setOnClickListener(null);
					nextButton.setBackgroundDrawable(mContext
							.getResources().getDrawable(R.drawable.next_bg));
					nextButton.setTextColor(mContext.getResources()
							.getColor(R.color.shape_price_stroke));
				}
			}
		});
		// Starts the button in the grey, disabled look, because afterTextChanged has not run yet
		// and no listener is attached.
		nextButton.setTextColor(mContext.getResources()
				.getColor(R.color.shape_price_stroke));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			 // isLoading is set before the request, so repeated taps while it is running send
			 // nothing more.
			 if (!isLoading) {
				 String phoneNum = phone.getText().toString();
				isLoading = true;
				// Keeps the number that was actually sent, so PHONESUCCESS forwards it even if the
				// field is edited while the request runs.
				phoneNo = phoneNum;
				ShowDialog(mContext);
				List<NameValuePair> parameter = null;
                // 注册页面
				if (pur_rege == phoneType) {
					parameter = RequestEntityFactory.getInstance().
							PhoneEntity(phoneNum, "register");
				}
				if (pur_for == phoneType) {
					parameter = RequestEntityFactory.getInstance().
							PhoneEntity(phoneNum, "reset");
				}
				if (pur_nph == phoneType) {
					parameter = RequestEntityFactory.getInstance().
							PhoneEntity(phoneNum, "register");
				}
				if (pur_weibo == phoneType) {
					parameter = RequestEntityFactory.getInstance().
							PhoneEntity(phoneNum, "register");
				}
				//查询该手机号注册信息
				StartNetRequest(parameter, ConnectionConstant.PHONEREQUEST, 
						phoneHandler, mContext);
			}
			break;
		case R.id.back:
			finish();
			break;
		}

	}

	protected void onDestroy() {
		// Saved preferences are cleared whenever this screen closes without
		// StaticValues.validation having become true.
		if(!StaticValues.validation){
			new SharedPreferencesUtil().ClearData(mContext);
		}
		//解除phonekey 
		if (HandlerMap.handlerMap.containsKey("phonekey")) {
			HandlerMap.handlerMap.remove("phonekey");
		}
		super.onDestroy();
	};

	/**
	 * Only delegates to the parent, so key handling is unchanged.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 444 result from PasswordActivity closes this screen as well, so it does not reappear
		// after the flow completes.
		if (resultCode == 444) {
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
