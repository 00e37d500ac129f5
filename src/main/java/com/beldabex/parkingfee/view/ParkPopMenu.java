/*
 * Wraps a PopupWindow holding a ListView of text rows with optional icons. itemList and imgList
 * are parallel lists that the inner adapter reads by position: addItems fills both, addItem fills
 * only the text list. The window size is fixed at construction, and showAsDropDown anchors it to a
 * view with a horizontal offset.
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
 * 泊位搜索
 * */
public class ParkPopMenu {
	private PopupWindow popupWindow;
	private ListView listView;
	private Context context;
	/**
	 * itemList sets the row count; imgList can be shorter, and rows past its end get no icon.
	 */
	private ArrayList<String> itemList;
	private ArrayList<Integer> imgList;
	private int ScreenGetWidth;
	private int ScreenGetHeight;

	public ParkPopMenu(Context context, int ScreenWidth, int ScreeHeight) {
		this.context = context;
		this.ScreenGetWidth = ScreenWidth;
		this.ScreenGetHeight = ScreeHeight;
		itemList = new ArrayList<String>();
		imgList=new ArrayList<Integer>();
		View view = LayoutInflater.from(context).inflate(
				R.layout.popmenu_park, null);
		listView = (ListView) view.findViewById(R.id.park_listView);
		// The adapter keeps no copy and reads itemList and imgList afresh for each row it builds.
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		// The window takes the given width and height in pixels.
		popupWindow = new PopupWindow(view, ScreenGetWidth, ScreenGetHeight);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		
		// 在这里必须得设置此PopupWindow背景才能点击编辑框以外的区域撤销该PopupWindow。
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		
	}

	/**
	 * Reports whether the popup is showing.
	 */
	public boolean getTouch() {
		return popupWindow.isShowing();
	}

	/**
	 * 设置PopupWindow消失监听器
	 * */
	public void setOnDismissListener(PopupWindow.OnDismissListener ondismiss) {
		popupWindow.setOnDismissListener(ondismiss);
	}

	/**
	 * 设置PopupWindow 的触摸监听器
	 * */
	public void setOnTouchinter(View.OnTouchListener onlistener) {

		popupWindow.setTouchInterceptor(onlistener);
	}

	/**
	 * 添加Item监听器
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 添加多个item
	 * */
	public void addItems(String[] items, int[] img) {

		// The loop runs over img.length, so items needs at least that many entries; extra titles
		// are not added, e.g. three titles with two icons give two rows.
		for (int i = 0; i < img.length; i++) {
			itemList.add(items[i]);
			imgList.add(img[i]);
		}

	}

	/**
	 * 添加单个item
	 * */
	public void addItem(String item) {
		// Icons pair with rows by position only, so text-only items should come after those added
		// with addItems.
		itemList.add(item);

	}
	public void showAsDropDown(View parent, int xOffset) {
		// xOffset is the horizontal offset from the anchor.
		popupWindow.showAsDropDown(parent, xOffset, 0);
		// Focus and outside touch are set after showing, and update applies them to the window
		// already on screen.
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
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
			// New rows keep their two views in a ViewHolder tag so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenupark_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = ((TextView) convertView.findViewById(R.id.park_textView));
				holder.img = ((ImageView) convertView.findViewById(R.id.park_img));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			// Rows added by addItem have no image: their icon is cleared.
			holder.img.setBackgroundResource(position < imgList.size() ? imgList.get(position) : 0);
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView img;
		}
	}
}
