/*
 * Edits either the nickname or the car plate number, chosen by StaticValues.source, in a single
 * text field. onCreate sets the title and fills the field with the current value. Saving sends the
 * new value to the server through StartNetRequest. On success, updateHandler writes the value into
 * StaticValues and the "carshare" preferences, returns result code 222 and closes. If source is
 * neither value, the title stays unset and saving sends nothing.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.ui.StartRequestActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class UpdateNameActivity extends StartRequestActivity implements View.OnClickListener {
	private ImageView  backButton;
    private TextView  titleText;
    private Button btnOK;
    private Context  mContext;
    private EditText  username;
    private String name;
    private String source;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_name);
		mContext = this;
		
		
		
       backButton =(ImageView)findViewById(R.id.back);
       username = (EditText)findViewById(R.id.username);
       backButton.setOnClickListener(this);
       
       
       titleText = (TextView)findViewById(R.id.title);
       btnOK= (Button)findViewById(R.id.btnOK);
       btnOK.setVisibility(View.VISIBLE);
       btnOK.setText("保存");
       btnOK.setOnClickListener(this);

       
       
       // source must be set before this screen opens; a null value would throw here.
       if(StaticValues.source.equals("nickName")){
    	   titleText.setText("更改昵称");
    	   username.setText(StaticValues.username);
    	    
       }else if(StaticValues.source.equals("carNo")){
    	   titleText.setText("更改车牌号");
    	   username.setText(StaticValues.carNo);
       }
       
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		case R.id.back:
			finish();
			
			break;
		case R.id.btnOK:
			// Only a fully empty field is refused; a field holding only spaces is still sent.
			if(username.getText().toString().equals("")){
				ToastManager.ShowToast(mContext,"不能为空！");
			}else{
			if(StaticValues.source.equals("nickName")){
				// UpdateNicknameFramEntity takes its fields by position, and the nickname goes in
				// the first slot with every other slot null.
				List<NameValuePair> parameter = RequestEntityFactory.getInstance()
						.UpdateNicknameFramEntity(
								username.getText().toString(), 
								null,null, null, null, null,null, null
								);
									StartNetRequest(parameter, ConnectionConstant.UPDATENAMEREQUEST,
											updateHandler, mContext);
								 
				   
			   }else if(StaticValues.source.equals("carNo")){
					// The plate number goes in the seventh slot, with every other slot null.
					List<NameValuePair> parameter = RequestEntityFactory.getInstance()
							.UpdateNicknameFramEntity(
									null, null,null, null, null,
									null, 
									username.getText().toString(),null
									);
										StartNetRequest(parameter, ConnectionConstant.UPDATENAMEREQUEST,
												updateHandler, mContext);
									 
			   }
			
			}
			break;
		
		}
		
		
	}
	public Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HandlerValues.UPDATENAMESUCCESS:
				ToastManager.ShowToast(mContext,"更改成功");
				SharedPreferences sharedPreferences = mContext
						.getSharedPreferences("carshare", Context.MODE_PRIVATE);
				// 实例化SharedPreferences.Editor对象（第二步）

				SharedPreferences.Editor editor = sharedPreferences.edit();
				
				
				// The field is read again when the reply arrives, so what gets stored is the
				// field's text at that moment.
				if(StaticValues.source.equals("nickName")){
					StaticValues.username=username.getText().toString();
					editor.putString("username", StaticValues.username);
				}else if(StaticValues.source.equals("carNo")){
					StaticValues.carNo=username.getText().toString();
					editor.putString("carNo", StaticValues.carNo);
				}
				// commit writes synchronously, so the saved value is on disk before the screen
				// closes.
				editor.commit();// 提交
				setResult(222);
				finish();
				break;
			// On network failures the screen stays open with the typed value kept, so the user can
			// tap save again.
			case HandlerValues.NETWORK_TIMEOUT_ERROR:// 超时
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:// 网络异常
				ToastManager.NetWorkErrorToast(mContext);
				break;
				
			case HandlerValues.UNKNOWNERROR:
			case HandlerValues.HTTPERROR:
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;


			}
		}
	};
	


}
