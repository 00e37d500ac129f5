/*
 * Lists parking berth sections returned by a keyword search and opens the details screen for the
 * one tapped. The search starts with an empty keyword in onCreate. New keywords come from the
 * separate search screen through onActivityResult, or from a district popup whose first list loads
 * cantons and whose second list loads the areas of the chosen canton. Every request reports to the
 * single ResultHandler with its own id in arg1: 0 for search, 1 for section details, 2 for cantons
 * and 3 for areas. That handler fills the result list, the popup adapters and the shared fields
 * list, cantonList, areaList and map.
 */
package com.beldabex.parkingfee.activity.parking;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.BenthSearchForResultActivity;
import com.beldabex.parkingfee.activity.adapter.AreaAdapter;
import com.beldabex.parkingfee.activity.adapter.BenthSearchAdapter;
import com.beldabex.parkingfee.activity.adapter.CantonAdapter;
import com.beldabex.parkingfee.http.CacheRequestTask;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.BenthSearchInfo;
import com.beldabex.parkingfee.http.mode.ResAreaList;
import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.http.mode.ResBenthSearch;
import com.beldabex.parkingfee.http.mode.ResCantonList;
import com.beldabex.parkingfee.http.mode.ResRoadInfo;
import com.beldabex.parkingfee.http.mode.ResRoadList;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索泊位Activity
 */
public class BenthSearchActivity extends BaseActivity implements OnClickListener {

	ListView SearchListView;
    EditText SearchEdit;
    private ListView popList1,popList2;
	List<BenthSearchInfo> list;
	private CantonAdapter cantonAdapter;
	private BenthSearchAdapter adapt;
	private TextView searchDistrct;
	/**
	 * Selection marker shared with CantonAdapter, mapping a clicked canton row position to 100; it
	 * is created only when the canton reply arrives, so it stays null until then.
	 */
	private HashMap<Integer, Integer> map;
	private PopupWindow popupWindow;
    
    double latitude = 0.0;
	double longitude = 0.0;

	private ResCantonList cantonList = null;
	private ResAreaList areaList = null;
	private ResRoadList roadList = null;
	/**
	 * Request code checked in onActivityResult for BenthSearchForResultActivity; KEYWORD below is
	 * the result extra that carries the typed keyword.
	 */
	public static final int REQUESTCODE = 1;
	public static final String KEYWORD = "keyword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.benth_search_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		// An empty keyword is sent as it is, so the first list is whatever the server returns for
		// a blank search.
		requestSearch("");
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("泊位搜索");

		Button back_btn = (Button) findViewById(R.id.back_btn);
		SearchListView = (ListView) findViewById(R.id.search_listview);

		SearchEdit = (EditText) findViewById(R.id.search_edit);
		SearchEdit.setClickable(true);
		// Not focusable, so tapping the field never opens the keyboard; the click reaches onClick,
		// which launches the separate search screen instead.
		SearchEdit.setFocusable(false);

		searchDistrct = (TextView) findViewById(R.id.berth_distrct);
		searchDistrct.setClickable(true);
		searchDistrct.setOnClickListener(this);

		SearchEdit.setOnClickListener(this);

		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	/**
	 * A new adapter is built for every result; the click listener captures this list, so a tap
	 * reads the SectionId from the list that was shown and sends it as request 1.
	 */
	private void showListView(final List<BenthSearchInfo> list) {
		adapt = new BenthSearchAdapter(BenthSearchActivity.this, list);
		SearchListView.setAdapter(adapt);
		SearchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				requestRoadDetails(list.get(position).SectionId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.berth_distrct:
			showWindow(searchDistrct);
			break;
		case R.id.search_edit:
		case R.id.search_btn:
			Intent intent=new Intent(BenthSearchActivity.this,BenthSearchForResultActivity.class);
			startActivityForResult(intent,REQUESTCODE);
			break;
		}
	}

	private void requestSearch(String keywords) {
	    String url = null;
        try {
            // Keywords are URL-encoded so that non-ASCII area names from the district popup
            // survive in the query string; if encoding throws, no request is sent and only a log
            // entry is made.
            url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getsectionbykeywords&keywords="
                    + URLEncoder.encode(keywords, "utf-8");
            RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
                    new ResBenthSearch()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TagUtil.showLogError(e.toString());
        }
	}

