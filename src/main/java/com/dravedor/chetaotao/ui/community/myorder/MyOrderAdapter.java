/*
 * Renders orders as rows over the list reference it is given, which the owning screen mutates
 * before calling refresh. Each row's tag is a map holding its ViewHolder under "type" and its
 * current order under "data". The comment area's tag map holds "liner" under "type". One click
 * listener per row reads the clicked view's tag and forwards the order to the single registered
 * E_Listener. The event source is the clicked view for the comment area, or the string
 * "convertView" for the row itself.
 */
package com.dravedor.chetaotao.ui.community.myorder;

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
import com.dravedor.chetaotao.logic.response.community.myorder.MyOrderData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;
import com.dravedor.chetaotao.util.commonutil.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends BaseAdapter{

	private Context mContext;
	private List<MyOrderData> list;
	private MyOrderData newsDta;
	/**
	 * Keeps the caller's list reference rather than a copy, so changes made by the caller appear
	 * after notifyDataSetChanged.
	 */
	public MyOrderAdapter(Context mContext, List<MyOrderData> list) {
		super();
		this.mContext = mContext;
		this.list = list;

	}
	
	

	 private ImageView img;
	private String imgs;	

	public MyOrderAdapter(Context mContext, 
			List<MyOrderData> list,boolean needImage) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}

	private boolean hasMeasured = false;
	private boolean needImage = true;
	private SimpleDateFormat format;
	@Override
	public int getCount() {
		return list.size();
	}

	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}
	
	// 刷新
	public void refresh(List<MyOrderData> list) {
		// Swaps in a new backing list reference before redrawing.
		this.list = list;
		
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
  
		
	E_Listener dl;

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addEListener(E_Listener dls) {
		this.dl = dls;

	}

	public void notifyDemoEvent(E_Event event) {
		// Events are dropped when no listener has been registered.
		if (dl != null) {
			dl.demoEvent(event);
		}
	}
	int width;

	ViewHolder holder = null;
	
	// 创建View方法
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	
			
		if (convertView == null) {
		
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.type_liner = (LinearLayout) convertView.findViewById(R.id.type_liner);
			
			

			// A new row stores its holder in a tag map; the "data" entry is overwritten with the
			// current order further down.
			Map<String, Object> map = new HashMap<String, Object>(); 
			
			map.put("type", holder);
			map.put("data", this.newsDta);
			
			convertView.setTag(map);
		
		} else {


			Map<String, Object> map = (Map<String, Object>) convertView.getTag();
			holder = (ViewHolder) map.get("type"); 

		}
		
		View.OnClickListener ocl = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Map<String, Object> map = (Map<String, Object>) v.getTag(); 
				
				// For the row's own tag, "type" holds a ViewHolder, whose toString is not "liner",
				// so row taps take the else branch.
				String type = map.get("type").toString();
				
				MyOrderData reData =  (MyOrderData) map.get("data");
				
				if(type.equals("liner"))
				{
					
					notifyDemoEvent(new E_Event(v, reData));
					
				}
				
				
				
				else
					notifyDemoEvent(new E_Event("convertView", reData));
				
			}
		};
		
		MyOrderData newsDta = list.get(position);
		
		
		
		
		
		holder.name.setText(newsDta.getVenderServiceWashcar().getTitle());
		holder.shop_name.setText(newsDta.getVenderServiceWashcar().getVenderInfo().getName());
		
		AsyncImageLoader.getInstance(mContext).displayBitmap(
				mContext,holder.img,
				newsDta.getVenderServiceWashcar().getVenderInfo().getImg(),true);
		
		 holder.time.setText(StringUtil.timeTOString(newsDta.getInTime()));
		
		 
		 
		 
		 // commentId "0" means the order has not been commented on, so the comment area is shown.
		 // Any other value, such as the "2" the list screen sets, shows it as completed.
		 if(newsDta.getCommentId().equals("0"))
		 {
			 
			 holder.type.setText("去评价");
			 
			 holder.type_liner.setVisibility(View.VISIBLE);
		 }
		 
		 else 
			 
		 {
			 holder.type.setText("已完成");
			 holder.type_liner.setVisibility(View.GONE);

		 }
		 

		Map<String, Object> map = new HashMap<String, Object>(); 
		
		map.put("type", "liner");
		map.put("data", newsDta);
		
		holder.type_liner.setTag(map);
		holder.type_liner.setOnClickListener(ocl);
		
		// Reuses the row's existing tag map and points "data" at this position's order, so a
		// recycled row reports the order it now shows, not the one it was created for.
		Map<String, Object> map2 = (Map<String, Object>) convertView.getTag();
		map2.put("type", holder);
		map2.put("data", newsDta);
		
		convertView.setTag(map2);
		convertView.setOnClickListener(ocl);
		
			return convertView;
	}

	
	class  ViewHolder
	{
		 TextView shop_name;
		 TextView  name;
		 TextView  time;
		 TextView  type;
		 ImageView  img;
		 LinearLayout type_liner;
		
	}
}
