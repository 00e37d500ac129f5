/*
 * Hosts the park, nearby, service and user tabs as fragments that are shown and hidden inside one
 * container, plus a clock fragment that can replace the park tab. On start it asks the server
 * whether an app update exists and, when a phone number and password are saved, whether the user
 * is parked. A login is re-sent when the launching intent carries a nonzero status. Every HTTP
 * reply comes back through one ResultHandler, which tells requests apart by arg1 (0 first park
 * state, 1 login, 2 timed sync, 3 update, 4 manual query) and then starts or stops UpdateService
 * and swaps the clock and park fragments. Fragment changes share the ft field: each path begins a
 * transaction, hides every fragment, shows one, and commits.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.Constants;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.service.BackPayActivity;
import com.beldabex.parkingfee.activity.service.BillDetailsActivity;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResAppUpdate;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.util.DateDeserializer;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.util.UpdateManager;
import com.beldabex.parkingfee.view.ParkPopMenu;
import com.beldabex.parkingfee.view.PromptDialog;
import com.beldabex.parkingfee.view.TabGroupView;
import com.beldabex.parkingfee.view.UpdateDialog;

public class MainActivity extends FragmentActivity implements TabGroupView.TabViewCheckedChangedListener  {
	private ImageButton listBtn;
	/**
	 * True while the clock fragment, rather than the park fragment, is the one shown; flipped by
	 * the clock icon, showClockFragment and hideClockFragment, and cleared by any tab change.
	 */
	private boolean showClock = false;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always toasts.
	 */
	private long mExitTime;
	/**
	 * Id of the checked tab radio; set to radio1 in initView and used to decide whether the clock
	 * icon or clock fragment may appear.
	 */
	private int checkId = 0;
	private static final int INTERVAL = 1500;// 再按一次退出程序时间设置 
	private ParkNearFragment1 nearFragment;
	/**
	 * True once a park-state reply other than the not-parked message arrives; it decides whether
	 * the clock icon returns on the park tab and whether a timeout marks the clock as out of sync.
	 */
	private boolean showPark = false;
	private TabGroupView group;
	private ServiceReceiver serviceReceiver = null;
	private ClockFragment clockFragment;
	private ParkingFragment parkFragment;
	private ParkServiceFragment serviceFragment;
	private ParkUserFragment userFragment;
	private FragmentManager fm;
	/**
	 * Shared transaction: hideFragments and the show*Tab helpers only add steps to whatever ft
	 * currently holds, so callers must begin it first and commit it afterwards.
	 */
	private FragmentTransaction ft;
	private ImageView headButton;
	private ParkPopMenu popMenu;
	/**
	 * Taken from the intent's "status" extra (default 0); a nonzero value makes judgeLogin re-send
	 * a login.
	 */
	private int status = 0;
	private AnimationDrawable animationDrawable = null;
	/**
	 * Zero means the head button's opening animation has not played for the current popup; item
	 * click, dismissal and showParkTab reset it.
	 */
	private int menuAnimCount = 0;
	private ImageView clockImg;
	private int screenWith;
	private RelativeLayout headTop;
	private TextView title;
	private SettingPreferences spf;
	private ResAppUpdate resUpdate;
	/**
	 * Set to 1 once an update reply with a nonzero flag arrives; it is static, so it can be read
	 * without an instance.
	 */
	public static int versionType = 0;
	private SDKReceiver mReceiver;private boolean showListButton = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ParkApplication.getInstance().addActivity(this);
		status = getIntent().getIntExtra("status", 0);
		spf = new SettingPreferences(this);
		// The screen width in pixels is measured before initView, because the popup menu there is
		// sized and placed from it.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWith = outMetrics.widthPixels;
		initView();
		registSDKReceiver();
		requestAppUpdate();
		requestParkState(this);
		getPermission();
	}
	
	private void getPermission(){
		//定位权限
		getLocatePermission();
	}
	private void getLocatePermission(){
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
        }
	}
	
	
	private void initView() {
		judgeLogin();
		
		checkId = R.id.radio1;
		title = (TextView) findViewById(R.id.head_title);
		listBtn = (ImageButton) findViewById(R.id.head_list_btn);
		// Looks up the nearby fragment by the "near" tag it was added under in showNearTab and
		// calls its getIntentToList.
		listBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			ParkNearFragment1 frag = (ParkNearFragment1) getSupportFragmentManager().findFragmentByTag("near");
				frag.getIntentToList();
			}
		});
		title.setText("停车");
		headButton = (ImageView) findViewById(R.id.head_btn);
		headTop = (RelativeLayout) findViewById(R.id.head_top);
		clockImg = (ImageView) findViewById(R.id.clock_img);
		clockImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clock icon toggles between the clock and park fragments with a slide
				// animation; hideFragments runs first so only the chosen one stays visible.
				ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
				hideFragments();
				if (!showClock) {
					showClockTab();
					showClock = true;
				} else {
					showParkTab();
					showClock = false;
				}
				ft.commit();
			}
		});
		fm = getSupportFragmentManager();
		group = (TabGroupView) findViewById(R.id.groupTab);
		group.setTabViewCheckedChangedListener(this);
		// The first transaction shows the park fragment; it has to follow the headButton and
		// headTop lookups, because showParkTab uses both.
		ft = fm.beginTransaction();
		showParkTab();
		ft.commit();
		// Registered only once, and unregistered in onDestroy.
		if (serviceReceiver == null) {
			serviceReceiver = new ServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.beldabex.parkingfee.services.acition");
			intentFilter.addAction("com.beldabex.parkingfee.park.success.acition");
			intentFilter.addAction("com.beldabex.parkingfee.recharge.acition");
			registerReceiver(serviceReceiver, intentFilter);
		}
		// The popup is one third of the screen wide and 200 dp tall; its items are recharge, back
		// pay and bills, in the order the positions 0, 1 and 2 of popmenuItemClickListener expect.
		popMenu = new ParkPopMenu(this, screenWith/3,Environments.dip2px(this, 200));
		String[] popuString = { "充值","补缴", "账单"};
		popMenu.addItems(popuString,new int[]{R.drawable.recharge_newicon,R.drawable.backpay_icon,R.drawable.billdetail_icon});
		headButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shake animation plays only while menuAnimCount is 0, so repeated taps before
				// a dismissal do not restart it.
				if(menuAnimCount==0){
					headButton.setBackgroundResource(R.anim.yaoyiyaoanim);
					menuAnimCount++;
					animationDrawable = (AnimationDrawable) headButton.getBackground();
					animationDrawable.setOneShot(true);
					animationDrawable.start();
				}
				popMenu.setOnItemClickListener(popmenuItemClickListener);
				popMenu.setOnDismissListener(ondismiss);
				// The x offset puts the popup against the right edge: on a 1080 px screen the
				// offset is 720 - 10 = 710 and the popup is 360 wide, so it ends 10 px from the
				// edge.
				popMenu.showAsDropDown(headTop,(screenWith*2/3)-10);
			}
		});
	}

	/**
	 * Re-sends the login with the stored phone number and password; the reply returns to the
	 * handler tagged 1.
	 */
	private void judgeLogin() {
		if(status!=0){
			SettingPreferences spf = new SettingPreferences(this);
			requestLogin(spf.getUserPhoneNumber(),spf.getPassword());
		}
	}

	/**
	 * Adds the clock fragment on first use and shows it afterwards; it must be called while ft is
	 * open.
	 */
	private void showClockTab() {
		if (clockFragment == null) {
			clockFragment =new ClockFragment();
			ft.add(R.id.realtabcontent,clockFragment);
		}else{
			ft.show(clockFragment);
		}
	}

	/**
	 * Besides showing the park fragment, this resets the popup animation counter and restores the
	 * head button's still image, which the open and close animations replace.
	 */
	private void showParkTab() {
		if (parkFragment == null) {
			parkFragment =new ParkingFragment();
			ft.add(R.id.realtabcontent,parkFragment,"park");
		}else{
			ft.show(parkFragment);
		}
		menuAnimCount = 0;
		headButton.setBackgroundResource(R.drawable.park_add_1);
		headTop.setVisibility(View.VISIBLE);
	}
	
	private void showUserTab() {
		if (userFragment == null) {
			userFragment =new ParkUserFragment();
			ft.add(R.id.realtabcontent,userFragment,"user");
		}else{
			ft.show(userFragment);
		}
		headTop.setVisibility(View.VISIBLE);
	}
	private void showServiceTab() {
		if (serviceFragment == null) {
			serviceFragment =new ParkServiceFragment();
			ft.add(R.id.realtabcontent,serviceFragment,"service");
		}else{
			ft.show(serviceFragment);
		}
		headTop.setVisibility(View.VISIBLE);
	}
	private void showNearTab() {
		if (nearFragment == null) {
			nearFragment = new ParkNearFragment1();
			ft.add(R.id.realtabcontent, nearFragment,"near");
		} else {
			ft.show(nearFragment);
		}
		headTop.setVisibility(View.VISIBLE);
	}

	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		// Each pick resets the animation counter and opens the screen for that position;
		// dismissing the popup then runs ondismiss, which plays the closing animation.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			menuAnimCount = 0;
			Intent intent=null;
			switch (position) {
			case 0:
				intent = new Intent(MainActivity.this, RechargeActivity.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(MainActivity.this, BackPayActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(MainActivity.this, BillDetailsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			popMenu.dismiss();
		}
	};
	
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {
		// Plays the closing animation once and resets the counter, so the next tap plays the
		// opening animation again.
		@Override
		public void onDismiss() {
			headButton.setBackgroundResource(R.anim.yaoyiyaoanim1);
			animationDrawable = (AnimationDrawable)headButton.getBackground();
			animationDrawable.setOneShot(true);
			animationDrawable.start();
			menuAnimCount = 0;
		}
	};

	@Override
	public void onTabViewCheckedChanged(int checkedID) {
		ft = fm.beginTransaction();
		hideFragments();
		checkId = checkedID;
		showClock = false;
		switch (checkedID) {
		case R.id.radio1:
			showParkTab();
			title.setText("停车");
			listBtn.setVisibility(View.GONE);
			if(showPark){
				clockImg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.radio2:
			showNearTab();
			title.setText("附近");
			clockImg.setVisibility(View.INVISIBLE);
			if(showListButton){
				listBtn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.radio3:
			showServiceTab();
			title.setText("服务");
			clockImg.setVisibility(View.INVISIBLE);
			listBtn.setVisibility(View.GONE);
			break;
		case R.id.radio4:
			showUserTab();
			title.setText("我的");
			clockImg.setVisibility(View.INVISIBLE);
			listBtn.setVisibility(View.GONE);
			break;
		default:
			showParkTab();
			break;
		}
		ft.commit();
	}

	/**
	 * Only fragments that have already been created are hidden; the null ones were never added to
	 * the container.
	 */
	private void hideFragments(){
		if (parkFragment != null)  
            ft.hide(parkFragment);
        if (userFragment != null) 
        	ft.hide(userFragment);
        if (serviceFragment != null) 
        	ft.hide(serviceFragment);
        if (nearFragment != null)
        	ft.hide(nearFragment);
        if (clockFragment != null) 
        	ft.hide(clockFragment);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns without a request if either stored credential is empty. The three park-state methods
	 * build the same URL and differ only in the context handed to HttpResponseHandler and the arg1
	 * tag: 0 here, 4 for queryParkState, 2 for getParkStateOnTime.
	 */
	public void requestParkState(Context context) {
		if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
			return;
		}
		String parkid = new SettingPreferences(this).getParkNo();
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=transaction"
				+ "&method=parking"
				+ "&parkuserid=" + parkid;
		RequstClient.get(this, url, new HttpResponseHandler(context,handler,0, new ResParkState()));
	}
	
	public void queryParkState() {
		if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
			return;
		}
		String parkid = new SettingPreferences(this).getParkNo();
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=transaction"
				+ "&method=parking"
				+ "&parkuserid=" + parkid;
		RequstClient.get(this, url, new HttpResponseHandler(this,handler,4, new ResParkState()));
	}
	
	public void getParkStateOnTime() {
		if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
			return;
		}
		String parkid = new SettingPreferences(this).getParkNo();
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=transaction"
				+ "&method=parking"
				+ "&parkuserid=" + parkid;
		RequstClient.get(this, url, new HttpResponseHandler(null,handler,2, new ResParkState()));
	}

	/**
	 * A successful reply (tag 1) stores the login data; a failure opens LoginActivity and closes
	 * this screen.
	 */
	private void requestLogin(String name, String pw) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=member"
				+ "&method=login"
				+ "&mobileno=" + name
				+ "&pwd=" + pw;
		RequstClient.get(this, url, new HttpResponseHandler(null,handler,1, new ResLogin()));
	}


	/**
	 * The last park-state reply from tags 0, 2 or 4; it is static, so returnUserMoney can read it
	 * without an instance.
	 */
	public static ResParkState parkState = null;
	
	/**
	 * The what codes come from ResultHandler; arg1 is the tag passed to HttpResponseHandler, and
	 * each branch matches one pair of them.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS&& msg.arg1 == 0) {//第一次查询停车状态，根据结果启动服务
				parkState = (ResParkState) msg.obj;
				// Not parked: the countdown service is stopped and, if the clock was showing, the
				// park fragment is restored.
				if (parkState.msg.equals("未停车")) { // 未停车
					clockImg.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(MainActivity.this,UpdateService.class);
					stopService(intent);
					if(showPark){
						hideClockFragment();
					}
					showPark = false;
				} else {	// 在停车场已停车
					showPark = true;
					if(clockFragment!=null){
						clockFragment.showClockTime(true);
					}
					// RemainTime becomes the service's "times" extra; PayModel "0" selects
					// TIME_UPDATE_AFTERPAY and "1" selects TIME_UPDATE, and for any other value
					// the service starts with neither extra.
					int endSeconds = parkState.data.RemainTime;
					if(checkId == R.id.radio1){
						clockImg.setVisibility(View.VISIBLE);
					}
					Intent intent = new Intent(MainActivity.this,UpdateService.class);
					if ("0".equals(parkState.data.PayModel)) {
						intent.putExtra("service", UpdateService.TIME_UPDATE_AFTERPAY);
						intent.putExtra("times", endSeconds);
					} else if ("1".equals(parkState.data.PayModel)) {
						intent.putExtra("service", UpdateService.TIME_UPDATE);
						intent.putExtra("times", endSeconds);
					}
					startService(intent);
				}
			}else if(msg.what == RESPONSE_TIME_OUT &&msg.arg1 == 0){//第一次查询停车状态异常
				// A timeout matters only if the user was already parked: the clock is marked out
				// of sync and the sync dialog is offered.
				if(showPark){//如果已经开启计时动画
					if(clockFragment!=null){
						clockFragment.showClockTime(false);
						showNetError();
					}
				}
			}else if(msg.what == RESPONSE_SUCCESS &&msg.arg1 == 2){//定时同步停车状态
				// Timed sync: a not-parked reply stops the service and hides the clock, while a
				// parked reply only refreshes the clock display and leaves the service running.
				parkState = (ResParkState)msg.obj;
				 if (parkState.msg.equals("未停车")) {
					 showPark = false;
					 clockImg.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(MainActivity.this,UpdateService.class);
						stopService(intent);
						//隐藏计时动画
						hideClockFragment();
				 }else{
					 if(clockFragment!=null){
						 clockFragment.showClockTime(true);
					 }
				 }
			}else if(msg.what == RESPONSE_TIME_OUT &&msg.arg1 == 2){
				if(showPark){//如果已经开启计时动画
					if(clockFragment!=null){
						clockFragment.showClockTime(false);
					}
				}
			}else if(msg.what == RESPONSE_SUCCESS&& msg.arg1 == 1){
				ResLogin res = (ResLogin) msg.obj;
				// The phone's time at login and the server's time are stored together; the server
				// time is replaced only when SystemTime is present.
				Constants.LOGIN_TIME_STAMP = System.currentTimeMillis();//记录登录成功时手机的时间
				if(res.data.SystemTime!=null){
					Constants.SERVER_TIME_STAMP = DateDeserializer.
							strToDateLong(res.data.SystemTime);//保存服务器的时间
								}
				DateDeserializer.showDateLog(Constants.SERVER_TIME_STAMP);
				// Saves the returned login name and park id together with the password already
				// stored.
				new SettingPreferences(MainActivity.this).setUserMsg(res.data.LoginName,new SettingPreferences(MainActivity.this).getPassword(), res.data.ParkId);
			}else if(msg.what == RESPONSE_FAIL&& msg.arg1 ==1){
				startActivity(new Intent(MainActivity.this,LoginActivity.class));
				finish();
			}else if(msg.what == RESPONSE_SUCCESS&& msg.arg1 ==3){
				resUpdate = (ResAppUpdate)msg.obj;
				// A flag of 0 means no update; showDialog treats 1 as optional and 2 as required.
				if(resUpdate.data!=null&&resUpdate.data.flag!=0){
					showDialog();
					if(userFragment!=null)
						userFragment.showVersion(true);
					versionType = 1;
				}
			}else if(msg.what == RESPONSE_SUCCESS&& msg.arg1 ==4){
				// Manual query: when not parked it opens FastParkActivity1 with the reply data,
				// for result 0; when parked it toggles the clock through showClockFragment.
				parkState = (ResParkState)msg.obj;
				if(parkState.msg.equals("未停车")){
					showPark = false;
					clockImg.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(MainActivity.this,UpdateService.class);
					stopService(intent);
					Intent pIntent = new Intent(MainActivity.this,FastParkActivity1.class);
					pIntent.putExtra("data", parkState.data);
					startActivityForResult(pIntent, 0);
				}else{
					showClockFragment();
				}
			}
		}

	};

	public ResParkState getParkState() {
		return parkState;
	}
	
	/**
	 * Toggles like the clock icon, but it adds the clock fragment only when the park tab is
	 * checked.
	 */
	public void showClockFragment(){
		ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
		hideFragments();
		if (!showClock) {
			if(checkId == R.id.radio1)
			{
				showClockTab();
			}
			
			showClock = true;
		} else {
			showParkTab();
			showClock = false;
		}
		ft.commit();
	}
	
	/**
	 * Does nothing unless the clock is showing. It commits with commitAllowingStateLoss, so a
	 * reply that arrives after the activity's state was saved does not throw as a plain commit
	 * would.
	 */
	public void hideClockFragment(){
		if(showClock){
			ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
			hideFragments();
				showParkTab();
				showClock = false;
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(serviceReceiver!=null){
			unregisterReceiver(serviceReceiver);
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A service broadcast starts a timed sync (tag 2); a park-success broadcast starts a
			// full request (tag 0), which starts the service again with fresh times.
			if(intent != null&&intent.getAction().equals("com.beldabex.parkingfee.services.acition")){
			getParkStateOnTime();
			}else if(intent != null&&intent.getAction().equals("com.beldabex.parkingfee.park.success.acition")){
				requestParkState(MainActivity.this);
				TagUtil.showLogDebug("PARK_SUCCESS_ACTION");
			}
		}
	}

	/**
	 * Hides with INVISIBLE, which keeps the button's space, while tab changes use GONE.
	 */
	public void showListButton(boolean show) {
		if(show){
			listBtn.setVisibility(View.VISIBLE);
		}else{
			listBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The two getVersionName calls, with true and false, fill the versioncode and versionname
	 * parameters; the reply returns tagged 3.
	 */
	private void requestAppUpdate() {
			String versionCode = Environments.getVersionName(this, true);
			String versionName = Environments.getVersionName(this, false);
			String os = "android";
			String phone_model = android.os.Build.MODEL;
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
					+ "&t=other"
					+ "&method=getappversion"
					+ "&versioncode=" + versionCode + "&versionname=" + versionName
					+ "&ostype=" + os + "&phonemodel=" + phone_model;
			RequstClient.get(this, url, new HttpResponseHandler(null,
					this.handler, 3, new ResAppUpdate()));
		}

	/**
	 * Flag 1 offers a dismiss button next to update; flag 2 hides the first button, so updating is
	 * the only choice.
	 */
	private void showDialog() {
		final UpdateDialog dialog = new UpdateDialog(this);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressMsg(resUpdate.data.version_msg);
		
		if (resUpdate.data.flag == 1){	// 可取消的更新
			dialog.setButton1OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					}
			});
			dialog.setButton2OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new UpdateManager(MainActivity.this,resUpdate.data.download_url).startDownloadFile();
					dialog.dismiss();
				}
			}, "立即更新", R.drawable.btn_yellow_selector);
		} else if(resUpdate.data.flag == 2){	// 无取消按钮的更新
			dialog.hideCustomBtn1();
			dialog.setButton2OnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new UpdateManager(MainActivity.this,resUpdate.data.download_url).startDownloadFile();
					dialog.dismiss();
				}
			}, "更新", R.drawable.btn_yellow_selector);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the default finish never runs, and it goes through the
		// double-press check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exit() {
		// A second press within 1500 ms ends the process. For example, presses at t and t+1200
		// exit, but a second press at t+2000 shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			TagUtil.showToast(this,"再按一次退出为停车");
			mExitTime = System.currentTimeMillis();
		} else {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	public static double returnUserMoney() {
		// The balance from the last park-state reply, or 0 before any reply has arrived.
		return parkState != null ? parkState.data.OveragePrice : 0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen re-checks the park state with tag 0, so the service is started
		// or stopped to match the server.
		requestParkState(null);
	}
	
	private PromptDialog errorDialog = null;
	/**
	 * A non-null errorDialog means one is already open, so repeated timeouts do not stack dialogs.
	 * Both buttons null it so the next error can show again, and the sync button re-requests with
	 * tag 0.
	 */
	public void showNetError() {
		if(errorDialog==null){
			errorDialog = new PromptDialog(this);
			errorDialog.show();
			errorDialog.setCanceledOnTouchOutside(false);
			Button dialogCal = (Button) errorDialog.findViewById(R.id.prompt_cal);
			Button dialogbut = (Button) errorDialog.findViewById(R.id.prompt_sub);
			dialogCal.setText("下次再说");
			dialogCal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
					errorDialog = null;
				}
			});
			dialogbut.setText("同步计时");
			dialogbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
					errorDialog = null;
					requestParkState(MainActivity.this);
				}
			});
			TextView text = (TextView) errorDialog.findViewById(R.id.prompt_text);
			text.setText("网络异常，请先同步服务器计时!");
		}
	}
	
	/**
	 * Registered once; the check broadcasts set ParkApplication's m_bKeyRight, and a network error
	 * shows a toast.
	 */
	private void registSDKReceiver(){
		if (mReceiver == null) {
			mReceiver = new SDKReceiver();
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check ok");
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			registerReceiver(mReceiver, iFilter);
		}
	}
	
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				if (action
						.equals("permission check error")) {
					ParkApplication.getInstance().m_bKeyRight = false;
				} else if (action
						.equals("permission check ok")) {
					ParkApplication.getInstance().m_bKeyRight = true;
				} else if (action
						.equals("network error")) {
					Toast.makeText(
							ParkApplication.getInstance()
									.getApplicationContext(), "您的网络出错啦！",
							Toast.LENGTH_LONG).show();
				}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
