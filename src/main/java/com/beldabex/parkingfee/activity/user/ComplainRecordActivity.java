/*
 * Lists the user's complaints. On creation it requests QueryComplainList for the park number
 * stored in SettingPreferences, and the ResultHandler field fills the ListView through
 * ComplainRecordAdapter. The list held in items is also what onItemClick reads, so a tapped row
 * opens ComplainDetailActivity with the ComplainInfo at the same position.
 */
package com.beldabex.parkingfee.activity.user;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.ComplainRecordAdapter;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ComplainRecrdList;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.List;

public class ComplainRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Set when a successful response arrives; it backs both the adapter and onItemClick, so row
	 * positions and list indexes line up.
	 */
	private List<ComplainRecrdList.ComplainInfo> items;
	private ComplainRecordAdapter adapter;
	private LinearLayout no_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_record);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("投诉记录");
		Button back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.complain_record_list);
		no_message = (LinearLayout) findViewById(R.id.complain_no_record);
		
		// The request is sent only here in initView, so the list is loaded once per creation and
		// is not reloaded in onResume.
		queryComplainList();

		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	private void queryComplainList()
	{
		SettingPreferences sf = new SettingPreferences(ComplainRecordActivity.this);
		// Asks for a page size of 20 and sends no page index, so only this one page is requested.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=operation&method=QueryComplainList"
				+ "&parkuserid="+sf.getParkNo()+"&pagesize=20";
		RequstClient.get(this, url, new HttpResponseHandler(this,
				handler, 1, new ComplainRecrdList()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_TIME_OUT) {
				TagUtil.showToast(ComplainRecordActivity.this,
						"您的请求已超时，请检查网络是否正常");
			} else if (msg.what == RESPONSE_SUCCESS) {
				// Only success messages tagged 1, the value passed as the third argument when the
				// request was made, are handled.
				if (msg.arg1 == 1) {
					ComplainRecrdList res = (ComplainRecrdList) msg.obj;
					items = res.data.items;
					// An empty list hides the ListView and shows the no-record layout; the adapter
					// is still created and set on the hidden view.
					if(items.size()==0){
						listView.setVisibility(View.GONE);
						no_message.setVisibility(View.VISIBLE);
					}
					adapter = new ComplainRecordAdapter(
							ComplainRecordActivity.this, items);
					listView.setAdapter(adapter);
				}
			} else if (msg.what == RESPONSE_FAIL) {
				Toast.makeText(ComplainRecordActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ComplainRecordActivity.this, ComplainDetailActivity.class);
		ComplainRecrdList.ComplainInfo info = items.get(position);
		// The extra key "ComplainInfo" is the one ComplainDetailActivity reads back with
		// getSerializableExtra.
		intent.putExtra("ComplainInfo", info);
		startActivity(intent);
	}
	
	
}
