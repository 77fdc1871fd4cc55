/*
 * Screen for adding or editing one of the user's cars. The launching intent's int extra "type"
 * picks add mode (0) or edit mode (any other value, prefilled from a serialized MyCarData). Brand
 * and model are chosen in BrandActivity and CarInfoActivity, and their picks come back through
 * onActivityResult into brandData, carInfoList and the id/name string fields. Ok checks the three
 * text fields and sends a save or an update request, and delete sends a delete request. All three
 * requests report back through BrandHandler, which shows an error toast or finishes with a result
 * code for the caller.
 */
package com.dravedor.chetaotao.ui.community.mycar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dravedor.chetaotao.logic.response.community.mycar.MyCarData;
import com.dravedor.chetaotao.logic.response.my.brand.BrandData;
import com.dravedor.chetaotao.logic.response.my.brand.CarInfoList;
import com.dravedor.chetaotao.ui.ProgressActivity;
import com.dravedor.chetaotao.ui.my.BrandActivity;
import com.dravedor.chetaotao.ui.my.CarInfoActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class MyCarAddActivity extends ProgressActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private RelativeLayout btn_brand,btn_cars;
	private TextView txt_brand,txt_cars,txt_carNo;
	private Context mContext;
	private Button btn_delete;
	private Button btnOk;
	/**
	 * The picked brand and model objects stay null until the pickers return, so in edit mode they
	 * are null unless the user picks again.
	 */
	BrandData brandData;
	CarInfoList carInfoList;
	/**
	 * Id and name strings of the current brand and model. Edit mode seeds them from myCarData, and
	 * each picker result overwrites them. The update request and the saved preferences read these
	 * strings, not the pickers' objects.
	 */
	String brandId;
	String brandName;
	String carInfoId;
	String carInfoName;
	/**
	 * 0 means add and any other value means edit; it decides whether delete is visible and which
	 * request Ok sends.
	 */
	private int type;
	private MyCarData myCarData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_add);
		mContext=this;
		// getExtras() must be non-null here. A missing "type" key reads as 0, which is add mode.
		type=this.getIntent().getExtras().getInt("type");
		InitView();
		if(type==0){
			btn_delete.setVisibility(View.GONE);
		}else{
			// Edit mode needs a "myCarData" extra. Its values fill both the text fields and the
			// id/name fields, so an update can be sent without reopening the pickers.
			myCarData=(MyCarData) this.getIntent().getExtras().getSerializable("myCarData");
			brandId=myCarData.getBrandId();
			brandName=myCarData.getBrandName();
			carInfoId=myCarData.getCarId();
			carInfoName=myCarData.getCarName();
			txt_brand.setText(myCarData.getBrandName());
			txt_cars.setText(myCarData.getCarName());
			txt_carNo.setText(myCarData.getCarNo());
			btn_delete.setVisibility(View.VISIBLE);
		}
	}
	
	public void InitView(){
		back=(ImageView) findViewById(R.id.back);
		 back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("添加座驾");
		btn_brand=(RelativeLayout) findViewById(R.id.btn_brand);
		btn_brand.setOnClickListener(this);
		btn_cars=(RelativeLayout) findViewById(R.id.btn_cars);
		btn_cars.setOnClickListener(this);
		btn_delete=(Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		txt_brand=(TextView) findViewById(R.id.txt_brand);
		txt_cars=(TextView) findViewById(R.id.txt_cars);
		txt_carNo=(TextView) findViewById(R.id.txt_carNo);
		btnOk=(Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		List<NameValuePair> parameter;
		List<NameValuePair> parameterDelete;
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_brand:
			Intent car=new Intent(mContext,BrandActivity.class);
			startActivityForResult(car, 222);
			break;
		case R.id.btn_cars:
			// Models are listed per brand, so the model picker opens only after a brand was picked
			// on this screen. In edit mode with no new brand pick, the tap does nothing.
			if(null!=brandData){
				Intent i=new Intent(mContext,CarInfoActivity.class);
				i.putExtra("brand", brandData);
				startActivityForResult(i,333);
			}
			break;
		case R.id.btnOk:
			// Checks run in the order brand, model, plate. The first empty field shows its toast
			// and returns before any dialog or request.
			if(txt_brand.getText().toString().equalsIgnoreCase("")){
				ToastManager.ShowToast(mContext, "品牌不能为空！");
				return;
			}else if(txt_cars.getText().toString().equalsIgnoreCase("")){
				ToastManager.ShowToast(mContext, "车型不能为空！");
				return;
			}else if(txt_carNo.getText().toString().equalsIgnoreCase("")){
				ToastManager.ShowToast(mContext, "车牌号码不能为空！");
				return;
			}
			ShowDialog(mContext);
			// Add mode reads ids and names straight from brandData and carInfoList and passes null
			// as the record id. Edit mode uses the string fields and myCarData's id, so the
			// request names the existing record.
			if(type==0){
			 parameter = RequestEntityFactory.getInstance().InforMyCarSaveFramEntity(StaticValues.token,brandData.getId(), brandData.getName(), 
					 carInfoList.getId(), carInfoList.getName(), txt_carNo.getText().toString(), null);
			StartNetRequest(parameter, ConnectionConstant.MYCARSAVEREQUEST, BrandHandler, mContext);
			}else{
				 parameter = RequestEntityFactory.getInstance().InforMyCarSaveFramEntity(StaticValues.token,brandId, brandName, 
						 carInfoId, carInfoName, txt_carNo.getText().toString(), myCarData.getId());
				StartNetRequest(parameter, ConnectionConstant.MYCARUPDATEREQUEST, BrandHandler, mContext);
			}
			break;
		// This case is only reachable in edit mode, where the button is visible and myCarData is
		// set.
		case R.id.btn_delete:
			ShowDialog(mContext);
			parameterDelete=RequestEntityFactory.getInstance().InforMyCarDeleteFramEntity(StaticValues.token,myCarData.getId());
			StartNetRequest(parameterDelete, ConnectionConstant.MYCARDELETEREQUEST, BrandHandler, mContext);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode, so BrandActivity must finish with
		// 222 and CarInfoActivity with 333. Any other result, such as a back press, leaves every
		// field unchanged.
		if(resultCode==222){
			brandData=(BrandData) data.getExtras().getSerializable("brand");
			txt_brand.setText(brandData.getName());
			brandName=brandData.getName();
			brandId=brandData.getId();
			// A new brand voids the old model, so the model text is cleared and Ok refuses to send
			// until a model is picked again.
			txt_cars.setText("");
		}
		if(resultCode==333){
			carInfoList=(CarInfoList) data.getExtras().getSerializable("carInfoList");
			carInfoName=carInfoList.getName();
			carInfoId=carInfoList.getId();
			txt_cars.setText(carInfoList.getName());
		}
	}

	
	private Handler BrandHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed first, so it goes away on every reply, including codes
			// with no case below.
			DismissDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerValues.NETWORK_TIMEOUT_ERROR:
				ToastManager.TimeutToast(mContext);
				break;
			case HandlerValues.NETWORK_ERROR:
				ToastManager.NetWorkErrorToast(mContext);
				break;
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.PHONEFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;
			case HandlerValues.UPDATENAMESUCCESS:
				// Saves the brand and model names, picked or prefilled, to prefs and StaticValues
				// before returning 333. commit writes them before finish.
				SharedPreferences preferences = getSharedPreferences("carshare", Context.MODE_PRIVATE);//实例化SharedPreferences
			     SharedPreferences.Editor editor = preferences.edit();//获取编辑器
				StaticValues.brandName=brandName;
				editor.putString("brandName", StaticValues.brandName);
				StaticValues.carName=carInfoName;
				editor.putString("carName", StaticValues.carName);
				editor.commit();
				// The caller tells outcomes apart by result code: 333 here and 888 for
				// PHONESUCCESS.
				MyCarAddActivity.this.setResult(333);
				MyCarAddActivity.this.finish();
				break;
			case HandlerValues.PHONESUCCESS:
				MyCarAddActivity.this.setResult(888);
				MyCarAddActivity.this.finish();
				break;
			}
		}
	};
	

}
