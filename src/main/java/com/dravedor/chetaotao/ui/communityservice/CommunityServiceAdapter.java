/*
 * Binds car-wash service entries to rows of service_recommend_item. Each row shows an icon, a
 * title, a current price and a struck-through original price, both prices suffixed with 元. As in
 * the other service adapters, getView reuses recycled rows through a ViewHolder in a tag map and
 * stores the current entry under "data". It also attaches a click listener that sends that entry
 * as an E_Event named "convertView" to the listener set with addEListener. Unlike those adapters,
 * refresh takes a new list and swaps it in before notifying the widget.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityServiceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced as a whole by refresh(list); getCount and getView read the current reference each
	 * time.
	 */
	private List<ShopDetailData.ServiceWashcarList> list;
	private SimpleDateFormat format;
	private ImageView img;
	private String imgs;
	private ShopData newsDta;
	private boolean hasMeasured = false;
	private boolean needImage = true;

	public CommunityServiceAdapter(Context mContext, List<ShopDetailData.ServiceWashcarList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public CommunityServiceAdapter(Context mContext, List<ShopDetailData.ServiceWashcarList> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}
	
	int  width ;

	/**
	 * Shared across calls. Each getView reassigns it from a new holder or from the recycled view's
	 * tag before use.
	 */
	ViewHolder holder = null;
	/**
	 * Holds a single listener: addEListener overwrites any earlier one, and notifyDemoEvent skips
	 * the call while it is null.
	 */
	E_Listener dl;

	public void addEListener(E_Listener dls) {
		dl = dls;
	}

	public void notifyDemoEvent(E_Event event) {
		if (dl != null) {
			dl.demoEvent(event);
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up child views only when no recycled row is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_recommend_item, null);
			holder = new ViewHolder();
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			holder.new_price = (TextView) convertView.findViewById(R.id.new_price);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.check_box = (ImageView) convertView.findViewById(R.id.check_box);
			

			// A map tag lets the row carry both its holder and its data; the "data" entry is
			// overwritten with the real entry later in getView.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", holder);
			map.put("data", newsDta);
			convertView.setTag(map);
		} else {
			holder = (ViewHolder) ((HashMap<String, Object>) convertView.getTag()).get("type");
		}

		//点击处理
		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the tag of the clicked row, which getView last filled with the entry
				// currently shown there.
				Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
				mm.get("type").toString();
				ShopDetailData.ServiceWashcarList reData = (ShopDetailData.ServiceWashcarList) mm.get("data");
				// Forwards the entry to the registered listener; with none set, the click does
				// nothing.
				notifyDemoEvent(new E_Event("convertView", reData));
			}
		};

		// This local shadows the field of the same name, so the tag map receives this position's
		// entry.
		ShopDetailData.ServiceWashcarList newsDta = list.get(position);
		/*布局数据设置*/
		if(newsDta.getIcon().equals("0")){
			// Icon "0" clears the image, "1" shows pic_06, and any other value shows pic_05. Every
			// branch sets the image, so a recycled row never keeps an old one.
			holder.img.setImageDrawable(null);
		}else if(newsDta.getIcon().equals("1")){
			holder.img.setImageResource(R.drawable.pic_06);
		}else{
			holder.img.setImageResource(R.drawable.pic_05);
		}
		holder.title.setText(newsDta.getTitle());
		// Prices are shown as returned with 元 appended, e.g. a pPrice of "25" displays as "25元".
		holder.new_price.setText(newsDta.getpPrice()+"元");
		holder.old_price.setText(newsDta.getmPrice()+"元");
		// Draws the original price with a strike-through line, setting it apart from the current
		// price.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		if(holder.repLayout1 != null){
			holder.repLayout1.removeAllViews();
		}
		
		Map<String, Object> map = (HashMap<String, Object>) convertView.getTag();
		map.put("type", holder);
		map.put("data", newsDta);
		convertView.setTag(map);
		// Each bind attaches a fresh listener, replacing the one left from the row's previous
		// position.
		convertView.setOnClickListener(ocl);// 设置点击监听
		return convertView;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss into month, day, hour and minute. If parsing fails, it prints the
	 * error and formats the current time.
	 */
	public String timeTOString(String time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("MM");
		Date date = new Date();
		try {
			date = format1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String str2 = format2.format(date);
		if (str2 != "11" && str2 != "12" && str2 != "10") {
			format = new SimpleDateFormat("M-dd HH:mm");
		} else {
			format = new SimpleDateFormat("MM-dd HH:mm");
		}
		return format.format(date);
	}

	/**
	 * Swaps in the given list reference and redraws, so callers may pass a freshly built list
	 * instead of changing the old one.
	 */
	public void refresh(List<ShopDetailData.ServiceWashcarList> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * getView fills img, title, old_price and new_price, and clears repLayout1 when it is present.
	 */
	class ViewHolder {
		ImageView choice;
		ImageView img;
		TextView subject;
		TextView replies;
		TextView address;
		LinearLayout imgLiner;
		LinearLayout repLayout1;
		
		TextView title;
		TextView old_price;
		TextView new_price;
		ImageView check_box;
	}
}
