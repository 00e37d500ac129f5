package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

import java.util.List;

/**
 * 发票历史：组行为 [日期范围, 打印次数]；子行每项一段文字。
 * 子列表可以为 null，这时每组没有子行。
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<List<String>> childList;
	private List<List<String>> groupList;
	private LayoutInflater mInflater;

	public StatusExpandAdapter(Context context, List<List<String>> childList,
			List<List<String>> groupList) {
		this.context = context;
		this.childList = childList;
		this.groupList = groupList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 0 when the child list is null, shorter than the groups, or null for this group.
		if (childList != null && childList.size() > groupPosition && childList.get(groupPosition) != null) {
			return childList.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explist_stop_group_item, parent, false);
			holder = new GroupViewHolder();
			holder.nameTextView = (TextView) convertView.findViewById(R.id.group_namestop);
			holder.countTextView = (TextView) convertView.findViewById(R.id.group_expendstop);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		List<String> gdata = groupList.get(groupPosition);
		holder.nameTextView.setText(gdata.size() > 0 ? gdata.get(0) : "");
		holder.countTextView.setText(gdata.size() > 1 ? "打印次数：" + gdata.get(1) : "");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView instanceof TextView) {
			text = (TextView) convertView;
		} else {
			text = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					context.getResources().getDisplayMetrics());
			text.setPadding(padding, padding / 2, padding, padding / 2);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setTextColor(Color.parseColor("#666666"));
			text.setBackgroundColor(Color.WHITE);
		}
		text.setText(childList.get(groupPosition).get(childPosition));
		return text;
	}

	public class GroupViewHolder {
		private TextView nameTextView;
		private TextView countTextView;
	}

}
