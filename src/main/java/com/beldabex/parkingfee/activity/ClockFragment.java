/*
 * Shows a parking timer driven by broadcasts. A receiver registered when the view is created reads
 * each broadcast's "seconds" and "payModel" extras, formats the time and picks a message code. The
 * handler then updates the timer label and tag from that code. In prepay mode a non-negative count
 * is a countdown and a negative count is overtime; any other mode is elapsed duration and hides
 * the button row. The last prepay count is kept so the renew button can refuse renewal after ten
 * minutes of overtime, and a successful renewal asks the host MainActivity to reload the park
 * state.
 */
package com.beldabex.parkingfee.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.user.SetActivity;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.view.PromptDialog;

public class ClockFragment extends Fragment implements View.OnClickListener{
	private TextView timeTx;
	private TextView timeTag;
	private  TextView getTx;
	private LinearLayout btns;
	private final int RESULT_RENEW=1;
    private final int RESULT_CHARGE=2;
	public static final String TIMES_RECEIVER_ACTION = "com.beldabex.parkingfee.times.acition";
	private MsgReceiver msgReceiver=null;
	/**
	 * Last seconds value received in prepay mode, where negative means overtime. It stays 0 until
	 * such a broadcast arrives, so renewal is allowed before then.
	 */
	private int remainSeconds = 0;
	private PromptDialog promptdialog=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.clock_frag, container,false);
	}
	
	
	private void initView(View v){
		timeTx=(TextView)v.findViewById(R.id.timer_tx);
		timeTag=(TextView)v.findViewById(R.id.times_tag);
		getTx=(TextView)v.findViewById(R.id.get_time);
		btns=(LinearLayout)v.findViewById(R.id.ll_btns);
		btns.setVisibility(View.VISIBLE);
		v.findViewById(R.id.charge_view).setOnClickListener(this);
		v.findViewById(R.id.money_view).setOnClickListener(this);
		v.findViewById(R.id.set_view).setOnClickListener(this);
		
		
		 // The receiver is registered on the host activity so broadcasts with
		 // TIMES_RECEIVER_ACTION reach this fragment; it is paired with the unregister in
		 // onDestroy.
		 IntentFilter intentFilter = new IntentFilter();  
         intentFilter.addAction(TIMES_RECEIVER_ACTION);  
         msgReceiver = new MsgReceiver();  
         getActivity().registerReceiver(msgReceiver, intentFilter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	/**
	 * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1 h, 2 min, 5 s, so
	 * "01 : 02 : 05". Zero or negative input returns the all-zero string, and hours above 99 print
	 * with more than two digits.
	 */
	private String parseSecondsToTime(int s){
		String result="00 : 00 : 00";
		if(s>0){
			int hour=s/3600;
			int minute=(s-hour*3600)/60;
			int sc=s-hour*3600-minute*60;
			String h,m,sec;
			if(hour>9){
				h=""+hour;
			}else{
				h="0"+hour;
			}
			if(minute>9){
				m=""+minute;
			}else{
				m="0"+minute;
			}
			if(sc>9){
				sec=""+sc;
			}else{
				sec="0"+sc;
			}
			result=h+" : "+m+" : "+sec;
		}
		return result;
	}
	/**
	 * Receives what the receiver built: what 1 is a countdown in black, 0 is overtime in red, and
	 * 2 is elapsed duration with the buttons hidden.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
			 timeTx.setText((String)msg.obj);
			 timeTag.setText("距结束停车还有:");
			 timeTag.setTextColor(getResources().getColor(R.color.text_color_black_deep));
			}else if(msg.what==0){
				 timeTx.setText((String)msg.obj);
				 timeTag.setText("您已停车超时:");
				 timeTag.setTextColor(getResources().getColor(R.color.red));
			}else if(msg.what==2){
				btns.setVisibility(View.GONE);
				 timeTx.setText((String)msg.obj);
				 timeTag.setText("您停车时长为:");
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_view:
			Intent cIntent=new Intent(getActivity(), RechargeActivity.class);
			startActivityForResult(cIntent,RESULT_CHARGE);
			break;
		case R.id.money_view:
			// At -600 or below the car is ten minutes over time, matching the dialog text. The
			// dialog hides its submit button and routes clicks here, so prompt_cal dismisses it.
			if(remainSeconds<=-600){
				promptdialog = new PromptDialog(getActivity());
				promptdialog.show();
				promptdialog.setButtonOnClickListener(this);
				((Button) promptdialog.findViewById(R.id.prompt_sub)).setVisibility(View.GONE);
				((TextView) promptdialog.findViewById(R.id.prompt_text))
				.setText("您申请的泊位已超时10分钟，无法再进行续费，请尽快将车辆开走！");
			}else{
				// The cast requires the host to be MainActivity. Type 1 and the current park data
				// tell the next screen this is a renewal.
				MainActivity main=(MainActivity)getActivity();
				Intent mIntent=new Intent(main, FastParkActivity1.class);
				mIntent.putExtra("type",1);
				mIntent.putExtra("data", main.getParkState().data);
				startActivityForResult(mIntent,RESULT_RENEW);
			}
			break;
		case R.id.prompt_cal:
			promptdialog.dismiss();
			break;
		case R.id.set_view://设置
			Intent aIntent=new Intent(getActivity(), SetActivity.class);
			startActivityForResult(aIntent,0);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful renewal triggers a refresh; results from recharge and settings are
		// ignored.
		if(resultCode==Activity.RESULT_OK&&requestCode==RESULT_RENEW){
			MainActivity main=(MainActivity)getActivity();
			main.requestParkState(getActivity());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(msgReceiver!=null)
			getActivity().unregisterReceiver(msgReceiver);
	}
	
	
	/**
	 * 停车倒计时
	 *
	 */
	class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				int payModel=intent.getIntExtra("payModel", UpdateService.AFTER_PAY_MODEL);
				Message message=Message.obtain();
				int s = intent.getIntExtra("seconds", 0);
				if(payModel==UpdateService.PRE_PAY_MODEL){//如果是误差时间走，再去判断时间是超时还是倒计时，其他状态则都是统计时长计时
					remainSeconds=s;
					if(s>=0){
						message.obj=parseSecondsToTime(s);
						message.what=1;
					}else{
						// Negates to show the size of the overtime: -75 becomes 75, shown as "00 :
						// 01 : 15" with what 0.
						s=s*-1;
						message.obj=parseSecondsToTime(s);
						message.what=0;
					}
				}else{
					message.obj=parseSecondsToTime(s);
					message.what=2;
				}
				handler.sendMessage(message);
				
			}
		}
		
	}

	/**
	 * Switches between the timer label and the get_time label. It uses fields set in initView, so
	 * call it only after the view exists.
	 */
	public void showClockTime(boolean show){
		if(show){
			timeTx.setVisibility(View.VISIBLE);
			getTx.setVisibility(View.GONE);
		}else{
			getTx.setVisibility(View.VISIBLE);
			timeTx.setVisibility(View.GONE);
		}
	}
	
}
