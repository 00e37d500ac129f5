/*
 * Shows the user's wallet: the balance, the bound bank cards and a withdraw link. Each onResume
 * fetches wallet data for the stored park number, and the handler fills in the balance and shows
 * either the card list or the add-card row. Tapping a card saves selectedPosition and opens a
 * popup with unbind and cancel. Unbind opens a confirmation PromptDialog, and confirming it sends
 * an unbind request for the selected card. Both requests share one handler and are told apart by
 * msg.arg1: 1 for wallet data, 2 for unbind; a successful unbind clears the list and fetches it
 * again.
 */
package com.beldabex.parkingfee.activity.user;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.MyBankAdapter;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.MybankInfo;
import com.beldabex.parkingfee.http.mode.ResMyBank;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.util.List;

public class MyBagActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the items from the latest wallet reply; prompt_sub reads the chosen card from it
	 * through selectedPosition.
	 */
	private List<MybankInfo> list;
	private ListView banklist;
	private LinearLayout add_cardlinear;
	private TextView mybag_text;
	private TextView my_money;// 余额
	private TextView cash_back;// 提现
	private PopupWindow popupWindow;
	/**
	 * Parsed from OveragePrice in each wallet reply and passed to CashBackActivity; it stays 0.0
	 * until the first reply arrives.
	 */
	private double overageMoney;
	private PromptDialog promptdialog;
	/**
	 * -1 means no card has been tapped; an item click sets it, and nothing resets it afterwards.
	 */
	private int selectedPosition = -1;

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tag 1 is the wallet fetch from requestMyBags.
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
				ResMyBank res = (ResMyBank) msg.obj;
				list = res.data.items;
				my_money.setText(MathsUtil
						.formatMoneyData(res.data.OveragePrice));
				overageMoney = Double
						.parseDouble(res.data.OveragePrice);
				// Only the first item's BankCard is checked: an empty string means no card is
				// bound, so the add-card row replaces the list.
				if (!list.get(0).BankCard.equals("")) {
					add_cardlinear.setVisibility(View.GONE);
					banklist.setVisibility(View.VISIBLE);
					mybag_text.setVisibility(View.VISIBLE);
					getListAdapt(list);
				} else {
					banklist.setVisibility(View.GONE);
					add_cardlinear.setVisibility(View.VISIBLE);
				}

			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 2) {
				if (list != null) {
					list.clear();
				}
				SettingPreferences settingPreferences = new SettingPreferences(
						MyBagActivity.this);
				requestMyBags(settingPreferences.getParkNo());
				Toast.makeText(MyBagActivity.this, "解绑成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybag_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		TextView textView = (TextView) this.findViewById(R.id.head_title);
		textView.setText("我的钱包");

		Button button = (Button) this.findViewById(R.id.back_btn);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);

		add_cardlinear = (LinearLayout) this.findViewById(R.id.add_cardlinear);
		add_cardlinear.setVisibility(View.GONE);
		mybag_text = (TextView) this.findViewById(R.id.mybag_text);
		mybag_text.setVisibility(View.GONE);
		banklist = (ListView) this.findViewById(R.id.bank_listview);
		my_money = (TextView) this.findViewById(R.id.my_money);
		cash_back = (TextView) this.findViewById(R.id.mybag_cash_back);
		cash_back.setOnClickListener(this);
		add_cardlinear.setOnClickListener(this);
	}

	/**
	 * Attaches the adapter, fixes the list height to fit every row, and makes a row tap open the
	 * unbind popup.
	 */
	private void getListAdapt(List<MybankInfo> list) {
		MyBankAdapter adapt = new MyBankAdapter(this, list);
		banklist.setAdapter(adapt);
		setListViewHeight(banklist, 0);
		banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				openPopupwin();
			}
		});
	}

	private void openPopupwin() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.pop_bank_layout, null, true);
		menuView.findViewById(R.id.remove_bingding).setOnClickListener(this);
		menuView.findViewById(R.id.remove_cancel).setOnClickListener(this);

		// The popup fills the screen and takes focus; the background drawable lets taps outside
		// the content and the back key dismiss it.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(banklist, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetching on every resume makes the balance and cards reflect changes made on screens
		// such as CashBackActivity.
		SettingPreferences settingPreferences = new SettingPreferences(this);
		requestMyBags(settingPreferences.getParkNo());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_cardlinear:
			Toast.makeText(MyBagActivity.this, "银行卡业务暂未开通!",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.mybag_cash_back:
			Intent intent = new Intent(MyBagActivity.this,
					CashBackActivity.class);
			intent.putExtra("overageMoney", overageMoney);
			startActivity(intent);
			break;
		case R.id.remove_bingding:
			// The confirmation dialog is built only if none is open, and the popup is closed
			// either way.
			if (promptdialog == null) {
				promptdialog = new PromptDialog(this);
				promptdialog.setCanceledOnTouchOutside(false);
				promptdialog.show();
				promptdialog.setProgressMsg("是否确认解除绑定?");
				promptdialog.setProgressIMG(R.drawable.doubt);
				promptdialog.setButtonOnClickListener(this);
			}
			popupWindow.dismiss();
			break;
		case R.id.remove_cancel:
			popupWindow.dismiss();
			break;

		case R.id.prompt_cal:
			promptdialog.dismiss();
			promptdialog = null;
			break;
		case R.id.prompt_sub:
			// The request goes out only after a card has been tapped; the index points into the
			// list from the last wallet reply.
			if(selectedPosition!=-1){
				SettingPreferences pf = new SettingPreferences(this);
				String parkuserid = pf.getParkNo();
				String banktype = list.get(selectedPosition).BankType;
				String bankcode = list.get(selectedPosition).BankCard;
				requestremove(parkuserid, banktype, bankcode);
			}
			
			promptdialog.dismiss();
			promptdialog = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Sums the measured height of every row, adds dividers between rows and the extra lenght. For
	 * example, 3 rows of 60px with a 2px divider and lenght 0 gives 180 + 4 + 0 = 184.
	 */
	public void setListViewHeight(ListView listView, int lenght) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Measuring with 0, 0 (unspecified) makes each row report its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();

			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
					+ lenght;
			listView.setLayoutParams(params);
		}
	}

	// 获取我的钱包
	private void requestMyBags(String parkuserid) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=memberpurse&parkuserid="
				+ parkuserid;
		// Tag 1 makes the handler treat the reply as wallet data.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 1,
				new ResMyBank()));
	}

	// 解绑
	private void requestremove(String parkuserid, String banktype, String bankcode) {
		// Unbinding uses the bindbank method with status=2; tag 2 routes the reply to the refetch
		// branch.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=bindbank&parkuserid="
				+ parkuserid + "&bankcard=" + bankcode + "&banktype=" + banktype
				+ "&status=2";
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 2,
				new ResMyBank()));
	}

}
