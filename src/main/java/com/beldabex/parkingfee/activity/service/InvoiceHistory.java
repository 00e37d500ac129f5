/*
 * Shows the invoices already printed for the stored park user. onCreate wires the header and back
 * button, then requests the history. The reply arrives on handler, which fills the
 * ExpandableListView, or shows history_liner instead when the list is null or empty. Each group
 * row is built from one record as a date range and a print count, and every group stays expanded.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.StatusExpandAdapter;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.HistoryInvoice;
import com.beldabex.parkingfee.http.mode.ResHistory;
import com.beldabex.parkingfee.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 发票历史
 *
 */
public class InvoiceHistory extends BaseActivity implements View.OnClickListener{

	
	private List<HistoryInvoice> list;
	
	private ExpandableListView expandlistView;
	private StatusExpandAdapter statusAdapter;
	private List<List<String>> childlist;
	/**
	 * One entry per history record, holding the formatted date range and then PrintNum.
	 */
	private List<List<String>> groupalllist;// 放具体内容
	private List<String> grouplist;
	
	private LinearLayout history_liner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_history_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		

	}
	
	private void initView(){
		TextView head=(TextView) findViewById(R.id.head_title);
		head.setText("历史记录");
		Button back=(Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		expandlistView=(ExpandableListView) findViewById(R.id.expandlist);
		history_liner=(LinearLayout) findViewById(R.id.history_liner);
		
		SettingPreferences sf=new SettingPreferences(this);
		// The request is sent only after both views are looked up, so handler can use
		// expandlistView and history_liner.
		HistorySelect(sf.getParkNo());
		
	}
	
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tag 0 is the only request this screen sends.
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
				ResHistory re=(ResHistory)msg.obj;
				
				list=re.data.items;
				if(list!=null&&list.size()!=0){
					putInitData(list);
				}else{
					history_liner.setVisibility(View.VISIBLE);
				}
				
				
			}
		}
	};
	
	private void putInitData(List<HistoryInvoice> list) {

		groupalllist = new ArrayList<List<String>>();

		for (int i = 0; i < list.size(); i++) {
			List<String> list1 = new ArrayList<String>();
			// For a record with BeginDate A and EndDate B, the first string is formatDate2(A),
			// then 至, then formatDate2(B).
			list1.add(MathsUtil.formatDate2(list.get(i).BeginDate)+"至"+MathsUtil.formatDate2(list.get(i).EndDate));
			list1.add(list.get(i).PrintNum);
			groupalllist.add(list1);
		}
		
		
		// Creates the adapter and set to listview
		statusAdapter = new StatusExpandAdapter(InvoiceHistory.this, childlist,
				groupalllist);
		expandlistView.setAdapter(statusAdapter);
		expandlistView.setGroupIndicator(null);

		// expand the group all the time
		int groupCount = expandlistView.getCount();
		// Groups are expanded right after the adapter is set, and the listener below returns true
		// to consume group clicks, so they never collapse.
		for (int i = 0; i < groupCount; i++) {
			expandlistView.expandGroup(i);
		}

		expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {

				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:{
		finish();
			break;
		}
		}
	}
	
	/**
	 * 历史记录查询
	 * @param parkuserid
	 */
	private void HistorySelect(String parkuserid) {
		// The park user number from preferences is the only parameter, and the reply reaches
		// handler tagged 0.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getprintedinvoice&parkuserid="+parkuserid;
		RequstClient.get(this, url,
				new HttpResponseHandler(this, handler, 0, new ResHistory()));
	}
}
