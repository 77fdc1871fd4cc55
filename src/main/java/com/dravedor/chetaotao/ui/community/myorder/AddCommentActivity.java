/*
 * Screen where the user rates and reviews one order. It needs a serialized MyOrderData extra and
 * shows the vendor name taken from it. It keeps four scores in int fields that the rating bars
 * update. Ok builds a comment-save request from the order id, the vendor id, the four scores and
 * the typed text. The reply comes back through allNewsHandler, which either shows an error toast
 * or finishes with result 999 and the order attached.
 */
package com.dravedor.chetaotao.ui.community.myorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.HandlerValues;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;
import com.dravedor.chetaotao.log.ToastManager;
import com.dravedor.chetaotao.logic.request.RequestEntityFactory;
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.ui.ProgressActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class AddCommentActivity extends ProgressActivity implements RatingBar.OnRatingBarChangeListener {
	private ImageView back;
	private TextView title;
	private Context mContext;
	private TextView content;
	private TextView name;
	AlertDialog alertDialog;
	private Button btnOk;
	MyOrderData myOrderData;
	private RatingBar comment_rating_bar, attitude_rating_bar,
			environment_rating_bar, quality_rating_bar;
	/**
	 * Each score starts at 3, so a bar the user never touches is sent as 3 whatever the layout
	 * shows.
	 */
	private int comment = 3, attitude = 3, environment = 3, quality = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_comment_add);
		mContext = this;
		// The extra must be present before InitView runs, because InitView reads the vendor name
		// from it.
		myOrderData = (MyOrderData) this.getIntent().getExtras()
				.getSerializable("myOrderData");
		InitView();
	}

	public void InitView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("添加点评");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddCommentActivity.this.finish();
			}
		});
		name = (TextView) findViewById(R.id.name);
		name.setText(myOrderData.getVenderServiceWashcar().getVenderInfo()
				.getName());
		content = (TextView) findViewById(R.id.edit_content);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<NameValuePair> parameter;
				// The scores go to the factory in the order comment, environment, quality,
				// attitude, which differs from the order of the field declarations. The text is
				// sent as typed, even when it is empty.
				parameter = RequestEntityFactory.getInstance()
						.InforOrderCommentSaveFramEntity(
								StaticValues.token,
								myOrderData.getId(),
								myOrderData.getVenderServiceWashcar()
										.getVenderId(), comment, environment,
								quality, attitude, content.getText()
										.toString());
				StartNetRequest(parameter,
						ConnectionConstant.ORDERCOMMENTSAVEREQUEST,
						allNewsHandler, mContext);
			}
		});
		comment_rating_bar = (RatingBar) findViewById(R.id.comment_rating_bar);
		attitude_rating_bar = (RatingBar) findViewById(R.id.attitude_rating_bar);
		environment_rating_bar = (RatingBar) findViewById(R.id.environment_rating_bar);
		quality_rating_bar = (RatingBar) findViewById(R.id.quality_rating_bar);

		comment_rating_bar.setOnRatingBarChangeListener(this);
		attitude_rating_bar.setOnRatingBarChangeListener(this);
		environment_rating_bar.setOnRatingBarChangeListener(this);
		quality_rating_bar.setOnRatingBarChangeListener(this);

	}

	/**
	 * The dialog is dismissed on every reply, before any case runs.
	 */
	public Handler allNewsHandler = new Handler() {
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
			case HandlerValues.UNKNOWNERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.HTTPERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.DATAFORMATEERROR:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.COLLECTIONNEWSFAIL:
				ToastManager.ErrorRequestToast(mContext);
				break;
			case HandlerValues.PHONEFAIL:
				ToastManager.ShowToast(mContext, StaticValues.description);
				break;
			case HandlerValues.PHONESUCCESS:
				// The same order object is handed back so that the caller can tell which order
				// received the comment.
				Intent i = new Intent();
				i.putExtra("myOrderData", myOrderData);
				AddCommentActivity.this.setResult(999,i);
				AddCommentActivity.this.finish();
				break;
			}
		}
	};

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// All four bars share this listener, so the view id picks which score to update.
		switch (ratingBar.getId()) {
		case R.id.comment_rating_bar:
			// The float is truncated, so a half-star rating such as 3.5 is stored as 3.
			comment = (int) rating;

			break;
		case R.id.attitude_rating_bar:
			attitude = (int) rating;
			break;

		case R.id.environment_rating_bar:
			environment = (int) rating;
			break;
		case R.id.quality_rating_bar:
			quality = (int) rating;
			break;
		default:
			break;
		}

	}
}
