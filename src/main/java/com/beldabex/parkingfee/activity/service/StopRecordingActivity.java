/*
 * Fetches the parking orders for the stored park number each time the screen resumes and shows
 * them in an expandable list grouped by the part of AddTime before its last "/", with every group
 * opened. The response arrives through the ResultHandler, which keeps the full list in getBillList
 * and passes it to parseList. parseList rebuilds childdate, which the child click listener later
 * reads by group and child position to fill the detail screen's extras. Tapping the header row
 * opens a PopMenu; choosing an item filters getBillList and runs parseList again, and closing the
 * menu restores the header title chosen there.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.ExpandStopAdapter;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResStopRecode;
import com.beldabex.parkingfee.http.mode.StopRecodeInfo;
import com.beldabex.parkingfee.view.PopMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 停车记录
 */
public class StopRecordingActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private LinearLayout stopDetail_linear;
	/**
	 * Holds one list per group, and in each group one nine-element list per order: AddTime,
	 * StartParkingTime, EndParkingTime, AreaName, SectionName, OrderStatus, BerthCode,
	 * BargainOrderCode and ArrearsPrice; the child click listener reads positions 3 to 8 by index,
	 * so this order must stay fixed.
	 */
	private List<List<List<Object>>> childdate;
	private ExpandableListView mListView;
	private ExpandStopAdapter adapt;
	private SettingPreferences sf;
	private int ScreenWidth;
	private int ScreenHeight;
	private PopMenu popMenu;
	private TextView head_title;
	/**
	 * Holds the position of the last chosen menu item and is passed as the second argument of
	 * showAsDropDown.
	 */
	private int status = 0;
	private ImageView stop_arrow;
	/**
	 * Holds the unfiltered list from the last successful response; each menu filter starts from
	 * it, so choosing filters one after another never narrows the results further.
	 */
	private List<StopRecodeInfo> getBillList;
	/**
	 * Holds the title that the dismiss listener writes back to the header; a menu choice replaces
	 * it with that item's label.
	 */
	private  String titleStr ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoprecording_layout);
		ParkApplication.getInstance().addActivity(this);
		// The screen size is copied before initView, because the PopMenu is built from these
		// values.
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();
	}

	private void initView() {
		LinearLayout head_line = ((LinearLayout) findViewById(R.id.stop_linear));
		Button back_btn = (Button) findViewById(R.id.back_btn);
		stopDetail_linear = (LinearLayout) findViewById(R.id.stopDetail_linear);
		head_title = (TextView) findViewById(R.id.head_title);
		stop_arrow = (ImageView) findViewById(R.id.stop_arrow);
		 titleStr = "停车记录";
		head_title.setText(titleStr);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		head_line.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.stop_explistview);
		mListView.setGroupIndicator(null);
		mListView.setOnChildClickListener(childClickListener);
		popMenu = new PopMenu(StopRecordingActivity.this, ScreenWidth,
				ScreenHeight);
		popMenu.addItems(ConfigInfo.POPULSTOP, ConfigInfo.IMGSHOWSTOP,
				ConfigInfo.IMGCHECKSTOP);
		// onResume reads the park number from sf, and it only runs after onCreate, so creating sf
		// last here is still early enough.
		sf = new SettingPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting in onResume rather than onCreate reloads the list whenever the screen comes
		// back to the front, for example after the detail screen closes.
		requestBilldetil(sf.getParkNo());
	}

	private void requestBilldetil(String parkuserid) {
		String url = HttpUrl.Server_Url
				+"/Index.aspx?versontype=1&t=transaction&method=getorderlist&parkuserid="
				+parkuserid;
		// The reply is parsed into a ResStopRecode and delivered to handler with request code 0.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,0, new ResStopRecode()));
	}

	private ResultHandler handler = new ResultHandler(StopRecordingActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a success message builds the list; any other message is passed to the base
			// handler and nothing else.
			if(msg.what ==RESPONSE_SUCCESS){
			ResStopRecode res = (ResStopRecode) msg.obj;
				getBillList = res.data.items;
				parseList(getBillList);
			}
		}
	};

	/**
	 * Removes duplicates in place and keeps the first occurrence of each, so the order is kept;
	 * for example [a, b, a] becomes [a, b].
	 */
	public static void removeDuplicateWithOrder(List<String> list) {
		Set<String> set = new HashSet<String>();

		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();

			if (set.add((String) element)) {
				newList.add((String) element);
			}

		}
		list.clear();
		list.addAll(newList);
	}
	public void parseList(List<StopRecodeInfo> getBillList){
		try {
			List<List<String>> group = new ArrayList<List<String>>();
			childdate = new ArrayList<List<List<Object>>>();
			List<String> groupList = new ArrayList<String>();
			List<List<Object>> child = new ArrayList<List<Object>>();
			// A null or empty list hides the list view and shows the empty-state layout instead.
			if (getBillList != null && getBillList.size() != 0) {
				stopDetail_linear.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// groupchage holds "@" plus the previous record's key, so a key goes into
				// groupList only when it differs from the record before it; the first pass
				// therefore adds one entry per run of equal keys.
				String groupchage = "@";
				for (int i = 0; i < getBillList.size(); i++) {
					List<Object> childList = new ArrayList<Object>();
					// The key is AddTime up to its last "/", so "x/y/z" gives "x/y"; if AddTime
					// has no "/", lastIndexOf returns -1 and substring throws, which ends in the
					// catch below.
					if (!groupchage.equals("@" + getBillList.get(i).AddTime.substring(
							0, getBillList.get(i).AddTime.lastIndexOf("/"))
							.trim())) {
						groupchage = "@"
								+ getBillList.get(i).AddTime.substring(0,
										getBillList.get(i).AddTime
												.lastIndexOf("/")).trim();
						groupList.add(getBillList.get(i).AddTime.substring(0,
								getBillList.get(i).AddTime.lastIndexOf("/"))
								.trim());
					}
					// The order of these adds sets the indices read by the child click listener.
					childList.add(getBillList.get(i).AddTime);
					childList.add(getBillList.get(i).StartParkingTime);
					childList.add(getBillList.get(i).EndParkingTime);
					childList.add(getBillList.get(i).AreaName);
					childList.add(getBillList.get(i).SectionName);
					childList.add(getBillList.get(i).OrderStatus);
					childList.add(getBillList.get(i).BerthCode);
					childList.add(getBillList.get(i).BargainOrderCode);
					childList.add(getBillList.get(i).ArrearsPrice);
					child.add(childList);

				}
				// The first pass only merges keys that sit next to each other, so keys that repeat
				// later are removed here.
				removeDuplicateWithOrder(groupList);
				// In the second pass, each group gathers every record whose key matches it,
				// wherever that record appears in the list.
				for (int i = 0; i < groupList.size(); i++) {
					List<List<Object>> childEverygroup = new ArrayList<List<Object>>();
					List<String> groupgetList = new ArrayList<String>();
					for (int j = 0; j < child.size(); j++) {
						if (groupList.get(i).equals(
								child.get(j)
										.get(0)
										.toString()
										.substring(
												0,
												child.get(j).get(0).toString()
														.lastIndexOf("/")))) {
							childEverygroup.add(child.get(j));
						}
					}
					groupgetList.add(groupList.get(i));
					// Each group entry is a two-element list: the key and the number of its
					// records as a string.
					groupgetList.add(childEverygroup.size() + "");
					group.add(groupgetList);
					childdate.add(childEverygroup);
				}
				adapt = new ExpandStopAdapter(StopRecordingActivity.this,
						group, childdate, this, StopRecordingActivity.this);
				mListView.setAdapter(adapt);
				// Every group is expanded so that all records show without tapping a header.
				for (int i = 0; i < groupList.size(); i++) {
					mListView.expandGroup(i);
				}

			} else {
				stopDetail_linear.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		
		} catch (Exception e) {
			e.getMessage();
			ConfigInfo.ShowMessAge(this, "数据解析出错");
		}
		
	}
	// 下拉菜单筛选停车记录
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("下拉菜单点击" + position);
			List<StopRecodeInfo> getSonBillList = new ArrayList<StopRecodeInfo>();
			// Position 0 shows everything; position 1 leaves out orders whose OrderStatus is "4";
			// any other position gives an empty list, which shows the empty-state layout.
			switch (position) {
			case 0:
				getSonBillList = getBillList;
				break;
			case 1:
				if(getBillList == null||getBillList.size()==0){
					break;
				}
				for(int i=0;i<getBillList.size();i++){
				if(!getBillList.get(i).OrderStatus.equals("4")){
					getSonBillList.add(getBillList.get(i));
				}
				}
				break;
			default:
				break;
			}
			// parseList replaces childdate, so later child clicks index into the filtered groups.
			parseList(getSonBillList);
			status = position;
			 titleStr = ConfigInfo.POPULSTOP[position];
			 popMenu.dismiss();
		}
	};
	//popwindow 隐藏的回调方法
   private PopupWindow.OnDismissListener ondismiss   = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			head_title.setText(titleStr);
			stop_arrow
			.setImageResource(R.drawable.billarrow_down);
		}
	};
	
	
	public ExpandableListView.OnChildClickListener childClickListener=new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        	Intent intent = new Intent(StopRecordingActivity.this, StopRecordOneActivity.class);
        	String bencode = childdate.get(groupPosition).get(childPosition).get(7).toString();
        	// Builds the place text as SectionName-AreaName(BerthCode).
        	String place = childdate.get(groupPosition).get(childPosition).get(4).toString()+"-"+childdate.get(groupPosition).get(childPosition).get(3).toString()+"("+childdate.get(groupPosition).get(childPosition).get(6).toString()+")";
        	String arrearsPrice = childdate.get(groupPosition).get(childPosition).get(8)
					.toString();
			intent.putExtra("bencode",bencode);
			intent.putExtra("status", childdate.get(groupPosition).get(childPosition).get(5).toString());
			intent.putExtra("place", place);
			intent.putExtra("arrearsPrice", arrearsPrice);
			startActivity(intent);
            return false;
        }
    };
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.stop_linear:
			// The arrow points up while the menu is open, and the dismiss listener sets it back
			// down.
			stop_arrow.setImageResource(R.drawable.billarrow_up);
			popMenu.setOnItemClickListener(popmenuItemClickListener);
			popMenu.setOnDismissListener(ondismiss);
			// The menu is anchored to the parent of the tapped header row.
			popMenu.showAsDropDown((View) v.getParent(), status);
			break;
		default:
			break;
		}
	}

}
