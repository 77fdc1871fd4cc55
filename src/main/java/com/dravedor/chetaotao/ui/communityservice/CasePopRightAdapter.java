/*
 * Adapter for a popup list of plain strings. Each row is inflated from clas_year and given a fixed
 * height of rowHeight pixels and the full width. A YearViewLfet holder stored in the view's tag
 * keeps its text view, so recycled rows skip findViewById.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravedor.chetaotao.R;

import java.util.List;

/**
 * The text rows of a popup list, each rowHeight pixels high.
 */
public class CasePopRightAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	/**
	 * Row height in pixels, applied to every row.
	 */
	private int rowHeight;

	public CasePopRightAdapter(Context mContext, List<String> list, int rowHeight) {
		this.mContext = mContext;
		this.list = list;
		this.rowHeight = rowHeight;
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
		YearViewLfet holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's own root size is ignored and the params
			// below set the row size.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.clas_year, null);
			// Set only on a new view; recycled rows keep these params from when they were created.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
			holder = new YearViewLfet();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_clas_right);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the text is rebound.
			holder = (YearViewLfet) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		return convertView;
	}
}
