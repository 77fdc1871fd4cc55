/*
 * Adapter for a list of CityData rows showing each city's name. Each row's click is reported to
 * the single E_Listener set by addEListener, as an E_Event tagged "convertView" that carries that
 * row's CityData. With no listener set, taps do nothing.
 */
package com.dravedor.chetaotao.ui.login.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.logic.response.login.CityData;
import com.dravedor.chetaotao.util.E_Event;
import com.dravedor.chetaotao.util.E_Listener;

import java.util.List;

/**
 * City rows by name. A tap reaches the E_Listener as an event carrying the row's CityData.
 */
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<CityData> list;
	/**
	 * One listener only; a later addEListener call replaces the earlier one.
	 */
	E_Listener dl;

	public CityAdapter(Context mContext, List<CityData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void addEListener(E_Listener dls) {
		dl = dls;
	}

	public void notifyDemoEvent(E_Event event) {
		// No listener means the event is dropped silently.
		if (dl != null) {
			dl.demoEvent(event);
		}
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row view is created only when there is none to recycle; recycled rows are rebound
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_city_list_item, null);
		}
		// Final so the click listener captures this position's city, not a later one.
		final CityData cityData = list.get(position);
		((TextView) convertView.findViewById(R.id.city_name)).setText(cityData.getName());
		// A new listener is set on every bind, so a recycled row reports the city it now shows
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDemoEvent(new E_Event("convertView", cityData));
			}
		});
		return convertView;
	}
}
