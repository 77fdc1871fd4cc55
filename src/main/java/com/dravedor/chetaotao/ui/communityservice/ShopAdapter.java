/*
 * Binds each ShopData in the list it was given to a service_shop_item row: name, address, optional
 * distance, a star image chosen from the shop's star value, and the shop image, loaded
 * asynchronously or replaced by a default icon. Each row's tag is a map that holds its ViewHolder
 * under "type" and its current ShopData under "data". A row click reads that map and forwards an
 * E_Event to the one listener set by addEListener. The adapter reads the caller's list directly,
 * so the caller changes the list and then calls refresh or notifyDataSetChanged. It also has
 * helpers to reformat a timestamp and to make a TextView's links open WebViewActivity.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
import com.dravedor.chetaotao.logic.response.community.service.ShopData;
import com.dravedor.chetaotao.ui.uicomponent.webview.WebViewActivity;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared across getView calls; it points only to the holder of the row currently being bound.
	 */
	ViewHolder holder = null;
	private ImageView img;
	private String imgs;
	private SimpleDateFormat format;
	private ShopData newsDta;
	private List<ShopData> list;
	private boolean needImage = true;
	private boolean hasMeasured = false;
	int width;

	public ShopAdapter(Context mContext, List<ShopData> list) {
		this.mContext = mContext;
		this.list = list;

	}

	public ShopAdapter(Context mContext, List<ShopData> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;

	}

	/**
	 * Only one listener is kept; addEListener replaces any earlier one.
	 */
	E_Listener dl;

	public void addEListener(E_Listener dls) {
		dl = dls;
	}

	public void notifyDemoEvent(E_Event event) {
		if (dl != null)
			dl.demoEvent(event);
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
	 * Inflates a row only when no recycled view is supplied; a recycled row reuses the holder in
	 * its tag map. The map's "data" entry is overwritten with the shop at this position, so a
	 * click reports the shop now shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.service_shop_item, null);
			holder = new ViewHolder();

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			holder.start = (ImageView) convertView.findViewById(R.id.start);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);	
			holder.distance_liner = (LinearLayout) convertView
					.findViewById(R.id.distance_liner);	

			holder.repLayout1 = (LinearLayout) convertView
					.findViewById(R.id.repLiner1);
			holder.imgLiner = (LinearLayout) convertView
					.findViewById(R.id.imgLiner);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.choice = (ImageView) convertView.findViewById(R.id.choice);
			Map<String, Object> convert = new HashMap<String, Object>();
			convert.put("type", holder);
			// A placeholder, overwritten with this position's shop further down before any click
			// can read it.
			convert.put("data", this.newsDta);
			convertView.setTag(convert);
		} else {
			holder = (ViewHolder) ((HashMap) convertView.getTag()).get("type");
		}
		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> mm = (HashMap<String, Object>) v.getTag();
				
					// A "type" of "img" sends the clicked view as the event source; any other
					// value sends the string "convertView", which ShopActivity treats as a row
					// tap.
					String type = mm.get("type").toString();

					ShopData reData = ((ShopData) mm.get("data"));
					if (type.equals("img")) {
						notifyDemoEvent(new E_Event(v, reData));
					} else {
						notifyDemoEvent(new E_Event("convertView", reData));
					}
			
			}
		};
		ShopData newsDta = list.get(position);
		holder.name.setText(newsDta.getName());
		holder.address.setText(newsDta.getAddress());
		// Shows the distance with a "km" suffix only when it is non-empty, so "3.2" displays as
		// "3.2km"; otherwise the whole distance area is hidden.
		if(newsDta.getDistance()!=null&&!newsDta.getDistance().equals("")){
			holder.distance.setText(newsDta.getDistance()+"km");
			holder.distance_liner.setVisibility(View.VISIBLE);
		}else{
			holder.distance_liner.setVisibility(View.GONE);
		}	
		// Star values step by 20 from "0" to "80" and map to star_00 to star_04; any other string,
		// such as "100", shows star_05.
		if (newsDta.getShopStar().equals("0")) {
			holder.start.setImageResource(R.drawable.star_00);
		} else if (newsDta.getShopStar().equals("20")) {
			holder.start.setImageResource(R.drawable.star_01);

		} else if (newsDta.getShopStar().equals("40")) {
			holder.start.setImageResource(R.drawable.star_02);

		} else if (newsDta.getShopStar().equals("60")) {
			holder.start.setImageResource(R.drawable.star_03);

		} else if (newsDta.getShopStar().equals("80")) {
			holder.start.setImageResource(R.drawable.star_04);

		} else {
			holder.start.setImageResource(R.drawable.star_05);

		}
		// A null or empty image URL shows the default icon; otherwise AsyncImageLoader fills the
		// view.
		if (newsDta.getImg() == null || "".equals(newsDta.getImg())) {
			holder.img.setImageResource(R.drawable.default_icon);
		} else {
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,
					holder.img, newsDta.getImg(), true);
		}

		// Reuses the tag map built at inflation and updates its entries for this position.
		Map<String, Object> convert = (HashMap<String, Object>) convertView
				.getTag();
		convert.put("type", holder);
		convert.put("data", newsDta);
		convertView.setTag(convert);
		convertView.setOnClickListener(ocl);

		return convertView;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and prints the month, day and time, for example
	 * "3-05 14:07" for month 3, day 5 at 14:07. If parsing fails, date keeps the current time from
	 * new Date().
	 */
	public String timeTOString(String time) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("MM");

		// 现在创建 Date 对象
		String str = "";
		Date date = new Date();
		try {
			date = format1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String str2 = format2.format(date);
		if (str2 == "11" || str2 == "12" || str2 == "10") {
			format = new SimpleDateFormat("MM-dd HH:mm");
		} else {
			format = new SimpleDateFormat("M-dd HH:mm");
		}
		str = format.format(date);
		return str;

	}

	class ViewHolder {
		ImageView start;
		ImageView img;
		TextView name;
		TextView time;
		TextView content;
		TextView replies;
		TextView subject;
		ImageView choice;
		TextView address;
		TextView distance;		
		LinearLayout distance_liner;
		LinearLayout repLayout1;
		LinearLayout imgLiner;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Acts only when the text is already Spannable. It copies the text, clears every span and
	 * places a MyURLSpan over each former URLSpan's range, so tapping a link opens
	 * WebViewActivity; any other spans are dropped.
	 */
	public void TextViewWeb(TextView textView) {
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * Starts WebViewActivity through the adapter's context and passes the link in the "url" extra.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("url", mUrl);
			mContext.startActivity(intent);
		}
	}

}
