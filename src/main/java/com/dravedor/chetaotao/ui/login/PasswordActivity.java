/*
 * Shared form for five tasks, chosen by the integer purpose extra: 1 registers, 2 resets a
 * forgotten password, 3 and 4 bind a phone, and 5 changes the password. InitViews shows or hides
 * rows for the mode and, for modes 1 to 4, starts a 60-second resend countdown. That countdown
 * runs on a Timer thread and reaches the views only through passwordHandler. Submit validates the
 * fields for the mode and sends one request. Its reply also arrives on passwordHandler, which
 * saves the returned member data, messages the login and phone screens found in HandlerMap, and
 * closes this screen.
 */
package com.dravedor.chetaotao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.handler.HandlerMap;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.ui.StartRequestActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

/**
 * @ClassName: PasswordActivity
 * @Description: 注册、找回密码、绑定手机及修改密码
 * 
 */
public class PasswordActivity extends StartRequestActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private Button sumbitButton;
	private Button retryButton;
	private Button functionButton;
	private RelativeLayout verCodeRelative;
	private TextView titleText;

	private EditText verCodeEdit;
	private EditText originPasswordEdit;
	private EditText newPasswordEdit;
	private EditText newPasswordAgainEdit;
	private EditText nickName;

	private Context mContext;
	private LinearLayout originLinearLayout;
	private LinearLayout confirmLinearLayout;

	/**
	 * Created anew on each startLiveTimer call. It is cancelled in the TIMEOK case together with
	 * changeTask.
	 */
	private Timer timer;

	private final String PURPOSE = "purpose";
	private final int pur_rege = 1;
	private final int pur_for = 2;
	private final int pur_nph = 3;
	private final int pur_weibo = 4;
	private final int pur_modi = 5;

	/**
	 * From the "phone" extra and null if absent. Every code, bind and registration request is
	 * built from it.
	 */
	private String phoneNo;
	/**
	 * Mode from the "purpose" extra. It stays 0 when missing, and 0 matches none of the mode
	 * branches in InitViews.
	 */
	private int phoneType;

	private TimerTask changeTask = null;
	
	private int istopersonal = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);
		mContext = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if(bundle.containsKey("purpose")){
				phoneType = bundle.getInt(PURPOSE);
			}
			if(bundle.containsKey("phone")){
				phoneNo = bundle.getString("phone");
			}
			if(bundle.containsKey("istopersonal")){
				istopersonal=bundle.getInt("istopersonal");
			}
		}

		InitViews();
	}

	@Override
	public void InitViews() {

		backButton = (ImageView) findViewById(R.id.back);
		sumbitButton = (Button) findViewById(R.id.submit);
		retryButton = (Button) findViewById(R.id.retry);
		titleText = (TextView) findViewById(R.id.title);
		verCodeRelative = (RelativeLayout) findViewById(R.id.pass_vercode);
		originLinearLayout = (LinearLayout) findViewById(R.id.origin_password);
		confirmLinearLayout = (LinearLayout) findViewById(R.id.pasaword_confirm);

		verCodeEdit = (EditText) findViewById(R.id.edit_vercode);
		originPasswordEdit = (EditText) findViewById(R.id.edit_origin_password);
		newPasswordEdit = (EditText) findViewById(R.id.edit_password);
		newPasswordAgainEdit = (EditText) findViewById(R.id.edit_password_again);
		retryButton.setText(R.string.personal_cercode_again1);

		nickName = (EditText) findViewById(R.id.edit_nickname);

		// The retry button gets no listener here; only TIMEOK attaches one, so no code can be
		// re-sent before the countdown ends. Mode 5 starts no countdown, so there it never becomes
		// active.
		retryButton.setClickable(false);

		backButton.setOnClickListener(this);
		sumbitButton.setOnClickListener(this);

		// The mode checks are separate ifs, but the pur values differ, so at most one of them
		// runs.
		if (pur_rege == phoneType) {
			nickName.setVisibility(View.VISIBLE);
			titleText.setText(R.string.register);
			startLiveTimer();
		}
		if (pur_for == phoneType) {
			titleText.setText(R.string.personal_moddif_password);
			startLiveTimer();
		}
		if (pur_nph == phoneType) {
			titleText.setText(R.string.personal_bind_phone);
			// Binding needs only the code, so the password confirmation row is hidden.
			confirmLinearLayout.setVisibility(View.GONE);
			startLiveTimer();
		}
		if (pur_weibo == phoneType) {
			titleText.setText(R.string.personal_bind_phone);
			startLiveTimer();
		}
		if (pur_modi == phoneType) {
			titleText.setText(R.string.personal_update_password);
			// Changing the password needs the old password instead of a verification code.
			verCodeRelative.setVisibility(View.GONE);
			originLinearLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.back:
			finish();
			break;

		case R.id.retry:
			// Disabled and detached again before the new countdown starts, so more taps during the
			// next 60 seconds send no further codes.
			retryButton.setClickable(false);
			retryButton.setOnClickListener(null);
			retryButton.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.register_btn_press));
			startLiveTimer();
			ResendMessage();
			break;

		case R.id.submit:
			SendRequests();
			break;
		}
	}

	/**
	 * Schedules a tick every second, the first one second after the call. The task keeps its own
	 * counter starting at 60. Ticks 1 to 60 post REFLASHTIME with labels ending in 60, 59 … 1, and
	 * tick 61, about 61 s in, posts TIMEOK. The task runs on the Timer's background thread, so it
	 * only sends messages and the handler changes the button.
	 */
	public void startLiveTimer() {

		timer = new Timer();
		changeTask = new TimerTask() {
			int totaltime = 60;

			public void run() {
				if (totaltime > 0) {
					String resultTime = mContext
							.getString(R.string.personal_cercode_again2)
							+ " "
							+ totaltime;
					// The label is built before the decrement, so the first tick shows 60 and the
					// last one shows 1.
					totaltime--;
					passwordHandler.sendMessage(passwordHandler.obtainMessage(
							HandlerValues.REFLASHTIME, resultTime));
				} else {
					passwordHandler
							.sendEmptyMessage(HandlerValues.TIMEOK);
				}

			}
		};
		timer.schedule(changeTask, 1000, 1000);
	}

	// 重新发送验证码
	private void ResendMessage() {

		// The code purpose is "reset" for password recovery and "register" for modes 1, 3 and 4.
		// Mode 5 sends nothing.
		if (pur_rege == phoneType) {
			StartNetRequest(RequestEntityFactory.getInstance().PhoneEntity(phoneNo, "register"), ConnectionConstant.PHONEREQUEST, passwordHandler, mContext);
		}
		if (pur_for == phoneType) {
			StartNetRequest(RequestEntityFactory.getInstance().PhoneEntity(phoneNo, "reset"), ConnectionConstant.PHONEREQUEST, passwordHandler, mContext);
		}
		if (pur_nph == phoneType) {
			StartNetRequest(RequestEntityFactory.getInstance().PhoneEntity(phoneNo, "register"), ConnectionConstant.PHONEREQUEST, passwordHandler, mContext);
		}
		if (pur_weibo == phoneType) {
			StartNetRequest(RequestEntityFactory.getInstance().PhoneEntity(phoneNo, "register"), ConnectionConstant.PHONEREQUEST, passwordHandler, mContext);
		}
	}

	// 请求确认
	private void SendRequests() {
		List<NameValuePair> parameter = null;
		int requestType = 0;

		if (pur_modi == phoneType) {
			String originPassString = originPasswordEdit.getText().toString();
			String newPassString = newPasswordEdit.getText().toString();
			String newPassAgainString = newPasswordAgainEdit.getText()
					.toString();

			// Mode 5 checks in order: old password, new password, repeat, match, then the two
			// StringUtil rules. For example, old filled, new "abc" and repeat "abd" stops at the
			// mismatch toast before either rule is tested.
			if (originPassString == null || originPassString.length() == 0) {
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.personal_noorigin_password));
				return;
			}
			if (newPassString == null || newPassString.length() == 0) {
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.personal_no_password));
				return;
			}
			if (newPassAgainString == null || newPassAgainString.length() == 0) {
				ToastManager.ShowToast(mContext, mContext
						.getString(R.string.personal_noagain_password));
				return;
			}
			if (!newPassAgainString.equals(newPassString)) {
				ToastManager.ShowToast(mContext, mContext
						.getString(R.string.personal_noequal_password));
				return;
			}

			// A validationPassword failure gives the personal_password_number message. A
			// checkPassword failure gives personal_password_toosimple.
			if (!StringUtil.validationPassword(newPassString)) {
				ToastManager.ShowToast(mContext, mContext
						.getString(R.string.personal_password_number));
				return;
			}

			if (!StringUtil.checkPassword(newPassString)) {
				ToastManager.ShowToast(mContext, mContext
						.getString(R.string.personal_password_toosimple));
				return;
			}

			requestType = ConnectionConstant.UPDATEPASSWORDREQUEST;
			parameter = RequestEntityFactory.getInstance().UpdatePassEntity(
					originPassString, newPassString);

		} else {
			// Every mode other than 5 needs a verification code before anything else is checked.
			String verCodeString = verCodeEdit.getText().toString();
			if (verCodeString == null || verCodeString.length() == 0) {
				ToastManager
						.ShowToast(mContext,
								mContext.getString(R.string.personal_no_vercode));
				return;
			}

			// Binding sends only the phone and the code; the password and nickname fields are not
			// read.
			if (pur_nph == phoneType) {
				parameter = RequestEntityFactory.getInstance().PhoneBindEntity(
						phoneNo, verCodeString);
			} else {
				String newPassString = newPasswordEdit.getText().toString();
				String newPassAgainString = newPasswordAgainEdit.getText()
						.toString();
				String name=nickName.getText().toString();

				if (newPassString == null || newPassString.length() == 0) {
					ToastManager.ShowToast(mContext,
							mContext.getString(R.string.personal_no_password));
					return;
				}
				if (newPassAgainString == null
						|| newPassAgainString.length() == 0) {
					ToastManager.ShowToast(mContext, mContext
							.getString(R.string.personal_noagain_password));
					return;
				}
				if (newPassAgainString == null
						|| newPassAgainString.length() == 0) {
					ToastManager.ShowToast(mContext, mContext
							.getString(R.string.personal_noagain_password));
					return;
				}
				if (!newPassAgainString.equals(newPassString)) {
					ToastManager.ShowToast(mContext, mContext
							.getString(R.string.personal_noequal_password));
					return;
				}

				if (!StringUtil.validationPassword(newPassString)) {
					ToastManager.ShowToast(mContext, mContext
							.getString(R.string.personal_password_number));
					return;
				}

				if (!StringUtil.checkPassword(newPassString)) {
					ToastManager.ShowToast(mContext, mContext
							.getString(R.string.personal_password_toosimple));
					return;
				}

				// Only registration requires a nickname. A reset reuses the same entity builder
				// with a null name.
				if (pur_rege == phoneType) {
					if(name==null || name.length()==0){
						ToastManager.ShowToast(mContext, "昵称不能为空");
						return;
					}
					requestType = ConnectionConstant.PHONEREGREQUEST;
					parameter = RequestEntityFactory.getInstance()
							.PhoneRegeEntity(phoneNo, verCodeString,
									newPassString,name);
				}
				if (pur_for == phoneType) {
					requestType = ConnectionConstant.RESETREQUEST;
					parameter = RequestEntityFactory.getInstance()
							.PhoneRegeEntity(phoneNo, verCodeString,
									newPassString,null);
				}
			}
		}

		StartNetRequest(parameter, requestType, passwordHandler, mContext);

	}

	/**
	 * Created with the activity on the UI thread, so both timer ticks and network replies update
	 * views here. Unlike the login handler it closes no progress dialog. Many result codes show
	 * StaticValues.description, which this class reads but never sets.
	 */
	public Handler passwordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 请求超时
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			// 网络异常
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;

			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;

			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;

			// 倒计时刷新
			case HandlerValues.REFLASHTIME:
				// msg.obj is the label string built in the timer task.
				retryButton.setText((String) msg.obj);
				break;

			// 倒计时结束，允许重新获取验证码
			case HandlerValues.TIMEOK:
				// Stops the timer so no further ticks arrive. It then restores the label,
				// clickability, listener and normal background that the retry case removed.
				if (timer != null)
					timer.cancel();
				if (changeTask != null) {
					changeTask.cancel();
				}
				retryButton.setText(R.string.personal_cercode_again1);
				retryButton.setClickable(true);
				retryButton.setOnClickListener(PasswordActivity.this);
				retryButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.register_btn));
				break;
			case HandlerValues.PHONESUCCESS:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;
			// Saving the member data logs the user in. The login and phone screens are each told
			// to close, but only if a handler is registered under their key, and then this screen
			// closes too.
			case HandlerValues.REGISTERSUCCESS:
				MemberField minfo=(MemberField)msg.obj;
				SharedPreferencesUtil mPre=new SharedPreferencesUtil();
				mPre.SetSharePreference(minfo, mContext);
				
				if (HandlerMap.handlerMap.containsKey("loginkey")) {
					HandlerMap.handlerMap.get("loginkey").sendMessage(
							HandlerMap.handlerMap.get("loginkey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				if (HandlerMap.handlerMap.containsKey("phonekey")) {
					HandlerMap.handlerMap.get("phonekey").sendMessage(
							HandlerMap.handlerMap.get("phonekey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				ControlLoginOK();
				finish();
				break;
			case HandlerValues.PHONEFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;

			// The login screen is told to clear its fields rather than close, while the phone
			// screen is told to close.
			case HandlerValues.RESETPASSWORDSUCCESS:
				ToastManager.ShowToast(mContext, StaticValues.description);
				finish();
				if (HandlerMap.handlerMap.containsKey("loginkey")) {
					HandlerMap.handlerMap.get("loginkey").sendMessage(
							HandlerMap.handlerMap.get("loginkey").obtainMessage(HandlerValues.RESETEDITTEXT));
				}
				if (HandlerMap.handlerMap.containsKey("phonekey")) {
					HandlerMap.handlerMap.get("phonekey").sendMessage(
							HandlerMap.handlerMap.get("phonekey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				finish();
				break;

			case HandlerValues.REGISTERFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;
			case HandlerValues.PHONEBINDSUCCESS:
				// After binding only the phone screen is told to close; the login screen is not
				// messaged.
				MemberField memberAuth = (MemberField) msg.obj;
				SharedPreferencesUtil mPre2=new SharedPreferencesUtil();
				mPre2.SetSharePreference(memberAuth, mContext);

				if (HandlerMap.handlerMap.containsKey("phonekey")) {
					HandlerMap.handlerMap.get("phonekey").sendMessage(
							HandlerMap.handlerMap.get("phonekey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				ControlLoginOK();
				finish();
				break;
			case HandlerValues.RESETPASSWORDFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;

			// 修改密码成功
			case HandlerValues.UPDATEPASSWORDSUCCESS:
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.personal_update_success));
				// Result 444 reports success to the screen that started this one. The third-party
				// bind case below sets the same value.
				PasswordActivity.this.setResult(444);
				finish();
				break;
			case HandlerValues.UPDATEPASSWORDFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;

			case HandlerValues.PHONEBINDFAIL:
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.personal_bind_fail));
				break;

			case HandlerValues.THIRDBINDSUCCESS:
				// Follows the registration case: it saves the member, closes the login and phone
				// screens if registered, and also returns result 444.
				MemberField memberAuth3 = (MemberField) msg.obj;
				SharedPreferencesUtil mPre4=new SharedPreferencesUtil();
				mPre4.SetSharePreference(memberAuth3, mContext);

				if (HandlerMap.handlerMap.containsKey("loginkey")) {
					HandlerMap.handlerMap.get("loginkey").sendMessage(
							HandlerMap.handlerMap.get("loginkey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				if (HandlerMap.handlerMap.containsKey("phonekey")) {
					HandlerMap.handlerMap.get("phonekey").sendMessage(
							HandlerMap.handlerMap.get("phonekey").obtainMessage(HandlerValues.FINISHACTIVITY));
				}
				ControlLoginOK();
				setResult(444);
				finish();
				break;
				
			case HandlerValues.THIRDBINDFAIL:
				ToastManager.ShowToast(mContext,
						mContext.getString(R.string.personal_thirdbind_fail));
				break;
			}
		}
	};

	public void ControlLoginOK(){
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
