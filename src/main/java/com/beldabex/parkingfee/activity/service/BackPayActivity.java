/*
 * Lists unpaid parking arrears in one of two modes chosen by a radio group: by the parking user id
 * stored in SettingPreferences, or by a car plate number typed into cardText. Each query is an
 * HTTP GET whose reply comes back to the shared ResultHandler, which tells the two apart by
 * msg.arg1 (0 for the user-id query, 1 for the plate query) and fills the matching ListView.
 * Tapping an item sends its fields as an ordered string list to BackPayDetailsActivity. onResume
 * reruns the query for whichever mode is selected, so the list refreshes each time the screen
 * returns.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.PayBackInfo;
import com.beldabex.parkingfee.http.mode.ResPayBack;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackPayActivity  extends BaseActivity implements View.OnClickListener{

	private ListView packpay_list;
	private ListView outtime_list;
	/**
	 * Empty-state panel for the user-id list, shown when that query returns no items.
	 */
	private LinearLayout backpay_linear;
	/**
	 * Empty-state panel for the plate list; hidden at start and shown when that query returns
	 * nothing.
	 */
	private LinearLayout outtime_linear;
	private SettingPreferences sf = null;
	private RadioGroup radiogroup;//从先中心查找或停车底还费；
	private RadioButton paycheck;//从停车场查找
	private RadioButton selectcheck;//从先中心查找
	private LinearLayout backpay_paycheck;//停车底还费
	private LinearLayout backpay_selectcheck;//先中心查询
