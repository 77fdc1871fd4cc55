/*
 * Binds maintenance service entries to rows of service_maintain_recommend_item, each showing a
 * title, a recommended price and the pic_05 image. getView reuses recycled rows through a
 * ViewHolder kept in a tag map, writes the current entry into that map's "data" slot, and installs
 * a click listener on the row. A click reads the entry back from the tag and forwards it as an
 * E_Event named "convertView" to the listener registered with addEListener. The click handler
 * therefore depends on getView having set the tag first.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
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

public class CommunityMaintainServiceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing rows. refresh only notifies the widget, so updates must go into this same list
	 * instance.
	 */
	private List<ShopDetailData.ServiceMaintainList> list;
	private SimpleDateFormat format;
	private ImageView img;
	private String imgs;
	private ShopData newsDta;
	private boolean hasMeasured = false;
	private boolean needImage = true;

	public CommunityMaintainServiceAdapter(Context mContext, List<ShopDetailData.ServiceMaintainList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public CommunityMaintainServiceAdapter(Context mContext, List<ShopDetailData.ServiceMaintainList> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}
	
	int  width ;

	/**
	 * Shared across calls. Each getView reassigns it from a new holder or from the recycled view's
	 * tag before using it.
	 */
	ViewHolder holder = null;
	/**
	 * Holds a single listener: addEListener replaces any earlier one, and events are dropped while
	 * it is null.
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
		// Inflates only when no recycled row is supplied; otherwise the stored holder is reused
		// without new lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_maintain_recommend_item, null);
			holder = new ViewHolder();
			holder.recom_carprice = (TextView) convertView.findViewById(R.id.recom_carprice);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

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
				// The clicked view is the row itself, so its tag is the map filled at the end of
				// getView. Its "data" entry is the entry bound when the click happens, not when
				// the listener was created.
				Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
				mm.get("type").toString();
				ShopDetailData.ServiceMaintainList reData = (ShopDetailData.ServiceMaintainList) mm.get("data");
				// Hands the entry to the registered listener; without one the click has no effect.
				notifyDemoEvent(new E_Event("convertView", reData));
			}
		};

		// This local shadows the field of the same name, so the tag map below receives this
		// position's entry.
		ShopDetailData.ServiceMaintainList newsDta = list.get(position);
		/*布局数据设置*/
		holder.img.setImageResource(R.drawable.pic_05);
		holder.title.setText(newsDta.getTitle());
		// The recommended price text is shown as returned, with no unit appended.
		holder.recom_carprice.setText(newsDta.getRecomCarprice());
		
		if(holder.repLayout1 != null){
			holder.repLayout1.removeAllViews();
		}
		
		Map<String, Object> map = (HashMap<String, Object>) convertView.getTag();
		map.put("type", holder);
		map.put("data", newsDta);
		convertView.setTag(map);
		// A new listener is attached on each bind, replacing the one from the row's previous
		// position.
		convertView.setOnClickListener(ocl);// 设置点击监听
		return convertView;
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss into month, day, hour and minute. On a parse failure it prints
	 * the error and formats the current time instead.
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
	 * Only notifies the widget; the list reference stays the one passed to the constructor.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	/**
	 * getView uses img, title and recom_carprice, and clears repLayout1 when it is present.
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
		TextView recom_carprice;
		
		TextView new_price;
	}
}
