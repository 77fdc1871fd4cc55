/*
 * Shows one order received as the serializable extra "myOrderData", with actions to add a comment
 * and to call the order's phone number. Leaving by the toolbar back or the back key sets the
 * result the same way. With payment 0 the result is 777. Otherwise the result is 999 with the
 * order attached, but only after a comment screen has returned 999. The comment screen is opened
 * with request 999, and its result flips the status text and sets backType.
 */
package com.dravedor.chetaotao.ui.community.myorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;

public class MyOrderDetailActivity extends Activity {
	private ImageView back,btnOK;
	private TextView title;
	private Context mContext;
	private   TextView    tradeNo,phoneNumber,plateNubmer,model,time,packages,payment_txt;
	/**
	 * Becomes 1 once the comment screen returns 999; on a payment-1 exit it decides whether the
	 * order is handed back to the caller.
	 */
	private int backType = 0;
	private MyOrderData myOrderData;
	private TextView type;
	 AlertDialog alertDialog ;
	private ImageView img;
	private int payment=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
		mContext=this;
	     // The intent must carry extras, since getExtras is dereferenced without a check.
	     myOrderData = (MyOrderData) getIntent().getExtras().getSerializable("myOrderData");
	     // getInt gives 0 when the extra is absent. The list screen passes "payment" 1, so its
	     // exits hand a commented order back; the booking screens pass none.
	     payment=getIntent().getExtras().getInt("payment");
		InitView();

		
	}
	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单详情");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With payment 0, the result is always 777 with an empty intent, whatever backType
				// holds.
				if (payment==0) {
					
					setResult(777, new Intent());
					
				}
				
				else 
				{
					
				if(backType==1)
				{
					Intent intent = new Intent();

					intent.putExtra("myOrderData", myOrderData);
					// Returns the order this screen received; the list screen then sets the
					// matching row's commentId itself.
					setResult(999, intent);
				}
				
				
				}
				finish();
			}
		});
		
		
		
		
		btnOK = (ImageView) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i= new Intent();
				i.setClass(mContext, AddCommentActivity.class);
				i.putExtra("myOrderData", myOrderData);
				startActivityForResult(i, 999);
				
			}
		});
		
		
		img = (ImageView) findViewById(R.id.img);
		AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, img, myOrderData.getVenderServiceWashcar().getVenderInfo().getImg(), true);
		
		tradeNo= (TextView) findViewById(R.id.tradeNo);
		tradeNo.setText(myOrderData.getTradeNo());
		
		phoneNumber=(TextView) findViewById(R.id.phone_number);
		phoneNumber.setText(myOrderData.getPhone());
		
		plateNubmer=(TextView) findViewById(R.id.plate_number);
		plateNubmer.setText(myOrderData.getCarNo());
		
		model=(TextView) findViewById(R.id.model);
		model.setText(myOrderData.getCarItem());
		
		
		
		time=(TextView) findViewById(R.id.time);
		time.setText(myOrderData.getInTime());
		
		packages=(TextView) findViewById(R.id.packages);
		packages.setText(myOrderData.getServiceTitle());
		
		
		type = (TextView) findViewById(R.id.type);
		// "0" means not yet commented; any other commentId counts as commented.
		if (myOrderData.getCommentId().equals("0")) {
			
			type.setText("未评价");
			
		} else {
			
			type.setText("已评价");
			
			
		}
		
		
		
		payment_txt= (TextView) findViewById(R.id.payment);
		payment_txt.setText(myOrderData.getPayType());
		
		
		phoneNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Sets the held order's status to "3" as soon as the number is tapped, before the
				// dialog is answered; that object is what a 999 exit returns.
				myOrderData.setStatus("3");
				alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("  确定拨打?")
				.setMessage("拨打电话"+phoneNumber.getText().toString()+"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the call-phone permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber.getText().toString()));
						  mContext.startActivity(intent);
						
					}					
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
				alertDialog.show();			
				
			}
		});
		
		
		
		


	}

	/**
	 * Back mirrors the toolbar back handler: it sets the same result and finishes. False is
	 * returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (payment==0) {
				
				setResult(777, new Intent());
				
			}
			
			else 
			{
				
			if(backType==1)
			{
				Intent intent = new Intent();

				intent.putExtra("myOrderData", myOrderData);
				setResult(999, intent);
			}
			
			
			}
			finish();

		}

		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child returning 999 marks the order as commented
		// here.
		if (resultCode==999) {
			
			type.setText("已评价");
			backType=1;
			
			
		}
	}
	
	
}
