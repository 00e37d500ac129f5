/*
 * ListView adapter over a caller-owned list of areas: each row is a popup_list_item whose
 * popup_check text shows AreaName, and rows are recycled through a ViewHolder stored in the view
 * tag.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.mode.ResAreaList;

import java.util.List;

/**
 * List of areas (streets) of a canton; each row shows the area name.
 */
public class AreaAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Kept by reference, so entries the caller changes show up after notifyDataSetChanged.
	 */
	private List<ResAreaList.AreaInfo> areaList;

	public AreaAdapter(Context context,List<ResAreaList.AreaInfo> areas) {
		this.context=context;
		this.areaList=areas;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the area, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse: inflate with attachToRoot false so
		// the parent's layout params apply, and keep the holder in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item, parent, false);
			holder.popupCheck = (TextView) convertView
					.findViewById(R.id.popup_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.popupCheck.setText(areaList.get(position).AreaName);
		return convertView;
	}

	class ViewHolder {
		TextView popupCheck;
	}

}
