/*
 * Turns the activity's message list into rows that show each message's text and its send time,
 * with the replies field hidden. The adapter keeps the caller's list object as is, so rows the
 * activity adds to that list appear after refresh() or notifyDataSetChanged. Each recycled row
 * carries a map tag whose "type" key holds its ViewHolder. One listener, set through addEListener,
 * can receive E_Event notifications.
 */
package com.dravedor.chetaotao.ui.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.logic.response.community.GossipData;
import com.dravedor.chetaotao.logic.response.my.topic.NewsData;
import com.dravedor.chetaotao.logic.response.my.topic.TopicData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {

	private  Context  mContext;
	private List<NewsData> list;
	private TopicData newsDta;
	private String imgs;
	private ImageView img;
	int width;
	private SimpleDateFormat format;
	private boolean hasMeasured = false;
	private boolean needImage = true;
	ViewHolder holder = null;
	

	
	E_Listener dl;
	 

	

	public NewsAdapter(Context  mContext, List<NewsData> list) {
		this.mContext = mContext;
		this.list = list;

	}

	public NewsAdapter(Context  mContext, List<NewsData> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;

	}
	

	

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addEListener(E_Listener dl) {
		this.dl = dl;
	}

	/**
	 * With no listener set, the event is dropped.
	 */
	public void notifyDemoEvent(E_Event eve) {
		if (dl != null)
		dl.demoEvent(eve);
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

	/**
	 * The shared holder field is reassigned on every call, taken either from a newly inflated row
	 * or from the "type" entry of a recycled row's tag, before any view is filled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
 
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_topic_item, null);

			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replies = (TextView) convertView
					.findViewById(R.id.replies);

			holder.subject = (TextView) convertView
					.findViewById(R.id.subject);

			 
			 Map<String, Object> mm =new HashMap<String, Object>();
			 mm.put("type", holder);
			 mm.put("data", newsDta);
			convertView.setTag(mm);
		} else {
			Map<String, Object> mm = (HashMap<String, Object>) convertView
					.getTag();

			holder = (ViewHolder) mm.get("type");

		}
		
		View.OnClickListener titleClickListener =  new View.OnClickListener() {

			@Override
			public void onClick(View v2) {
				
				Map<String, Object> mm = (HashMap<String, Object>)v2.getTag();
				String strT = mm.get("type").toString();
			 
				GossipData reData = (GossipData)mm.get("data"); 
				if(strT.equals("img")){
					notifyDemoEvent(new E_Event(v2, reData));
					
				}else{
					notifyDemoEvent(new E_Event("convertView", reData));
				}
				
			
				
			}
		};
		
		
		 
		// The row is always filled from the list entry at this position, so a recycled view never
		// shows the text from its earlier row.
		NewsData newsDta = list.get(position);
	 
			holder.subject.setText(newsDta.getMessage());
		 
		
		holder.replies.setVisibility(View.GONE);
		
		holder.time.setText(timeTOString(newsDta.getDateline()));
		return convertView;
	}
	 
	// 转换time
		public  String  timeTOString(String time){
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 SimpleDateFormat sdff = new SimpleDateFormat("MM");
			 Date date = new Date();  
			try {
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String sy = sdff.format(date);
			if(sy =="11"||sy == "12"||sy == "10"){
				format = new SimpleDateFormat( "MM-dd HH:mm" );
			}else{
				format = new SimpleDateFormat( "M-dd HH:mm" );
			}
			return format.format(date);
		}
	// 刷新数据用的方法
	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView time;
		TextView replies;
		TextView address;
		ImageView imgBtn;
		LinearLayout repLayout1;
		LinearLayout imgLiner;
		private TextView subject;
		TextView name;
		TextView content;
	}

}
