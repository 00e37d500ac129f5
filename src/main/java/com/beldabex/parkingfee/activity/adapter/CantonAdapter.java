/*
 * Shows CantonInfo names as popup_list_item rows and marks the selected ones with a dark
 * background. A row counts as selected when the map passed in holds a non-null value under its
 * position. The caller changes the selection by editing that shared map and then refreshing the
 * adapter. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.mode.ResCantonList;

import java.util.HashMap;
import java.util.List;

public class CantonAdapter extends BaseAdapter{

	private Context context;
	private List<ResCantonList.CantonInfo> cantonList;
	/**
	 * Keyed by row position. Only the presence of a value is tested, and the value itself is never
	 * read here.
	 */
	private HashMap<Integer,Integer> map;
	
	public CantonAdapter(Context context,List<ResCantonList.CantonInfo> cantons,HashMap<Integer,Integer> selection) {
		this.context=context;
		this.cantonList=cantons;
		this.map = selection;
	}

	@Override
	public int getCount() {
		return cantonList.size();
	}

	@Override
	public Object getItem(int position) {
		return cantonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, null);
			holder.popupCheck = (TextView) convertView
					.findViewById(R.id.popup_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.popupCheck.setText(cantonList.get(position).CantonName);
		// Both branches set the background because a recycled row may still carry the color of the
		// canton it showed before.
		if(map.get(position)==null){
			holder.popupCheck.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holder.popupCheck.setBackgroundColor(context.getResources().getColor(R.color.popup_color_black));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView popupCheck;
	}

}
