/*
 * Expandable list adapter for invoice history, built from two parallel lists of string lists:
 * group i is groupList.get(i) and its children are childList.get(i). Group rows are inflated once
 * and reused, while child rows are new TextViews on every call. With childList null,
 * getChildrenCount reports 0, so the list never asks for a child view.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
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

	public StatusExpandAdapter(Context context, List<List<String>> childList,
			List<List<String>> groupList) {
		this.context = context;
		this.childList = childList;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: childList [[a, b], []] gives 2 children for group 0 and none for group 1; a
		// childList shorter than groupList throws for the groups it lacks.
		return childList == null ? 0 : childList.get(groupPosition).size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.explist_stop_group_item, parent, false);
		}
		// Each group entry needs at least two items: index 0 is the date range shown as the name,
		// and index 1 is the print count appended to the 打印次数： label.
		List<String> gdata = groupList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.group_namestop)).setText(gdata.get(0));
		((TextView) convertView.findViewById(R.id.group_expendstop)).setText("打印次数：" + gdata.get(1));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(childList.get(groupPosition).get(childPosition));
		return text;
	}

}
