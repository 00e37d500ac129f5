/*
 * Adapter showing search-history keywords, one per row, from a list it shares with the caller;
 * each row is inflated from popup_list_item3 once and then reused through the ViewHolder kept in
 * its tag.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

import java.util.List;

/**
 * 泊位搜索的历史记录，每行一个关键字
 */
public class SearchRecordsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference: the caller adds, removes and clears entries, then calls
	 * notifyDataSetChanged.
	 */
	private List<String> records;

	public SearchRecordsAdapter(Context context, List<String> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has popup_tx2 looked up; a recycled row reuses its
		// holder and only has its text replaced.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item3, parent, false);
			holder.record = (TextView) convertView.findViewById(R.id.popup_tx2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.record.setText(records.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView record;
	}

}
