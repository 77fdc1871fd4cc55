/*
 * Provides a settings screen with one switch that shows whether PushAgent push messages are
 * enabled. A tap toggles the agent according to the agent's own current state, not the switch's,
 * and the back arrow closes the screen.
 */
package com.dravedor.chetaotao.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.umeng.message.PushAgent;

public class PushActivity extends Activity {

	private Context mContext;
	private ImageView back;
	private Switch btnEnable;
	private PushAgent mPushAgent;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_push);
		this.mContext = this;
		InitView();

	}

	
	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		title =(TextView)findViewById(R.id.title);
		title.setText("通知设置");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mPushAgent = PushAgent.getInstance(mContext);
		btnEnable = (Switch) findViewById(R.id.btnEnable);
		// The switch starts from the agent's actual state, so it matches the setting that was
		// stored earlier.
		btnEnable.setChecked(mPushAgent.isEnabled());
		btnEnable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					if (mPushAgent.isEnabled())
						mPushAgent.disable();
					else
						mPushAgent.enable();
					}
			}
		});
	 }
	

}
