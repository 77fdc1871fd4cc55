/*
 * Login screen. It checks that both fields are filled, posts a login request, and handles the
 * replies that arrive on loginHandler. The same handler is put into the shared HandlerMap under
 * loginKey in onCreate and taken out in onDestroy, so while this screen lives, other screens can
 * send it RESETEDITTEXT or FINISHACTIVITY. The register and forgotten-password buttons open
 * PhoneActivity with a purpose code. After a successful login the member data is saved, the screen
 * closes with result 777, and a device-token request follows.
 */
package com.dravedor.chetaotao.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.handler.HandlerMap;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.MemberField;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.util.commonutil.SharedPreferencesUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName: LoginNewActivity
 * @Description: 登录界面
 * 
 */
public class LoginNewActivity extends ProgressActivity implements View.OnClickListener {

	private Button loginButton;
	private Button registerButton;
	private ImageView backButton;
	private Button functionButton;
	private Button btnOk;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView titleText;

	private Context mContext;
	private LinearLayout sinaLayout;
	private LinearLayout tenxunLayout;

	private final int sinaWeibo=1;
	private final int tenxunWeibo=2;
	
	/**
	 * Extras key and purpose codes passed to PhoneActivity. PasswordActivity reads the same key
	 * and numbers, where 1 sends a "register" code request and 2 a "reset" one.
	 */
	private final String PURPOSE="purpose";
	private final int pur_rege=1;
	private final int pur_for=2;
	private final int pur_nph=3;
	
	/**
	 * Stays 0 when the incoming extras lack the key. It is only forwarded to PhoneActivity on the
	 * register path.
	 */
	private int istopersonal=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new);
		// Keeps the soft keyboard closed when the screen opens, until a field is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mContext = this;
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b!=null){
			if(b.containsKey("istopersonal")){
				istopersonal=b.getInt("istopersonal");
			}
		}

		InitViews();
		// 注册handlerMap
		HandlerMap.handlerMap.put(HandlerMap.loginKey, loginHandler);
	}
	
	/**
	 * Sends the stored token and device token with the platform string "android". The reply also
	 * comes back to loginHandler, which closes the dialog first, as it does for every message.
	 */
	public void InitDevice(){
		List<NameValuePair> parameter = RequestEntityFactory.getInstance()
				.InforDeviceTokenFramEntity(StaticValues.token,StaticValues.device_token,"android");
		StartNetRequest(parameter, ConnectionConstant.CRMDEVICETOKENREQUEST, loginHandler, mContext);
	}

	@Override
	public void InitViews() {
		btnOk = (Button) findViewById(R.id.btnOK);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		
		btnOk.setText("忘记密码");
		btnOk.setOnClickListener(this);
		btnOk.setVisibility(View.VISIBLE);

		loginButton = (Button) findViewById(R.id.login);
		backButton = (ImageView) findViewById(R.id.back);

		titleText = (TextView) findViewById(R.id.title);

		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);

		titleText.setText(R.string.login);

		loginButton.setOnClickListener(this);

		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.login:
			String username = usernameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			if (username == null || "".equals(username)) {
				ToastManager.ShowToast(mContext,mContext.getString(R.string.username_null));
				return;
			}
			if (password == null || "".equals(password)) {
				ToastManager.ShowToast(mContext,mContext.getString(R.string.password_null));
				return;
			}
			// isLoading belongs to the base class. Setting it before the request means a second
			// tap while it is set starts no second login.
			if (!isLoading) {
				isLoading = true;
				ShowDialog(mContext);
				List<NameValuePair> parameter = RequestEntityFactory
						.getInstance().LoginEntity(username,
								password);
				StartNetRequest(parameter, ConnectionConstant.LOGINREQUEST, loginHandler,
						mContext);
			}
			break;
		case R.id.register:
			// Register passes purpose 1 and forwards istopersonal. The forgotten-password case
			// below passes only purpose 2.
			Intent in2 = new Intent(this, PhoneActivity.class);
			Bundle b2=new Bundle();
			b2.putInt(PURPOSE, pur_rege);
			b2.putInt("istopersonal", istopersonal);
			in2.putExtras(b2);
			startActivity(in2);
			break;
		case R.id.back:
			finish();
			break;

		// btnOK is the header button relabelled as forgotten password in InitViews.
		case R.id.btnOK:
			Intent in = new Intent(this, PhoneActivity.class);
			Bundle b=new Bundle();
			b.putInt(PURPOSE, pur_for);
			in.putExtras(b);
			startActivity(in);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base class handles the key; keys it leaves, such as volume, go on to the system.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dropping the entry stops other screens from finding and messaging this handler once the
		// screen is gone.
		if (HandlerMap.handlerMap.containsKey(HandlerMap.loginKey)) {
			HandlerMap.handlerMap.remove(HandlerMap.loginKey);
		}
		super.onDestroy();
	}

	/**
	 * Created with the activity on the UI thread, so each case may touch views. Every message,
	 * success or failure, first dismisses the progress dialog. Codes not listed are ignored.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DismissDialog();
			switch (msg.what) {
			
			// 请求超时
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			// 网络异常
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;	
				
			// 清空输入的账号和密码
			case HandlerValues.RESETEDITTEXT:
				// RESETEDITTEXT comes from another screen after a password reset, so the fields
				// are null-checked before clearing.
				if(usernameEdit!=null){
					usernameEdit.setText("");
				}
				if(passwordEdit!=null){
					passwordEdit.setText("");
				}
				break;

			// 注册成功并已登录
			case HandlerValues.FINISHACTIVITY:
				// FINISHACTIVITY is sent by another screen after it has already registered and
				// logged the user in. The close reports the same 777 result as a normal login.
				LoginNewActivity.this.setResult(777);
				finish();
				break;
				
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;

			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;

			// 登录失败
			case HandlerValues.LOGINFAIL:
				ToastManager.ShowToast(mContext,mContext.getString(R.string.network_loginfail));
				break;
			// 登录成功，保存用户信息
			case HandlerValues.LOGINSUCCESS:
				// For this code msg.obj must be the parsed MemberField; any other object makes the
				// cast throw.
				MemberField memberAuth = (MemberField) msg.obj;
				SharedPreferencesUtil mPre=new SharedPreferencesUtil();
				mPre.SetSharePreference(memberAuth, mContext);
				
				StaticValues.avatar=memberAuth.getAvatar();
				StaticValues.username=memberAuth.getNickName();
				LoginNewActivity.this.setResult(777);
				// finish only schedules the close, so the lines after it still run. This includes
				// InitDevice, whose reply also lands in this handler.
				finish();
				StaticValues.imgbutton=true;
				InitDevice();
				break;				
			}
		}
	};

}
