/*
 * Shows one complaint together with its reply. The ComplainInfo that ComplainRecordActivity passes
 * under the "ComplainInfo" extra supplies only the complaint id, and the details are fetched from
 * the server with the querycomplaindetails method. The response arrives at the ResultHandler
 * field, which fills the five text views from the ComplainDetail result.
 */
package com.beldabex.parkingfee.activity.user;

import com.beldabex.parkingfee.http.HttpUrl;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ComplainDetail;
import com.beldabex.parkingfee.http.mode.ComplainRecrdList;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.List;

public class ComplainDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_complain_time;
	private TextView tv_complain_person;
	private TextView tv_complain_content;
	private TextView tv_complain_reply_time;
	private TextView tv_complain_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_detail);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("投诉详情");
		Button back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		tv_complain_time = (TextView) findViewById(R.id.complain_detail_time);
		tv_complain_person = (TextView) findViewById(R.id.complain_detail_person);
		tv_complain_content = (TextView) findViewById(R.id.complain_detail_content);
		tv_complain_reply_time = (TextView) findViewById(R.id.complain_detail_reply_time);
		tv_complain_reply = (TextView) findViewById(R.id.complain_detail_reply);
		
		// If the extra is missing, no request is sent and the views keep whatever the layout
		// holds.
		ComplainRecrdList.ComplainInfo info = (ComplainRecrdList.ComplainInfo)getIntent().getSerializableExtra("ComplainInfo");
		if(info != null)
		{
			queryComplainDetails(info.ComplainId);
		}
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
	
	private void queryComplainDetails(String complainid)
	{
		// The complaint id is appended to the query string as given.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=operation&method=querycomplaindetails"
				+ "&complainid=" + complainid;
		// The handler only acts on success messages whose arg1 is 1, the same value passed here as
		// the third argument.
		RequstClient.get(this, url, new HttpResponseHandler(this,
				handler, 1, new ComplainDetail()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Timeout and failure each show a toast and leave the views unchanged.
			if (msg.what == RESPONSE_TIME_OUT) {
				TagUtil.showToast(ComplainDetailActivity.this,
						"您的请求已超时，请检查网络是否正常");
			} else if (msg.what == RESPONSE_SUCCESS) {
				if (msg.arg1 == 1) {
					ComplainDetail info = (ComplainDetail) msg.obj;
					tv_complain_time.setText(info.data.ComlpainAddTime);
					tv_complain_person.setText(info.data.ParkUserMobileNumber);
					tv_complain_content.setText(info.data.ComContent);
					// Only the first entry of items is shown as the reply; with a null or empty
					// list the two reply views are left as they are while the complaint fields are
					// still filled.
					List<ComplainDetail.ComplainDetailInfo> replies = info.data.items;
					if (replies != null && !replies.isEmpty()) {
						ComplainDetail.ComplainDetailInfo reply = replies.get(0);
						tv_complain_reply_time.setText(reply.AddTime);
						tv_complain_reply.setText(reply.AnswerContent);
					}
				}
			} else if (msg.what == RESPONSE_FAIL) {
				Toast.makeText(ComplainDetailActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