//--------查询-----
	private EditText cardText;
	/**
	 * Items of the latest user-id reply, replaced on each success and cleared before a refresh.
	 */
	private List<PayBackInfo> list;
	/**
	 * Items of the latest plate reply, replaced on each success and cleared before a new plate
	 * query.
	 */
	private List<PayBackInfo> listout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_pay_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		
	}

	//初始化
	private void initView() {

		backpay_linear= (LinearLayout) findViewById(R.id.backpay_linear);
		outtime_linear= (LinearLayout) findViewById(R.id.outtime_linear);
		outtime_linear.setVisibility(View.GONE);
		Button back= (Button) findViewById(R.id.back_btn);
		packpay_list = (ListView) findViewById(R.id.backpay_listview);
		outtime_list = (ListView) findViewById(R.id.outtime_listview);
		back.setOnClickListener(this);
			sf = new SettingPreferences(this);
		radiogroup= (RadioGroup) findViewById(R.id.radiogroup);
		paycheck= (RadioButton) findViewById(R.id.pay_check);
		selectcheck= (RadioButton) findViewById(R.id.select_check);
		backpay_paycheck= (LinearLayout) findViewById(R.id.pay_layout);
		backpay_selectcheck= (LinearLayout) findViewById(R.id.select_layout);
		findViewById(R.id.selectpay_btn).setOnClickListener(this);
		 cardText= (EditText) findViewById(R.id.selectpay_edit);
		// Changing the radio selection only swaps which panel is visible; queries start from
		// onResume or from the search button.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.pay_check){
					backpay_paycheck.setVisibility(View.VISIBLE);
					backpay_selectcheck.setVisibility(View.GONE);
				}else{
					backpay_paycheck.setVisibility(View.GONE);
					backpay_selectcheck.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Old items and the adapter are dropped before the new request, so stale rows do not stay
		// on screen while it runs.
		if(paycheck.isChecked()){
			if(list!=null){
				list.clear();
				packpay_list.setAdapter(null);
			}
		String userParkId	= sf.getParkNo();
			requestSearch(userParkId);
		}else{
			if(listout!=null){
				listout.clear();
				outtime_list.setAdapter(null);
			}
			// This path sends whatever is typed as it is, without the seven-character check that
			// the search button applies.
			String cardNum=cardText.getText().toString().trim();
			OutTimeSearch(cardNum);
		}

	}
	//显示listview
		@SuppressWarnings("unchecked")
		private void showListView(List<PayBackInfo> list){
			try {
				ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

				if(list!=null&&list.size()>0){  //如果没有未支付数据显示提示信息
					for(int i=0;i<list.size();i++){
						HashMap<String, String> map = new HashMap<String, String>();
						// Day label: the third '/'-separated piece of AddTime, cut at its first
						// space, followed by 日; an AddTime without that shape throws and lands in
						// the catch below.
						map.put("ItemText",list.get(i).AddTime.split("/")[2].substring(0, list.get(i).AddTime.split("/")[2].indexOf(" ")) +"日");
						map.put("Itemplace",list.get(i).SectionName+"-"+list.get(i).AreaName);
						map.put("Itemtime",
								MathsUtil.TimeFormatMin(list.get(i).StartParkingTime) +"-"+ MathsUtil.TimeFormatMin(list.get(i).EndParkingTime));
						listItem.add(map);
					}
					// The three map keys bind, in the same order, to the day, place and time views
					// of each row.
					SimpleAdapter adapter = new SimpleAdapter(this, listItem,
							R.layout.listitem_backpay, new String[]{"ItemText", "Itemplace", "Itemtime"},
							new int[]{R.id.backpay_day, R.id.backpay_place, R.id.backpay_time});
					packpay_list.setAdapter(adapter);
					// The clicked position indexes the same list that built the rows, so rows and
					// data stay aligned.
					packpay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// BackPayDetailsActivity receives these eleven values by position, so
							// their order here must match how it reads them.
							ArrayList<String> list2 = new ArrayList<>();
							list2.add(list.get(position).AddTime);
							list2.add(list.get(position).ArrearsOrderCode);
							list2.add(list.get(position).ArrearsPrice);
							list2.add(list.get(position).BerthCode);
							list2.add(list.get(position).StartParkingTime);
							list2.add(list.get(position).EndParkingTime);
							list2.add(list.get(position).AreaName);
							list2.add(list.get(position).SectionName);
							list2.add(list.get(position).ApplyDuration);
							list2.add(list.get(position).ActualDuration);
							list2.add(list.get(position).IsDouble);
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),BackPayDetailsActivity.class);
							intent.putStringArrayListExtra("backpaylist",list2);
							startActivity(intent);
						}
					});
				}else{
					// A null or empty list shows the empty panel in place of the list.
					backpay_linear.setVisibility(View.VISIBLE);
					packpay_list.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				// Any exception while building rows shows a dialog whose button closes the whole
				// activity.
				new AlertDialog.Builder(this)
						.setMessage("数据解析出错")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
														int which) {
										finish();
									}
								}).show();
				e.getMessage();
			}
		}
	private void showOutTimeListView(List<PayBackInfo> listout){

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		if(listout!=null&&listout.size()>0){  //如果没有未支付数据显示提示信息
			for(int i=0;i<listout.size();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ItemText",listout.get(i).AddTime.split("/")[2].substring(0, listout.get(i).AddTime.split("/")[2].indexOf(" ")) +"日");
				map.put("Itemplace",listout.get(i).SectionName+"-"+listout.get(i).AreaName);
				map.put("Itemtime",
						MathsUtil.TimeFormatMin(listout.get(i).StartParkingTime) +"-"+ MathsUtil.TimeFormatMin(listout.get(i).EndParkingTime));
				listItem.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, listItem,
					R.layout.listitem_backpay, new String[]{"ItemText", "Itemplace", "Itemtime"},
					new int[]{R.id.backpay_day, R.id.backpay_place, R.id.backpay_time});
			outtime_list.setAdapter(adapter);
			outtime_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The same eleven positions as the user-id list, but the ninth slot is empty,
					// the tenth carries ParkDuration and the eleventh is the literal "out".
					ArrayList<String> list2 = new ArrayList<>();
					list2.add(listout.get(position).AddTime);
					list2.add(listout.get(position).ArrearsOrderCode);
					list2.add(listout.get(position).ArrearsPrice);
					list2.add(listout.get(position).BerthCode);
					list2.add(listout.get(position).StartParkingTime);
					list2.add(listout.get(position).EndParkingTime);
					list2.add(listout.get(position).AreaName);
					list2.add(listout.get(position).SectionName);
					list2.add("");
					list2.add(listout.get(position).ParkDuration);
					list2.add("out");
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),BackPayDetailsActivity.class);
					intent.putStringArrayListExtra("backpaylist",list2);
					startActivity(intent);
				}
			});
		}else{
			outtime_list.setVisibility(View.GONE);
			outtime_linear.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			case R.id.selectpay_btn:
				Spanned html=null;
				// A plate shorter than seven characters after trimming gets an inline error, and
				// no request is sent.
				if(cardText.getText().toString().trim().length()<7){
					html = Html.fromHtml("<font color='black'>输入车牌号位数不符</font>");

					cardText.setError(html);
					return;
				}else{
					if(listout!=null){
						listout.clear();
						outtime_list.setAdapter(null);
					}
				String cardNum=cardText.getText().toString().trim();
				OutTimeSearch(cardNum);
				}
				break;
		default:
			break;
		}
		
	}


	/**
	 * Only successful replies with arg1 0 or 1 are handled here; anything else gets only the base
	 * class handling.
	 */
	@SuppressWarnings("unchecked")
	private ResultHandler handler = new ResultHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==RESPONSE_SUCCESS && msg.arg1 ==0){
				ResPayBack res = (ResPayBack) msg.obj;
				list =res.data.items;
				// The list is made visible before showListView, which hides it again and shows the
				// empty panel if the reply has no items.
				backpay_linear.setVisibility(View.GONE);
				packpay_list.setVisibility(View.VISIBLE);
				showListView(list);	
			}else if(msg.what ==RESPONSE_SUCCESS && msg.arg1 ==1){
				ResPayBack res = (ResPayBack) msg.obj;
				listout =res.data.items;
				outtime_list.setVisibility(View.VISIBLE);
				outtime_linear.setVisibility(View.GONE);
				showOutTimeListView(listout);
			}
		}
	};

	//从停车场查询
	private void requestSearch(String parkuserid){
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=getarrearslist&parkuserid="+parkuserid;
		// The 0 passed here matches the arg1 == 0 branch of handler.
		RequstClient.get(this, url, new HttpResponseHandler(BackPayActivity.this,handler,0,new ResPayBack()));
	}
	//从先中心查询
	private void OutTimeSearch( String cardNum){
		try {
			// The plate is URL-encoded as UTF-8 because it can contain non-ASCII characters.
			String url=HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=getnoapplyarrearslist&carcode="
					+URLEncoder.encode(cardNum,"utf-8");
			// The 1 passed here matches the arg1 == 1 branch of handler.
			RequstClient.get(this, url, new HttpResponseHandler(BackPayActivity.this,handler,1,new ResPayBack()));
		} catch (UnsupportedEncodingException e1) {
			// If encoding fails the error is only logged; no request is made.
			e1.printStackTrace();
			TagUtil.showLogError(e1.toString());
		}
	}
}
