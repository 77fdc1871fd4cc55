/*
 * Fills a list with one row per conversation from a List<MessageData>. Each row shows the other
 * member's nickname and avatar, a formatted time, the last message and an unread count. getView
 * binds each row and stores a tag map holding the ViewHolder and the current MessageData on the
 * row view. The shared click listener reads that map back and sends an E_Event to the single
 * listener set through addEListener. timeTOString turns the stored timestamp into the short label
 * shown in the row.
 */
package com.dravedor.chetaotao.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.message.MessageData;
import com.dravedor.chetaotao.ui.main.MainActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageData> list = null;
	private boolean hasMeasured = false;
	private boolean needImage = true;
	private ImageView img;
	private String imgs;
	private MessageData newsDta;
	/**
	 * Only one listener is held: addEListener replaces any earlier one, and while it is null
	 * notifyDemoEvent drops every event.
	 */
	E_Listener dl;
	public void addEListener(E_Listener dls) {
		this.dl = dls;
	}
	private SimpleDateFormat format;
	
	int width;

	public MessageAdapter(Context mContext, List<MessageData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public MessageAdapter(Context mContext, List<MessageData> list,
			boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row looks up its views once and keeps them in a ViewHolder inside a HashMap tag,
		// while a recycled row takes that holder back from its tag instead of searching the layout
		// again.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.imgBtn = (ImageView) convertView.findViewById(R.id.imgBtn);
			// 评论点赞布局
			holder.repLayout1 = (LinearLayout) convertView
					.findViewById(R.id.repLiner1);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
		
			HashMap<String,Object> convert = new HashMap<String,Object>();	
			convert.put("type", holder);
			holder.imgLiner = (LinearLayout) convertView.findViewById(R.id.imgLiner);
			convert.put("data", newsDta);
			convertView.setTag(convert);
		}else{
			HashMap<String,Object> convert = (HashMap<String,Object>)convertView.getTag();
			holder = (ViewHolder) convert.get("type");
		}

		// Reads the tag map of the clicked row. A "type" of "img" sends an event carrying the
		// clicked view, and anything else sends an event labelled "convertView"; both carry the
		// row's MessageData.
		View.OnClickListener ocl= new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,Object> mm = (HashMap<String,Object>)v.getTag();
				String type = mm.get("type").toString();
				MessageData  reData = (MessageData)mm.get("data");
				if(type.equals("img")){
					notifyDemoEvent(new E_Event(v,reData));
				}else{
					notifyDemoEvent(new E_Event("convertView",reData));
				}
			}
		};

		MessageData newsDta = list.get(position);
		holder.name.setText(newsDta.getToMemberField()!=null?newsDta.getToMemberField().getNickName():"");
		holder.time.setText(timeTOString(newsDta.getDateline()));
		holder.content.setText(newsDta.getLastMsg());
		
		// Recycled rows keep their previous image, so the default icon is set explicitly when the
		// member is missing or its avatar is null or empty.
		if(newsDta.getToMemberField()!=null&&newsDta.getToMemberField().getAvatar()!=null&&!""
				.equals(newsDta.getToMemberField().getAvatar())){
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,holder.imgBtn,
					newsDta.getToMemberField().getAvatar(), true);
			
		}else{
			holder.imgBtn.setImageResource(R.drawable.user_icon);
		}
		// A zero count hides the badge with GONE so it takes no space in the row; any other value
		// is shown as text.
		if(newsDta.getCount()!=0){
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(newsDta.getCount()+"");
			MainActivity m  =  new MainActivity();
			m.chatImgVisible();
		}else{
			holder.count.setVisibility(View.GONE);
		}
		// Rewritten on every bind so that a recycled row's "data" entry points at this position's
		// MessageData rather than the one it showed before, which is what the click listener
		// reports.
		Map<String,Object> convert = (HashMap<String,Object>)convertView.getTag();	
		convert.put("type", holder);
		convert.put("data", newsDta);
		convertView.setTag(convert);
		convertView.setOnClickListener(ocl);
		return convertView;
	}
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss". If parsing fails, the error is printed and the current time is
	 * formatted instead. The result is month-day plus hours-minutes: the pattern "M-dd HH:mm"
	 * drops a leading zero from the month, while "MM-dd HH:mm" keeps it.
	 */
	public String timeTOString(String time){
		SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		SimpleDateFormat format2=new SimpleDateFormat("MM");
		Date date = new Date();  
		try {
			date = format1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	String str2=format2.format(date);
	String str="";
	if(str2!="11"&&str2!="12"&&str2!="10"){
		format=new SimpleDateFormat("M-dd HH:mm");  
		str=format.format(date);
	}else{
		format=new SimpleDateFormat("MM-dd HH:mm");  
		str=format.format(date);
	}
		return str;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		LinearLayout repLayout1;
		LinearLayout imgLiner;
		ImageView imgBtn;
		TextView name;
		TextView realName;
		TextView time;
		TextView content;
		TextView count;
		TextView subject;
	}

	public void notifyDemoEvent(E_Event d) {
		if (dl != null)
			dl.demoEvent(d);
	}
}
