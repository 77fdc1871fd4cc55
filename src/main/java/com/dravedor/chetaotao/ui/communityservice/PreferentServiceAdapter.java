/*
 * Binds vendor preferential-info items to list rows that show only the item's title. getView
 * inflates each row once, caches its title view in a ViewHolder, and keeps a map with the holder
 * and the current item as the row's tag. Tapping anywhere on a row reads the item back from that
 * tag and forwards it to the registered E_Listener as an E_Event named "convertView". refresh only
 * redraws, so new data must be written into the list given to the constructor.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class PreferentServiceAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 图片是否已经计算
	 */
	private boolean hasMeasured = false;

	/**
	 * 需要图片
	 */
	private boolean needImage = true;

	/**
	 * 数据集合
	 */
	private List<ShopDetailData.VenderPreferentialInfoList> list;

	/**
	 * Reassigned on every bind, so it only has meaning inside getView.
	 */
	ViewHolder holder = null;
	/**
	 * Never assigned in this class, so it is null; it only seeds the "data" entry of a new row's
	 * map before getView overwrites that entry.
	 */
	private ShopData newsDta;

	// 自定义集合监听
	E_Listener listener;

	public PreferentServiceAdapter(final Context mContext,
								   final List<ShopDetailData.VenderPreferentialInfoList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public PreferentServiceAdapter(final Context mContext,
								   final List<ShopDetailData.VenderPreferentialInfoList> list,
								   boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}

	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void addEListener(E_Listener dls) {
		listener = dls;
	}

	/**
	 * Events are dropped silently when no listener has been set.
	 */
	public void notifyDemoEvent(E_Event event) {
		if (listener != null) {
			listener.demoEvent(event);
		}
	}

	@Override
	public int getCount() {
		// The list must be non-null, otherwise this throws a NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {
		if (convertView == null) {// 之前没有加载过，那就加载一次

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.service_preferent_item, null);

			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.title);

			Map<String, Object> convert = new HashMap<String, Object>();
			convert.put("type", holder);
			convert.put("data", newsDta);

			convertView.setTag(convert);

		} else {
			// 之前加载过，那就取存储的数据
			holder = (ViewHolder) ((HashMap<String, Object>) convertView
					.getTag()).get("type");
		}
		// Reads the item from the clicked row's tag when the click happens, so a recycled row
		// reports the item it currently shows.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShopDetailData.VenderPreferentialInfoList reData=(ShopDetailData.VenderPreferentialInfoList)((HashMap<String, Object>) arg0
						.getTag()).get("data");

				notifyDemoEvent(new E_Event("convertView",reData));
			}
		};

		// Local item for this position; it shadows the null field of the same name.
		ShopDetailData.VenderPreferentialInfoList newsDta = list.get(position);

		holder.title.setText(newsDta.getTitle());


		// This is the same map object already on convertView, so these puts change the tag in
		// place and replace any previous position's item.
		Map<String, Object> convert = (HashMap<String, Object>) convertView.getTag();
		convert.put("type", holder);
		convert.put("data", newsDta);

		// Stores the same map object again; the item is already in it after the puts above.
		convertView.setTag(convert);

		// The whole row is the click target here.
		convertView.setOnClickListener(ocl);
		return convertView;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and formats it as month, day, hour and minute; the two
	 * patterns differ only in month zero-padding. If parsing fails, the stack trace is printed and
	 * the current time is formatted.
	 */
	public String timeTOString(String time){
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("MM");
		Date date = new Date();
		try {
			date = format1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String monthText = format2.format(date);
		if (monthText=="11"||monthText=="12"||monthText=="10") {
			dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		}else {
			dateFormat = new SimpleDateFormat("M-dd HH:mm");
		}
		return dateFormat.format(date);
	}

	/**
	 * Caches the title view so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView title;

	}

	int width;

	private ImageView img;
	private String imgs;
	private SimpleDateFormat dateFormat;
	/**
	 * Only redraws; with no list parameter, the caller must change the list passed to the
	 * constructor for new items to appear.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
