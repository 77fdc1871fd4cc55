/*
 * Backs the offers list on the service screen. Each row shows a PreferentialList's image, title
 * and description, plus the vendor's distance in km when one is present. Row views are recycled
 * through a tag map that holds the ViewHolder under "holder" and the row's current item under
 * "pld". Each row's click listener reads "pld" from the tapped view's tag and forwards it with the
 * view, as an E_Event, to the one listener registered through addEListener.
 */
package com.dravedor.chetaotao.ui.community;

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
import com.dravedor.chetaotao.logic.response.community.carousel.PreferentialList;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityAdapter extends BaseAdapter {
	private Context mContext;
	private List<PreferentialList> list;
	ViewHolder holder = null;
	private PreferentialList preferentialList;
	/**
	 * Holds one listener; addEListener replaces any earlier one, and events are dropped while it
	 * is null.
	 */
	E_Listener dl;

	public void addEListener(E_Listener dls) {
		dl = dls;
	}

	public void notifyDemoEvent(E_Event event) { //事件传递
		if (dl != null) {
			dl.demoEvent(event);
		}
	}

	public CommunityAdapter(Context mContext, List<PreferentialList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view reuses its holder only when it carries the tag map; otherwise a fresh
		// row is inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			HashMap<String, Object> mp = (HashMap<String, Object>) convertView.getTag();
			holder = (ViewHolder) mp.get("holder");
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.offer_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.distance_liner = (LinearLayout) convertView.findViewById(R.id.distance_liner);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("holder", holder);
			m.put("pld", "");
			convertView.setTag(m);
		}
		
		preferentialList = list.get(position);
		System.out.println("CommunityAdapter"+position);
		// A null or empty image URL shows default_icon, which also replaces an image left on a
		// recycled row.
		if (preferentialList.getImg() != null && !("").equals(preferentialList.getImg())) {
			AsyncImageLoader.getInstance(mContext).displayBitmap(mContext,
					holder.img, preferentialList.getImg(), true);
		} else {
			holder.img.setImageResource(R.drawable.default_icon);
		}
		holder.title.setText(preferentialList.getTitle());
		holder.description.setText(preferentialList.getDescription());
		// The distance row is hidden when the value is null or empty, and otherwise shown with a
		// km suffix; for example, "2.5" appears as 2.5km.
		if (preferentialList.getVenderInfo().getDistance() != null
				&& !(preferentialList.getVenderInfo().getDistance()).equals("")) {
			holder.distance.setText((preferentialList.getVenderInfo().getDistance()) +"km");
			holder.distance_liner.setVisibility(View.VISIBLE);
		} else {
			holder.distance_liner.setVisibility(View.GONE);
		}
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,Object> m=(HashMap<String,Object>)v.getTag();
				notifyDemoEvent(new E_Event(v,(PreferentialList) m.get("pld")));
			}
		};
		// Updating pld on every bind makes a recycled row report the item now at its position, not
		// the one it was first built for.
		Map<String, Object> m = (HashMap<String, Object>) convertView.getTag();

		m.put("pld", preferentialList);
		convertView.setTag(m);
		convertView.setOnClickListener(ocl);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title, description, distance;
		LinearLayout distance_liner;
	}
}
