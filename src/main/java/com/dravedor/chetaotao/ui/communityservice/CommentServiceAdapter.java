/*
 * Binds a list of shop comments to rows of the service_comment_item layout. getView inflates a row
 * only when no recycled view is passed in, and keeps a ViewHolder of the row's child views in a
 * map set as the view's tag. It then fills the star image, nickname, time, text and avatar from
 * the comment at that position. The map's "data" entry is replaced with the bound comment on each
 * call, so the tag reflects the row now shown. A listener set through addEListener receives events
 * passed to notifyDemoEvent, and timeTOString reformats a date string into the shared format
 * field.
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
import com.dravedor.chetaotao.bitmapCache.AsyncImageLoader;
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

public class CommentServiceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing rows: getCount and getView read this list directly, so changes to it appear only
	 * after refresh is called.
	 */
	private List<ShopDetailData.Page.CommentList> list;
	private SimpleDateFormat format;
	private ImageView img;
	private String imgs;
	private ShopData newsDta;
	private boolean hasMeasured = false;
	private boolean needImage = true;

	public CommentServiceAdapter(Context mContext, List<ShopDetailData.Page.CommentList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public CommentServiceAdapter(Context mContext, List<ShopDetailData.Page.CommentList> list, boolean needImage) {
		this.mContext = mContext;
		this.list = list;
		this.needImage = needImage;
	}
	
	int  width ;

	/**
	 * Shared across calls. Each getView reassigns it, either to a new holder or to the one stored
	 * in the recycled view's tag, before any of its fields are read.
	 */
	ViewHolder holder = null;
	/**
	 * Holds a single listener: a later addEListener call replaces the earlier one, and
	 * notifyDemoEvent does nothing while it is null.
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
		// Views are inflated only when the widget supplies no recycled row; otherwise the holder
		// saved in the tag map avoids repeating the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_comment_item, null);
			holder = new ViewHolder();
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.start=(ImageView) convertView.findViewById(R.id.start);
		    holder.name=(TextView) convertView.findViewById(R.id.name);
		    holder.content=(TextView) convertView.findViewById(R.id.content);
		    holder.imgBtn = (ImageView) convertView.findViewById(R.id.imgBtn);

			// The tag is a map rather than the holder itself, so it can also carry the row's data
			// object; the "data" entry set here is replaced further down once the comment is
			// known.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", holder);
			map.put("data", newsDta);
			convertView.setTag(map);
		} else {
			holder = (ViewHolder) ((HashMap<String, Object>) convertView.getTag()).get("type");
		}

		ShopDetailData.Page.CommentList newsDta = list.get(position);
		
		// Star strings "0" through "4" pick star_00 to star_04; any other value, such as "5",
		// falls through to star_05.
		if(newsDta.getShopStar().equals("0")){
			holder.start.setImageResource(R.drawable.star_00);
		}else if(newsDta.getShopStar().equals("1")){
			holder.start.setImageResource(R.drawable.star_01);
		}else if(newsDta.getShopStar().equals("2")){
			holder.start.setImageResource(R.drawable.star_02);
		}else if(newsDta.getShopStar().equals("3")){
			holder.start.setImageResource(R.drawable.star_03);
		}else if(newsDta.getShopStar().equals("4")){
			holder.start.setImageResource(R.drawable.star_04);
		}else {
			holder.start.setImageResource(R.drawable.star_05);
		}

		// Without member info the name is set to empty, which also stops a recycled row from
		// showing the previous comment's nickname.
		holder.name.setText(newsDta.getMemberField() != null ? newsDta.getMemberField().getNickName() : "");
		holder.time.setText(newsDta.getInTime());
		holder.content.setText(newsDta.getAskContent());
		// The avatar is loaded asynchronously only for a non-empty URL; otherwise the user_icon
		// placeholder is set, so a recycled row does not keep an older avatar.
		if(newsDta.getMemberField()!=null&&newsDta.getMemberField().getAvatar()!=null&&!"".equals(newsDta.getMemberField().getAvatar())){
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext, holder.imgBtn,newsDta.getMemberField().getAvatar(),true);
		}
		else{
			holder.imgBtn.setImageResource(R.drawable.user_icon);
		}
		
		// Reuses the map attached at inflation, so the holder and the current comment stay
		// together on the view.
		Map<String, Object> map = (HashMap<String, Object>) convertView.getTag();
		map.put("type", holder);
		map.put("data", newsDta);
		convertView.setTag(map);
		return convertView;
	}

	/**
	 * Parses time as yyyy-MM-dd HH:mm:ss and reformats it to month, day, hour and minute. If
	 * parsing fails, the exception is printed and the current time from new Date() is formatted
	 * instead.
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
	 * Only notifies the widget, so callers must change the same list instance that was passed to
	 * the constructor.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	/**
	 * Caches the row's child views; getView fills time, start, name, content and imgBtn.
	 */
	class ViewHolder {
		TextView subject;
		TextView time;
		ImageView start;
	    TextView name;
	    TextView content;
	    ImageView imgBtn;
	}
}
