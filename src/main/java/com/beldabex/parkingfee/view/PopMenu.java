/*
 * Builds a drop-down list inside a PopupWindow from three index-matched lists of names, icons and
 * check icons, which addItems fills. showAsDropDown records the selected row and refreshes the
 * adapter before showing, so getView puts the check icon on that row only. Row clicks go to the
 * listener set on the list, and dismissal goes to the listener set on the window.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
	/** The row drawn with its check icon; set by showAsDropDown. */
	private int selected = 0;
	private PopAdapter adapter = new PopAdapter();

	/**
	 * ScreenWidth and ScreeHeight become the window's width and height, in pixels as PopupWindow
	 * takes them.
	 */
	public PopMenu(Context context, int ScreenWidth, int ScreeHeight) {
		this.context = context;
		itemList = new ArrayList<String>();
		imgList = new ArrayList<Integer>();
		checkList = new ArrayList<Integer>();
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_park, null);
		listView = (ListView) view.findViewById(R.id.park_listView);
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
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
		// items sets the count, so img and checkImg need at least as many entries or the loop
		// throws ArrayIndexOutOfBoundsException; a second call appends after the earlier rows.
		for (int i = 0; i < items.length; i++) {
			itemList.add(items[i]);
			imgList.add(img[i]);
			checkList.add(checkImg[i]);
		}
	}

	/**
	 * 在anchor下方显示，selected为当前选中的行（显示勾选图标）
	 * */
	public void showAsDropDown(View anchor, int selected) {
		this.selected = selected;
		// Without this refresh, rows already drawn would keep the check icon of the previous
		// selection.
		adapter.notifyDataSetChanged();
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		popupWindow.showAsDropDown(anchor, 0, 0);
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
			// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
			// reuses the cached views.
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
			// The right drawable is cleared on every other row because a recycled view may still
			// carry the check from the row it showed before.
			holder.groupItem.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					position == selected ? checkList.get(position) : 0, 0);
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView img;
		}
	}
}