	private void requestRoadDetails(String id) {
		// Unlike requestSearch, the id is appended without URL encoding.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=berth&method=GetSectionById&SectionId=" + id;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,
				1, new ResRoadInfo()));
	}

	private void showWindow(View parent) {

		// The arrow flips up on every opening, and the dismiss listener below flips it back down.
		setDrawableRight(searchDistrct, R.drawable.arrow_up_tuan);
		// The popup is built only on the first call, and the canton request goes out only then, so
		// popList1 stays empty until reply 2 sets its adapter.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_view, null);
			popList1 = (ListView) view.findViewById(R.id.popup_list_view1);
			popList2 = (ListView) view.findViewById(R.id.popup_list_view2);

			// 创建一个PopuWidow对象
			int w = getScreenWidth();
			// Full screen width and 200 dp high; a background drawable is set because older
			// PopupWindow versions need one before an outside touch dismisses the window.
			int h = Environments.dip2px(this, 200);
			popupWindow = new PopupWindow(view, w, h, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			requestCantonList();
		}

		popList1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 作用是要保证每次只会有一项被选中，要实现这个，需要定义一个map
				map.clear();
				// Clearing first and then putting the clicked position leaves exactly one marked
				// row; that canton's id drives request 3, whose reply fills popList2.
				map.put(position, 100);
				cantonAdapter.notifyDataSetChanged();
				requestAreaList(cantonList.data.items.get(position).CantonId);
			}
		});

		popList2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				TagUtil.showLogDebug(areaList.data.items.get(position).AreaName);
				// The area name itself becomes the search keyword, and the list is replaced when
				// reply 0 arrives.
				requestSearch(areaList.data.items.get(position).AreaName);
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {
			// 在dismiss中恢复向下的箭头
			public void onDismiss() {
				setDrawableRight(searchDistrct, R.drawable.arrow_down_tuan);
			}
		});
		// 设置popupWindow相对searchDistrct弹出
		popupWindow.showAsDropDown(parent, 0, 10);
	}

	/**
	 * 设置按钮icon右对齐
	 * 
	 * @param tv
	 * @param resID
	 */
	private void setDrawableRight(TextView tv, int resID) {
		Drawable drawable = getResources().getDrawable(resID);
		// setCompoundDrawables only draws a drawable that has bounds, so the bounds are taken from
		// its minimum size first; without them the arrow would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	private int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	// arg1 identifies the request; RESPONSE_FAIL carries an error message
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {// 搜索泊位
				ResBenthSearch res = (ResBenthSearch) msg.obj;
				// Kept in the field so that a later search failure and onActivityResult act on
				// this same list.
				list = res.data.items;
				showListView(list);
			} else if (msg.what == RESPONSE_FAIL && msg.arg1 == 0) {
				// On a search failure the last kept list, which onActivityResult may already have
				// emptied, is shown again, and the block at the end reports the error.
				showListView(list);
			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {// 获取单条泊位信息
				ResRoadInfo res = (ResRoadInfo) msg.obj;
				Intent intent = new Intent(BenthSearchActivity.this,
						BenthDetailsActivity.class);
				// The details screen receives the section data with type fixed to 1.
				intent.putExtra("details", res.data);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 2) {// 获取区县列表
				cantonList = (ResCantonList) msg.obj;
				// A fresh map is made for each canton reply and handed to the adapter, so the
				// popList1 click listener and CantonAdapter share the same selection.
				map = new HashMap<Integer, Integer>();
				cantonAdapter = new CantonAdapter(BenthSearchActivity.this,
						cantonList.data.items, map);
				popList1.setAdapter(cantonAdapter);
			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 3) {// 获取街道列表
				areaList = (ResAreaList) msg.obj;
				AreaAdapter adapter = new AreaAdapter(BenthSearchActivity.this,
						areaList.data.items);
				popList2.setAdapter(adapter);
				popList2.setVisibility(View.VISIBLE);
			} else if (msg.what == RESPONSE_FAIL && msg.arg1 == 3) {
				// When an area request fails, earlier area items are cleared and an empty adapter
				// is set, so areas of the previous canton do not stay listed; if no area reply has
				// arrived yet, there is nothing to clear.
				if (areaList == null || areaList.data.items == null) {

				} else {
					areaList.data.items.clear();
					AreaAdapter adapter = new AreaAdapter(
							BenthSearchActivity.this, areaList.data.items);
					popList2.setAdapter(adapter);
				}
			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 4) {

			}

			// This runs after the branches above for every failure, whatever the request id, so
			// msg.obj must be a ResBase and its msg is shown in a dialog.
			if (msg.what == RESPONSE_FAIL) {
				ResBase base = (ResBase) msg.obj;
				showMsgDialog(base.msg);
			}
		}
	};

	private void requestCantonList() {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getcanton";
		// Id 2 routes the reply to the canton branch of the shared handler.
		new CacheRequestTask(null, handler, url).startAsyncTask(2,
				new ResCantonList());
	}

	private void requestAreaList(String id) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getarea&CantonId="
				+ id;
		// Id 3 routes the reply to the area branches; the canton id is appended without encoding.
		new CacheRequestTask(null, handler, url).startAsyncTask(3,new ResAreaList());
	}

	@SuppressWarnings("deprecation")
	private void showMsgDialog(String msg) {
		// The dialog is shown before its views are looked up and filled; the cancel button is
		// hidden and the listener only dismisses, leaving a one-button notice whose text is msg.
		final PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogSub = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(msg);
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK from the search screen, the shown list is emptied first and then the keyword is
        // searched; a null keyword leaves the list empty with no new request. Any other result,
        // including cancel, reloads the blank-keyword search.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String keyWord=data.getStringExtra(KEYWORD);
            if(list!=null){
                list.clear();
            }
            if(keyWord!=null){
                requestSearch(keyWord);
            }
        }else{
            requestSearch("");
        }
    }
}
