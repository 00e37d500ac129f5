/*
 * Shows the parking home screen, where a honeycomb control and six item views each launch a
 * feature screen. Both click callbacks route the same way: login-gated features check the saved
 * phone number and password first, and the fast-park feature branches on the parking state that
 * MainActivity holds statically. The help page link is fetched from the server on first use and
 * cached in a field that both click paths read. The host activity must be a MainActivity, since
 * several paths cast getActivity() to it.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.parking.BenthSearchActivity;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.service.BackPayActivity;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.service.StopRecordingActivity;
import com.beldabex.parkingfee.activity.user.WebViewActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResUrl;
import com.beldabex.parkingfee.view.HoneycombView;
import com.beldabex.parkingfee.view.MainItemView;

public class ParkingFragment extends Fragment implements HoneycombView.HoneycombClickListener,View.OnClickListener{
	/**
	 * Has the same value as the request code 0 that the fast-park launch uses and that
	 * onActivityResult checks.
	 */
	public static final int FAST_PARK = 0;	
	
	private HoneycombView honeycombView; // 蜂窝控件
	private SettingPreferences spf;
	/**
	 * Cached page links stay empty until a successful config response fills both at once, so later
	 * taps open the page without another request.
	 */
	private String helpUrl = "";
	private String newUrl = "";
	private MainItemView benthSearch;
	private MainItemView fastPark;
	private MainItemView recharge;
	private MainItemView arrearage;
	private MainItemView record;
	private MainItemView manu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.frag_park, container, false);
	}
	
	/**
	 * Runs from onViewCreated, so spf and every listener are set before any click handler can read
	 * them.
	 */
	private void initView(View view){
		honeycombView = (HoneycombView) view.findViewById(R.id.honeycomb);
		honeycombView.setHoneycombClickListener(this);
		spf = new SettingPreferences(getActivity());
		benthSearch = (MainItemView) view.findViewById(R.id.main_item_benthsearch);
		fastPark = (MainItemView) view.findViewById(R.id.main_item_fastpark);
		recharge = (MainItemView) view.findViewById(R.id.main_item_recharge);
		arrearage = (MainItemView) view.findViewById(R.id.main_item_arrearage);
		record = (MainItemView) view.findViewById(R.id.main_item_record);
		manu = (MainItemView) view.findViewById(R.id.main_item_manu);
		
		benthSearch.setOnClickListener(this);
		fastPark.setOnClickListener(this);
		recharge.setOnClickListener(this);
		arrearage.setOnClickListener(this);
		record.setOnClickListener(this);
		manu.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from FastParkActivity1 asks MainActivity to reload the parking
		// state.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK){
			MainActivity main = (MainActivity) getActivity();
			main.requestParkState(getActivity());
		}
	}

	/**
	 * 处理配置地址请求的结果并打开对应页面
	 */
	private ResultHandler handler = new ResultHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The null check drops a response that arrives after the fragment has left its
			// activity, which startActivity would need.
			if (msg.what == RESPONSE_SUCCESS && getActivity() != null) {
				ResUrl rs = (ResUrl) msg.obj;
				ResUrl rs2 = rs.data;
				helpUrl = rs2.help;
				newUrl = rs2.parknews;
				// Arg1 selects the page: 0 opens the news link and any other value opens the help
				// link. Both callers in this class pass type 2 to requestHTML, so their responses
				// open the help page.
				if(msg.arg1 == 0){
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", newUrl);
					intent.putExtra("title", "停车资讯");
					startActivity(intent);
				}else{
					Intent it = new Intent(getActivity(), WebViewActivity.class);
					it.putExtra("url", helpUrl);
					it.putExtra("title", "操作指南");
					startActivity(it);
				}
			}
		}
	};

	/**
	 * Requests the config links asynchronously and hands the result to the handler above, which
	 * stores both links and then opens a page.
	 */
	private void requestHTML(int type) {

		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=other&method=getconfigurl";
		RequstClient.get(getActivity(), url, new HttpResponseHandler(
				getActivity(), handler, type, new ResUrl()));

	}
	

	
	/*
	 * 项目首页六边形
	 */
	@Override
	public void onCombClick(int clickIndex) {
		Intent intent;
		// Indices 0 to 4 map to features and any other index is ignored. Indices 1, 3 and 4
		// require a saved phone number and password, and send the user to LoginActivity when
		// either is empty.
		switch (clickIndex) {
		case 0:
			startActivity(new Intent(getActivity(), BenthSearchActivity.class));
			break;
		case 1:
			if (spf.getUserPhoneNumber().equals("")
					|| spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			}
			break;
		case 2:

			// The first tap with no cached link triggers a request whose response opens the page.
			// Later taps open it directly from the cache.
			if (helpUrl == null || helpUrl.equals("")) {
				requestHTML(2);
			} else {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", helpUrl);
				intent.putExtra("title", "操作指南");
				startActivity(intent);
			}

			break;
		case 3:
			if (spf.getUserPhoneNumber().equals("")
					|| spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));

			} else {
				startActivity(new Intent(getActivity(), MoreActivity.class));
			}
			break;
		case 4:
			if (spf.getUserPhoneNumber().equals("")
					|| spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else{				
				MainActivity main = (MainActivity) getActivity();
				// With no state loaded yet, this tap only asks MainActivity to query it, and the
				// user must tap again once it arrives.
				if(MainActivity.parkState == null){
					main.queryParkState();				
					
				}else{
					// The "未停车" (not parked) message opens the fast-park screen with the state
					// data. Any other message shows the clock fragment instead.
					if(MainActivity.parkState.msg.equals("未停车")){
						Intent pIntent = new Intent(getActivity(), FastParkActivity1.class);
						pIntent.putExtra("data", MainActivity.parkState.data);
						startActivityForResult(pIntent, 0);
						
					}else{
						main.showClockFragment();
					}
					// Refreshes the parking state after either branch, so the next tap sees
					// current data.
					main.requestParkState(null);
				}
			}
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Repeats the honeycomb routing for the item views. Arrears and records open without a
		// login check, and recharge and fast park are gated the same way as before.
		switch (v.getId()) {
		case R.id.main_item_arrearage:
			startActivity(new Intent(getActivity(), BackPayActivity.class));

			break;
		case R.id.main_item_benthsearch:
			startActivity(new Intent(getActivity(), BenthSearchActivity.class));
			break;
		case R.id.main_item_manu:
			if (helpUrl == null || helpUrl.equals("")) {
				requestHTML(2);
			} else {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", helpUrl);
				intent.putExtra("title", "操作指南");
				startActivity(intent);
			}

			break;
		case R.id.main_item_record:
			startActivity(new Intent(getActivity(), StopRecordingActivity.class));
			break;
		case R.id.main_item_recharge:
			if (spf.getUserPhoneNumber().equals("")
					|| spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main_item_fastpark:
			if (spf.getUserPhoneNumber().equals("")
					|| spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else{
				MainActivity main = (MainActivity) getActivity();
				// Follows the same state-dependent flow as honeycomb index 4: query when empty,
				// otherwise launch by message and then refresh.
				if(MainActivity.parkState == null){
					main.queryParkState();										
				}else{
					if(MainActivity.parkState.msg.equals("未停车")){
						Intent pIntent = new Intent(getActivity(), FastParkActivity1.class);
						pIntent.putExtra("data", MainActivity.parkState.data);
						startActivityForResult(pIntent, 0);
						
					}else{
						main.showClockFragment();
					}
					main.requestParkState(null);
				}
			}
			break;
		default:
			break;
		}
	}

}
