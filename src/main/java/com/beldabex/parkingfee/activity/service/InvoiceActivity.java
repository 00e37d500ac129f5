/*
 * Shows a fixed notice about printing invoices and a list of branch names beside their places.
 * Both columns come from paired arrays in ConfigInfo and are shown through a SimpleAdapter. The
 * back button is the only control, and it closes the screen.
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
 * 发票
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_list_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("发票");
		TextView text = (TextView) findViewById(R.id.voin_text);
		listview=(ListView)findViewById(R.id.invo_listview);
		text.setText("温馨提示：\n\t\t若您需要打印发票（停车缴费后次日才可打印发票），可前往中国建设银行如下网点现场办理：");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		getlist();
	}

	private void getlist() {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// The two arrays are paired by index; the loop runs over BRANCHES' length, so BRPLACE must
		// be at least as long.
		String[] ItemText = ConfigInfo.BRANCHES;
		String[] ItemCounts = ConfigInfo.BRPLACE;
		for (int i = 0; i < ItemText.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", ItemText[i]);
			map.put("ItemCounts", ItemCounts[i]);
			listItem.add(map);
		}
		// Each map's keys are bound in order to the row layout's two TextViews: ItemText to
		// location_branches and ItemCounts to location_place.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listitem_invoice, new String[] { "ItemText",
						"ItemCounts" }, new int[] { R.id.location_branches,
						R.id.location_place });

		listview.setAdapter(listItemAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}
}
