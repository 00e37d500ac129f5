/*
 * Binds a list of ResRoadList.RoadInfo entries to list rows, each showing the entry's SectionName
 * and its BerthVacant count as rewritten by formatNumbers. Each getView call inflates a new
 * listitem_benthsearch row and fills its two text views. The constructor keeps the caller's list
 * by reference, so changes made to that list appear after the adapter is refreshed.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.mode.ResRoadList;

import java.util.List;

public class AddrssAdapter extends BaseAdapter {

	Context context = null;
	List<ResRoadList.RoadInfo> list = null;

	public AddrssAdapter(Context context, List<ResRoadList.RoadInfo> roadList) {
		this.context = context;
		this.list = roadList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		View view = LayoutInflater.from(context).inflate(R.layout.listitem_benthsearch, null);
		holder.benth_text = (TextView) view.findViewById(R.id.benth_text);
		holder.benth_counts = (TextView) view.findViewById(R.id.benth_counts);
		view.setTag(holder);

		holder.benth_text.setText(list.get(position).SectionName);

		// Only a one-character result gets the accent color. After formatNumbers that happens for
		// "0" or for a null or empty value, because "1" to "9" are padded to two characters.
		if (formatNumbers(list.get(position).BerthVacant).length() == 1) {
			holder.benth_counts.setTextColor(Color.parseColor("#ef7c46"));
		}
		holder.benth_counts.setText(formatNumbers(list.get(position).BerthVacant));

		return view;
	}

	/**
	 * Left-pads values from 1 to 9 with a zero: "7" gives "07", while "12", "0" and "-4" come back
	 * unchanged, and null or "" gives "0". Non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static String formatNumbers(String num) {
		String count = "0";
		if (num != null && !num.equals("")) {
			int number = Integer.parseInt(num);
			if (10 > number && number > 0) {
				count = "0" + number;
			} else {
				count = num;
			}
		}
		return count;
	}

	class ViewHolder {
		TextView benth_text;
		TextView benth_counts;
	}
}
