/*
 * Lists complaint records as complain_record_item rows showing AddTime, ComContent and a
 * reply-state label derived from ComStatus. A row is inflated only when convertView is null, and
 * later calls reuse it through the ViewHolder kept in its tag. The item list is kept by reference
 * from the constructor and is read directly by getCount, getItem and getView.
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
import com.beldabex.parkingfee.http.mode.ComplainRecrdList;

import java.util.List;

/**
 * 投诉与建议列表
 */
public class ComplainRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ComplainRecrdList.ComplainInfo> itemList;
	
	public ComplainRecordAdapter(Context con,List<ComplainRecrdList.ComplainInfo> items) {
		this.context = con;
		this.itemList = items;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			// Passing parent with attachToRoot false lets the layout's root layout parameters
			// apply without adding the row to the list, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.complain_record_item,parent, false);
			hodler.time=(TextView) convertView.findViewById(R.id.comlain_list_time);
			hodler.content=(TextView) convertView.findViewById(R.id.complain_list_tv_content);
			hodler.replyState=(TextView) convertView.findViewById(R.id.complain_list_tv_reply);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHolder) convertView.getTag();
		}
		ComplainRecrdList.ComplainInfo com = itemList.get(position);
		// Codes "1" and "2" share one color, and any unrecognised code is shown exactly like "2".
		// Codes "3", "4" and "5" use a second color. Every branch sets both text and color, so a
		// recycled row never keeps the previous record's state. Switching on a String compares
		// with equals, so a null ComStatus throws NullPointerException.
		switch (com.ComStatus) {
		case "1":
			hodler.replyState.setText("申请中");
			hodler.replyState.setTextColor(Color.parseColor("#E84930"));
			break;
		case "2":
			hodler.replyState.setText("处理中");
			hodler.replyState.setTextColor(Color.parseColor("#E84930"));
			break;
		case "3":
			hodler.replyState.setText("已结案");
			hodler.replyState.setTextColor(Color.parseColor("#61D189"));
			break;
		case "4":
			hodler.replyState.setText("已取消");					
			hodler.replyState.setTextColor(Color.parseColor("#61D189"));
			break;
		case "5":
			hodler.replyState.setText("已关闭");					
			hodler.replyState.setTextColor(Color.parseColor("#61D189"));
			break;
		default:
			hodler.replyState.setText("处理中");
			hodler.replyState.setTextColor(Color.parseColor("#E84930"));
			break;
		}
		hodler.time.setText(com.AddTime);
		hodler.content.setText(com.ComContent);
		return convertView;
	}
	class ViewHolder{
		TextView time;
		TextView replyState;
		TextView content;
	}
}
