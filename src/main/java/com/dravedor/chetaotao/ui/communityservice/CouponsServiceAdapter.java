/*
 * Binds a list of coupon items to list rows, each showing the item's title and an image that
 * follows the item's click flag. getView inflates a row once, caches its views in a ViewHolder,
 * and stores a map holding the holder and the current item as the row's tag. The same map is also
 * the check image's tag. Tapping the image reads the item back from that map and forwards it to
 * the registered E_Listener as an E_Event named "convertView". refresh swaps in a new list and
 * redraws.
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
import com.dravedor.chetaotao.logic.response.community.service.ShopDetailData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsServiceAdapter extends BaseAdapter {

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
	private List<ShopDetailData.Page.CouponsList> list;

	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only has
	 * meaning during that call.
	 */
	ViewHolder holder = null;
	/**
	 * Never assigned in this class, so it is null; it only seeds the "data" entry of a new row's
	 * map, which getView overwrites with the real item before returning.
	 */
	private ShopDetailData.Page.CouponsList newsDta;

	// 自定义集合监听
	E_Listener listener;

	public CouponsServiceAdapter(final Context mContext,
                                 final List<ShopDetailData.Page.CouponsList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public CouponsServiceAdapter(final Context mContext,
                                 final List<ShopDetailData.Page.CouponsList> list,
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
		// The list must be non-null once the adapter is in use, otherwise this throws a
		// NullPointerException.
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
					R.layout.service_coupons_item, null);

			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.check_box = (ImageView) convertView.findViewById(R.id.check_box);

			// The tag is a map rather than the bare holder so the row's item can travel with it:
			// key "type" holds the holder and key "data" holds the item.
			Map<String, Object> convert = new HashMap<String, Object>();
			convert.put("type", holder);
			convert.put("data", newsDta);

			convertView.setTag(convert);

		} else {
			// 之前加载过，那就取存储的数据
			holder = (ViewHolder) ((HashMap<String, Object>) convertView
					.getTag()).get("type");
		}
		// A new listener is built on every bind, but it reads the item from the clicked view's tag
		// when the click happens, not from this call's position.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Map<String, Object> tagMap = (HashMap<String, Object>) arg0
						.getTag();
				String type = tagMap.get("type").toString();

				ShopDetailData.Page.CouponsList reData=(ShopDetailData.Page.CouponsList)tagMap.get("data");


				notifyDemoEvent(new E_Event("convertView",reData));
			}
		};

		// Local item for this position; it shadows the null field of the same name.
		ShopDetailData.Page.CouponsList newsDta = list.get(position);

		holder.title.setText(newsDta.getTitle());
		// The image follows the item's click flag, so changing that flag and then redrawing
		// updates the row.
		if (newsDta.isClick()){
			holder.check_box.setImageResource(R.drawable.pic_10);

		}else {
			holder.check_box.setImageResource(R.drawable.pic_09);
		}

		// This is the same map object stored on convertView, so these puts change the row's tag in
		// place; for a recycled row they replace the previous position's item.
		Map<String, Object> convert = (HashMap<String, Object>) convertView.getTag();
		convert.put("type", holder);
		convert.put("data", newsDta);

		// The click target is the image, not the whole row.
		holder.check_box.setTag(convert);

		holder.check_box.setOnClickListener(ocl);
		return convertView;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and formats it as month, day, hour and minute; the two
	 * patterns differ only in whether the month is zero-padded. If parsing fails, the stack trace
	 * is printed and the current time is formatted instead.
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
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView title;
		ImageView check_box;

	}

	int width;

	private ImageView img;
	private String imgs;
	private SimpleDateFormat dateFormat;
	/**
	 * Replaces the backing list and redraws; the new list must not be null, because getCount reads
	 * its size.
	 */
	public void refresh(List<ShopDetailData.Page.CouponsList> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
