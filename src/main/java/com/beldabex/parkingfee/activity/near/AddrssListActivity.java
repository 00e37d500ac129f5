/*
 * Lists the roads carried in the launching intent and opens a detail screen for the tapped road.
 * The intent supplies a ResRoadList under "data", whose items feed an AddrssAdapter, and a
 * GpointInfo under "point". The point is passed on unchanged, together with the selected road, to
 * BenthDetailsActivity. The back button closes the screen with a slide-right animation.
 */
package com.beldabex.parkingfee.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.AddrssAdapter;
import com.beldabex.parkingfee.activity.parking.BenthDetailsActivity;
import com.beldabex.parkingfee.http.mode.GpointInfo;
import com.beldabex.parkingfee.http.mode.ResRoadList;

import java.util.List;

public class AddrssListActivity extends BaseActivity {
	
    /**
     * This is the same list the adapter shows, so a click position indexes the tapped road
     * directly.
     */
    private List<ResRoadList.RoadInfo> list;
    /**
     * Stays null when the intent has no "point" extra, and that null is forwarded as it is.
     */
    private GpointInfo point = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrss_list);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		// head 标题
		TextView titleName = (TextView) findViewById(R.id.head_title);
		titleName.setText("路段列表");
		point = (GpointInfo)this.getIntent().getSerializableExtra("point");
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddrssListActivity.this.finish();
				// Called right after finish so the exit uses the slide-right animation instead of
				// the default.
				AddrssListActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		ListView listView = (ListView)findViewById(R.id.list_view);
		// If the "data" extra is missing, rs is null and reading its items on the next line
		// throws.
		ResRoadList rs = (ResRoadList) this.getIntent().getSerializableExtra("data");
		list = rs.items;
		AddrssAdapter adapter = new AddrssAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddrssListActivity.this,
						BenthDetailsActivity.class);
				// RoadInfo must be Serializable to go in the extra; the detail screen reads the road
				// back from "data".
				intent.putExtra("data", list.get(position));
				intent.putExtra("point", point);
				startActivity(intent);
			}
		});
	}
}
