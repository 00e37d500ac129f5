/*
 * Fetches the user's bill details from the server, groups the entries by the part of AddTime
 * before its last "/", and shows each group with its income and expense totals in an expandable
 * list, with every group expanded. onCreate runs initView, which sends the request. The success
 * handler stores the full list in getBillList and passes it to parseList. parseList fills the
 * shared childdate field, which the child click listener indexes into. The title drop-down filters
 * getBillList by BillDetailsType, clears childdate and reparses it; its dismiss listener then sets
 * the title text and arrow.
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
import com.beldabex.parkingfee.activity.adapter.ExpandListAdapter;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.BillDetilsInfo;
import com.beldabex.parkingfee.http.mode.ResBillDetils;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.PopMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @explain:账单明细，账单明细再这里显示出来,一级账单列表，点击进入新活动二级账单列表
 */

public class BillDetailsActivity extends BaseActivity implements
		View.OnClickListener,View.OnLongClickListener {

	private ExpandableListView mListView;
	private TextView title;//标题
	private ImageView arrowImg;//标题的下拉图标
	private LinearLayout billDetail_linear;    //无账单的提醒
	/**
	 * Rows per group, in the same order as the adapter's groups; parseList only appends to it, so
	 * it must be cleared before every reparse or positions from older results would remain.
	 */
	List<List<List<Object>>> childdate = new ArrayList<List<List<Object>>>();
	private  List<BillDetilsInfo> getBillList;//中间临界量，账单列表
	private ExpandListAdapter adapt;
	private PopMenu popMenu;//下拉菜单
	/**
	 * Index of the last chosen menu item, passed to PopMenu.showAsDropDown; it starts at 0, the
	 * choice that shows the unfiltered list.
	 */
	private int status = 0;//设置下拉进上次的位置
	/**
	 * Written by the menu item listener and read by onDismiss, which shows the default title
	 * instead when this equals "全部".
	 */
	private String titleStr = "";//标题头的名字
	private int ScreenWidth;
	private int ScreenHeight;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detials_layout);
		ParkApplication.getInstance().addActivity(this);
		// Screen size comes from BaseActivity and is passed to the PopMenu constructor.
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();
		
	}

	/**
	 * 初始化view，显示网络数据
	 */
	private void initView() {
		
		title = (TextView) findViewById(R.id.head_title);
		titleStr = "账单明细";
		title.setText(titleStr);

		billDetail_linear = (LinearLayout) findViewById(R.id.billDetail_linear);
		LinearLayout head_line = (LinearLayout) findViewById(R.id.head_linear);

		arrowImg = (ImageView) findViewById(R.id.bill_arrow);
		Button back_btn = (Button) findViewById(R.id.bill_back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		head_line.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.explistview);
		mListView.setGroupIndicator(null);
		mListView.setOnChildClickListener(childClickListener);
		popMenu = new PopMenu(this,ScreenWidth,ScreenHeight);
		popMenu.addItems(ConfigInfo.POPULWINDOW, ConfigInfo.IMGSHOWINDOW,
				ConfigInfo.IMGCHECKWINDOW);
		SettingPreferences sf = new SettingPreferences(this);
		// The stored park number is sent as parkuserid, so this screen always lists that one
		// account's bills.
		requestBilldetil(sf.getParkNo());
	}
   /**
    * 网络请求账单明细，获取对应的账单
    * @param parkuserid 账户id
    */
	private void requestBilldetil(String parkuserid) {
		// The id is concatenated into the query string as given.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=getbilldetailslist&parkuserid="
				+ parkuserid;

		// The response is parsed into a ResBillDetils and delivered to handler, which reacts only
		// to RESPONSE_SUCCESS.
		RequstClient
				.get(this, url, new HttpResponseHandler(this, handler, 0,new ResBillDetils()));

	}
	/**
	 * 处理Message
	 */

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case RESPONSE_SUCCESS:
					
					ResBillDetils res = (ResBillDetils) msg.obj;
					// Keeps the full, unfiltered list, so every menu filter starts from all
					// entries and not from the last filtered result.
					getBillList = res.data.items;
					parseList(getBillList);
					break;

				default:
					break;
			}
		}

	};

	/**
	 * Removes later repeats in place and keeps the first occurrence of each value in its original
	 * order, e.g. ["a","b","a"] becomes ["a","b"]. It is needed because parseList records a key
	 * only when it differs from the previous entry's key, so keys that are not adjacent are added
	 * twice.
	 */
	public static void removeDuplicateWithOrder(List<String> list) {
		Set set  = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element)){
				newList.add(element);
			}
		}
		list.clear();
		list.addAll(newList);
	}

	/**
	 * 处理解析过后的网络数据，进行集合后显示到listview上
	 * @param getBillList 数据集合
	 */
	@SuppressWarnings("unchecked")
	public void parseList(List<BillDetilsInfo> getBillList) { //把数据拆分成group 和child
		try {

			List<String> groupList; //二级内容集合
			List<List<String>> group = new ArrayList<List<String>>();
			groupList = new ArrayList<String>();
			List<List<Object>> child = new ArrayList<List<Object>>();

			// A null or empty list shows the no-bill hint and hides the list view.
			if (getBillList!=null&&getBillList.size()!=0){
				billDetail_linear.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				// Holds "@" plus the previous entry's grouping key, so a key is added to groupList
				// only when it changes from one entry to the next.
				String groupchage = "@";//不可预见名字，防止出现同名字
				for(int i=0;i<getBillList.size();i++){
					// Each row stores, by index, 0 AddTime, 1 SectionName, 2 BillDetailsType, 3
					// DetailsPrice, 4 PriceType, 5 ChildID and 6 BerthCode. The totals and the
					// child click listener read these fixed positions.
					List<Object> childList = new ArrayList<Object>();//创建孩字泪记表
					//判断有没有字符相同
					if(!groupchage.equals("@"+getBillList.get(i).AddTime.substring(0,getBillList.get(i).AddTime.lastIndexOf("/")).trim())){
						groupchage = "@"+getBillList.get(i).AddTime.substring(0,getBillList.get(i).AddTime.lastIndexOf("/")).trim();
						groupList.add(getBillList.get(i).AddTime.substring(0,getBillList.get(i).AddTime.lastIndexOf("/")).trim()); //去除时分秒，分组
					}
					childList.add(getBillList.get(i).AddTime);
					childList.add(getBillList.get(i).SectionName);
					childList.add(getBillList.get(i).BillDetailsType);
					childList.add(getBillList.get(i).DetailsPrice);//金额
					childList.add(getBillList.get(i).PriceType);//-1:支出，1:收入
					childList.add(getBillList.get(i).ChildID);
					childList.add(getBillList.get(i).BerthCode);
					child.add(childList);
				}
				//分组日期去重，因为用存入数据进行重行乱序
				BillDetailsActivity.removeDuplicateWithOrder(groupList);
				//分完组了，开始归类收入出
				for(int i=0;i<groupList.size();i++){
					// 如果把childList初始化放在外层，就会出现变替换
					List<List<Object>> childEverygroup = new ArrayList<List<Object>>();
					List<String> groupgetList = new ArrayList<String>();
					double getMoney = 0;//收入每组
					double loseMoney= 0;//支出每组

					// Scans every row for each group and collects the rows whose AddTime, cut at
					// its last "/", equals the group key.
					for(int j=0;j<child.size();j++){
						if(groupList.get(i).equals(child.get(j).get(0).toString().substring(0,child.get(j).get(0).toString().lastIndexOf("/")))){
							childEverygroup.add(child.get(j));
						}
					}
					//循环变量每组的内容，进行金额的计算
					for(int t=0;t<childEverygroup.size();t++){

						// PriceType "1" adds the price to income; any other value adds it to
						// expense as stored. For example, rows (1,"10"), (-1,"3") and (1,"2.5")
						// give income 12.5 and expense 3.0.
						if(childEverygroup.get(t).get(4).toString().equals("1")){

							getMoney += Double.parseDouble(childEverygroup.get(t).get(3).toString());
						}else{
							loseMoney += Double.parseDouble(childEverygroup.get(t).get(3).toString());
						}
					}
					// A group row is [key, formatted income, formatted expense].
					groupgetList.add(groupList.get(i));
					groupgetList.add(MathsUtil.formatMoneyData(getMoney + ""));
					groupgetList.add(MathsUtil.formatMoneyData(loseMoney + ""));
					group.add(groupgetList);
					childdate.add(childEverygroup);
				}
				
				// A new adapter is built on each parse, over the freshly built group list and
				// childdate.
				adapt = new ExpandListAdapter(this, group, childdate,
						null,this);
				mListView.setAdapter(adapt);	
				
			// Expands every group so all rows are visible without tapping.
			for(int k=0; k<groupList.size(); k++){  
		        mListView.expandGroup(k);  
		        }
			} else {
					billDetail_linear.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);		
			}

			
		} catch (Exception e) {
			// An AddTime without "/" makes substring throw, and a price that does not parse as a
			// double throws as well; both land here and show a parse-error message.
			e.getMessage();
			ConfigInfo.ShowMessAge(this, "数据解析出错");
		}
	}

	/**
	 * Reads the type (index 2) and child id (index 5) of the tapped row from childdate and passes
	 * them to BillDetialOneActivity as extras. It returns false, so the click is not marked as
	 * handled.
	 */
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			Intent intent = new Intent(BillDetailsActivity.this,BillDetialOneActivity.class);
			//传分割有效，无效
			String type = childdate.get(groupPosition).get(childPosition).get(2).toString();
			String childid = childdate.get(groupPosition).get(childPosition).get(5).toString();
			intent.putExtra("type",type);
			intent.putExtra("childid",childid);
			startActivity(intent);
			return false;
		}
	};


	@Override
	public boolean onLongClick(View v) {
		// Returns false, so long clicks are not consumed.
		return false;
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.bill_back_btn: {
				finish();
				break;
			}
			case R.id.bill_realchild: {

				intent = new Intent(BillDetailsActivity.this, BillDetialOneActivity.class);
				startActivity(intent);
				break;
			}

			// Turns the arrow up, attaches both menu listeners, then shows the menu below the
			// getviewid view at the remembered position.
			case R.id.head_linear: {
				// 点击title显示下拉框效果图
				arrowImg.setImageResource(R.drawable.billarrow_up);
				popMenu.setOnItemClickListener(popmenuItemClickListener);
				popMenu.setOnDismissListener(ondismiss);
				popMenu.showAsDropDown(findViewById(R.id.getviewid), status);

				break;
			}


			default:
				break;
		}

	}

	/**
	 * title 下拉菜单单击事件的处理
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		// Position 0 takes the whole list. Positions 1 to 8 keep entries whose BillDetailsType
		// equals "1", "4", "5", "2", "3", "6", "7" and "8" respectively. The result replaces the
		// list contents, and then the chosen position and its title are remembered. A filter that
		// matches nothing shows the no-bill hint.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			System.out.println("下拉菜单点击" + position);

			List<BillDetilsInfo> getSonBillList = new ArrayList<BillDetilsInfo>();
			switch (position) {
			case 0:

				// Shares the getBillList reference rather than copying it.
				getSonBillList = getBillList;
				break;
			case 1:

				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("1")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 2:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("4")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;

			case 3:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("5")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 4:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("2")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 5:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("3")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 6:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("6")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 7:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("7")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;
			case 8:
				if (getBillList != null && getBillList.size() != 0) {
					for (int i = 0; i < getBillList.size(); i++) {
						if (getBillList.get(i).BillDetailsType.equals("8")) {
							getSonBillList.add(getBillList.get(i));
						}
					}
				}

				break;

			default:
				break;
			}
			// Must run before parseList, which appends to childdate; without it, group positions
			// passed to the child click listener would point at rows from the previous result.
			childdate.clear();// 清数据内容
			parseList(getSonBillList);
			status = position;
			// Set before dismiss so that onDismiss, triggered by dismissing the menu, shows the
			// new name.
			titleStr = ConfigInfo.POPULWINDOW[position];
			popMenu.dismiss();

		}
	};


	//下拉菜单关闭时，显示当前选中的名称
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {

		// Also runs when the menu closes without a selection; the title then shows the last chosen
		// name and the arrow returns to pointing down.
		@Override
		public void onDismiss() {

			if(titleStr.equals("全部")){
				title.setText("账单明细");
			}else {
				title.setText(titleStr);
			}
			arrowImg.setImageResource(R.drawable.billarrow_down);
		}

	};


}
