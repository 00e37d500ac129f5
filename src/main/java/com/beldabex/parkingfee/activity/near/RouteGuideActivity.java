/*
 * Displays a list of route-guidance lines passed in the launching intent. initView reads a
 * CharSequence list under "data", and getData wraps each entry in a one-key map. A SimpleAdapter
 * then binds that key to the text view of each row.
 */
package com.beldabex.parkingfee.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_guide);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		// head 标题
		TextView titleName = (TextView) findViewById(R.id.head_title);
		titleName.setText("路线规划");
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RouteGuideActivity.this.finish();
				RouteGuideActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		Intent intent = this.getIntent();
		// The "data" extra must be present, since getData calls size on this list and a null list
		// throws.
		ArrayList<CharSequence> list = intent.getCharSequenceArrayListExtra("data");
		ListView listView = (ListView) findViewById(R.id.listview);
		
		// The from and to arrays pair up by index, so the map key "str" fills list_item_tx in
		// route_list_item.
		String[] from = {"str"};
		int[] to = { R.id.list_item_tx };
		SimpleAdapter adapter = new SimpleAdapter(this, getData(list),
				R.layout.route_list_item, from, to);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds one map per entry in the same order, each holding its entry under "str". An empty
	 * list gives an empty adapter.
	 */
	private List<Map<String, Object>> getData(List<CharSequence> list) {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("str", list.get(i));
			listData.add(map);
		}
		return listData;
	}
}
