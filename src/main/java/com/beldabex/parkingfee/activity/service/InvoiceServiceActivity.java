/*
 * Shows a fixed list of counter locations for printing invoices on site, with a tip text above it
 * and a back button that closes the screen. getlist wraps each string from ConfigInfo.SERVICEPLACE
 * in a one-key map and binds it through a SimpleAdapter, with no network call.
 */
package com.beldabex.parkingfee.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 道交服务现场打印的网点
 */
public class InvoiceServiceActivity extends BaseActivity implements View.OnClickListener{

	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_list_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		

	}
	
	private void initView(){
		TextView head=(TextView) findViewById(R.id.head_title);
		head.setText("发票");
		TextView textview=(TextView) findViewById(R.id.voin_text);
		listview=(ListView) findViewById(R.id.invo_listview);

		textview.setText("温馨提示：\n" +
				"\t\t若您需要打印发票（停车缴费后次日才可打印发票），可前往中国建设银行如下网点现场办理：");
		
		Button back_btn=(Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		getlist();

	}
	private void getlist(){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();//存放文字信息  
		String[] ItemText=ConfigInfo.SERVICEPLACE;
		for(int i=0;i<ItemText.length;i++){
			HashMap<String, String> map = new HashMap<String, String>();  
		    // The key ItemText must match the from array below, so each value lands in
		    // location_place of listitem_service. Rows keep the SERVICEPLACE order, and an empty
		    // array gives an empty list.
		    map.put("ItemText", ItemText[i]);  
		    listItem.add(map);   
		}
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem,  
                R.layout.listitem_service,
                new String[] {"ItemText"}, new int[] {R.id.location_place});

		listview.setAdapter(mSimpleAdapter);
		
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

}
