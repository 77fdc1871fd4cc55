/*
 * Builds standalone views for a chat screen: message bubbles, date separators and an empty dialog.
 * getChatView picks the right-side layout when the sender id equals StaticValues.id and the
 * left-side one otherwise, and each layout shows the message text in its body view.
 */
package com.dravedor.chetaotao.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.logic.response.message.ChatData;

public class ViewFactory {
	Context context;

	public ViewFactory(Context context) {
		this.context = context;
	}

	public View getChatView(ChatData mData) {
		View convertView = null;
		// StaticValues.id is the receiver of equals, so it must be non-null; a null getFromId
		// simply gives the left layout.
		if (StaticValues.id.equals(mData.getFromId())) {
			convertView = getChatRight(mData);
		} else {
			convertView = getChatLeft(mData);
		}
		return convertView;
	}

	/**
	 * 对方发送（左侧）
	 * 
	 * @param mData
	 * @return
	 */
	public View getChatLeft(ChatData mData) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.chat_left, null);
		TextView body = (TextView) convertView.findViewById(R.id.body);
		body.setText(mData.getMsg());
		return convertView;
	}

	/**
	 * 自己发送（右侧）
	 * 
	 * @param mData
	 * @return
	 */
	public View getChatRight(ChatData mData) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.chat_right, null);
		TextView body = (TextView) convertView.findViewById(R.id.body);
		body.setText(mData.getMsg());
		return convertView;
	}
	/**
	 * Dialog弹出框
	 * @return
	 * */
	public AlertDialog DialogView(){
		// Each call builds a new, empty AlertDialog from this context; nothing is cached between
		// calls.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog ad = null;
		if (ad == null) {
			ad = builder.create();
		}
		return ad;
	}
	/**
	 * 日期
	 * 
	 * @param s
	 * @return
	 */
	public View getDateView(String s) {
		// Inflated with a null parent and attachToRoot false, so the caller must add the returned
		// view itself.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.chat_time_item, null, false);
		TextView chatDate = (TextView) convertView
				.findViewById(R.id.chat_time_text);
		chatDate.setText(s);
		return convertView;
	}

}
