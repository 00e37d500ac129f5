package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

import java.util.ArrayList;

/**
 * 标题下拉菜单（账单明细、停车记录）：每行一个图标和名称，上次选中的一行带勾选图标。
 */
public class PopMenu {

	private PopupWindow popupWindow;
	private ListView listView;
	private Context context;
	private ArrayList<String> itemList;
	private ArrayList<Integer> imgList;
	private ArrayList<Integer> checkList;
	private int ScreenGetHeight;
	/** The row drawn with its check icon; set by showAsDropDown. */
	private int selected = 0;
	private PopAdapter adapter;

	public PopMenu(Context context, int ScreenWidth, int ScreeHeight) {
		this.context = context;
		this.ScreenGetHeight = ScreeHeight;
		itemList = new ArrayList<String>();
		imgList = new ArrayList<Integer>();
		checkList = new ArrayList<Integer>();
		// The list sits at the top of a dimmed area that reaches the bottom of the screen; a tap
		// on the dimmed part closes the menu.
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.parseColor("#66000000"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		view.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		popupWindow = new PopupWindow(view, ScreenWidth, ScreeHeight);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 在这里必须得设置此PopupWindow背景才能点击编辑框以外的区域撤销该PopupWindow。
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 设置PopupWindow消失监听器
	 * */
	public void setOnDismissListener(PopupWindow.OnDismissListener ondismiss) {
		popupWindow.setOnDismissListener(ondismiss);
	}

	/**
	 * 添加Item监听器
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 添加多个item：名称、图标和选中时的勾选图标按下标一一对应
	 * */
	public void addItems(String[] items, int[] img, int[] checkImg) {
		for (int i = 0; i < items.length && i < img.length && i < checkImg.length; i++) {
			itemList.add(items[i]);
			imgList.add(img[i]);
			checkList.add(checkImg[i]);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在anchor下方显示，selected为当前选中的行（显示勾选图标）
	 * */
	public void showAsDropDown(View anchor, int selected) {
		this.selected = selected;
		adapter.notifyDataSetChanged();
		// Only the space below the anchor is used, so the window never has to move above it.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int height = ScreenGetHeight - location[1] - anchor.getHeight();
		if (height > 0) {
			popupWindow.setHeight(height);
		}
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		popupWindow.showAsDropDown(anchor, 0, 0);
		popupWindow.update(); // 刷新状态
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenupark_item, parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = ((TextView) convertView.findViewById(R.id.park_textView));
				holder.img = ((ImageView) convertView.findViewById(R.id.park_img));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			holder.img.setBackgroundResource(imgList.get(position));
			// Both branches set color and right icon, since a recycled row keeps its old ones.
			if (position == selected) {
				holder.groupItem.setTextColor(Color.parseColor("#3F8FD2"));
				holder.groupItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkList.get(position), 0);
			} else {
				holder.groupItem.setTextColor(Color.parseColor("#333333"));
				holder.groupItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView img;
		}
	}
}
