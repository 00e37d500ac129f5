/*
 * Shows the details of one road section (name, address, charging rules, free periods, vacant and
 * total spaces, berth type) and lets the user start parking, open a map or launch turn-by-turn
 * navigation. onCreate reads the section from the "data" extra, which also triggers a server
 * request for details, or else from the "details" extra, and then initView builds the screen. The
 * user's position comes from the "point" extra or from the location client, and either way the
 * distance is posted to handler. That position is kept in info, which the map and navigation
 * buttons need. Parking state is read from MainActivity.parkState or queried from the server, and
 * both server replies arrive in resultHandler, told apart by arg1.
 */
package com.beldabex.parkingfee.activity.parking;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.LoginActivity;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.FreeTimeInfo;
import com.beldabex.parkingfee.http.mode.GpointInfo;
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.http.mode.ResRoadInfo;
import com.beldabex.parkingfee.http.mode.ResRoadList;
import com.beldabex.parkingfee.http.mode.RulesInfo;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 路段详情页
 */
public class BenthDetailsActivity extends BaseActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener {
	private Button parkbtn;
	TextView benth_shoutext, benth_shoupark, benth_shoutime, berthMsgTx;
	TextView benth_deaddress;// 地址
	TextView benth_delookmap;// 查看地图
	TextView benth_destartnavegation;// 开始导航
	/**
	 * Non-null only when the screen was opened with a "data" extra, and that decides which branch
	 * of onCreate fills the fields.
	 */
	private ResRoadList.RoadInfo mCurItem = null;
	private List<FreeTimeInfo> feeTimeList;
	String SectionName, SeationAddress, BerthTotal, BerthVacant, berthType;
	String sTime, eTime;
	private SettingPreferences spf;
	// 声明Baidu定位监听的成员变量 myListener 使用内部类私有方法定义
	private BDLocationListener myListener;
	// 声明baidu实例化对象
	public LocationClient mLocClient = null;
	/**
	 * User position in microdegrees (degrees × 1E6, stored as int), e.g. latitude 30.123456
	 * becomes 30123456; it stays null until passed in or set by the first location fix.
	 */
	private GpointInfo info = null;
	/**
	 * Destination coordinates in plain decimal degrees, parsed from the section data in onCreate.
	 */
	public double mLat2 = 0;
	public double mLon2 = 0;
	private boolean firstOpen = true;
	public ResParkState parkState = null;
	private ResRoadInfo roadInfo;
	/**
	 * Set to true only by the navigation engine's initSuccess callback; the navigation button
	 * checks it before calling startNavi.
	 */
	private boolean hasInitSuccess = false;
	private List<RulesInfo> ruleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.benth_onedetails_layout);
		ParkApplication.getInstance().addActivity(this);
		mCurItem = (ResRoadList.RoadInfo) getIntent().getSerializableExtra("data");
		// Without a "data" extra, the "details" extra is required, because its fields are read
		// directly.
		if (mCurItem == null) {
			roadInfo = (ResRoadInfo) getIntent().getSerializableExtra("details");
			SectionName = roadInfo.SectionName;
			SeationAddress = roadInfo.SeationAddress;
			BerthVacant = roadInfo.BerthVacant;
			BerthTotal = roadInfo.BerthTotal;
			ruleList = roadInfo.ChargingRules;
			feeTimeList = roadInfo.FeeTime;
			berthType = roadInfo.BerthType;
			// Latitude and Longitude arrive as strings of decimal degrees; a non-numeric value
			// throws NumberFormatException here.
			mLat2 = Double.parseDouble(roadInfo.Latitude);
			mLon2 = Double.parseDouble(roadInfo.Longitude);
		} else {
			SectionName = mCurItem.SectionName;
			SeationAddress = mCurItem.SeationAddress;
			BerthVacant = mCurItem.BerthVacant;
			BerthTotal = mCurItem.BerthTotal;
			ruleList = mCurItem.ChargingRules;
			feeTimeList = mCurItem.FeeTime;
			berthType = mCurItem.BerthType;
			mLat2 = Double.parseDouble(mCurItem.Latitude);
			mLon2 = Double.parseDouble(mCurItem.Longitude);
			// Only this branch fetches full section details; the reply comes back to resultHandler
			// tagged 1 and overwrites the berth type text.
			requestRoadDetails(mCurItem.SectionId);
		}
		// Runs last because setTextStyle and the distance calculation read the fields set above.
		initView();
	}

	private void initView() {
		spf = new SettingPreferences(this);
		info = (GpointInfo) getIntent().getSerializableExtra("point");
		// With no point passed in, location starts and the result reaches handler asynchronously
		// with what = 1.
		if (info == null) {
			startLocationService();
		} else {
			// Divides the microdegrees by 1E6 to get degrees and passes longitude before latitude.
			// what = 0 makes handler only show the distance, without touching the location client.
			Message msg = Message.obtain();
			msg.obj = MathsUtil.GetShortDistance(info.mLon1 / 1E6, info.mLat1
					/ 1E6, mLon2, mLat2);
			msg.what = 0;
			handler.sendMessage(msg);
		}

		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText(SectionName);
		parkbtn = (Button) findViewById(R.id.park_btn);
		parkbtn.setOnClickListener(this);
		// Disables the park button at once if the shared state already says parking is in
		// progress.
		if(MainActivity.parkState != null){
			if(MainActivity.parkState.msg.equals("停车中")){
				parkbtn.setClickable(false);
				parkbtn.setText("停车中");
				parkbtn.setBackgroundResource(R.drawable.login_btn_press);
			}
		}
		benth_shoutext = (TextView) findViewById(R.id.one_showplan);// 收费规则
		benth_shoupark = (TextView) findViewById(R.id.one_showpark);// 空车位数
		benth_shoutime = (TextView) findViewById(R.id.one_showtime);// 免费时段
		benth_deaddress = (TextView) findViewById(R.id.benth_deaddress);// 地址
		benth_delookmap = (TextView) findViewById(R.id.benth_delookmap);// 查看地图
		berthMsgTx = (TextView) findViewById(R.id.one_showtext1);// 泊位种类

		benth_destartnavegation = (TextView) findViewById(R.id.benth_destartnavegation);

		// Must come after the findViewById calls above, since it writes into those views.
		setTextStyle();// 设置收费规则、车位数和免费时段

		if (!SeationAddress.equals("")) {
			benth_deaddress.setText(SeationAddress);
		} else {
			benth_deaddress.setText(SectionName);
		}
		if (berthType != null) {
			if(!berthType.equals("")){
				berthMsgTx.setText(berthType);
			}
		}
		benth_delookmap.setOnClickListener(this);
		benth_destartnavegation.setOnClickListener(this);
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		// The navigation engine is initialised only when external storage is mounted and the app
		// folder exists or could be created.
		boolean initDirs = initDirs();
		if (initDirs) {
			initNavi();
		}

	}

	/**
	 * 设置富文本参数
	 */
	public void setTextStyle() {
		// Any exception from the three blocks below is caught once and shown as a toast; views
		// after the failing point are then left unset. This covers a null list, a time string
		// shorter than five characters, or a span whose end comes before its start.
		try {
			String textstr = "";
			// 收费规则
			for (int i = 0; i < ruleList.size(); i++) {
				// Each rule's price text is appended with no separator.
				RulesInfo info = ruleList.get(i);
				textstr += info.price;
			}
			if (ruleList.size() > 0) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						textstr);
				// Colours from just after the first "钟" through the first "元". For
				// "首30分钟5元,之后每小时3元" this covers "5元", and the next span covers "每小时3元". A missing
				// character makes indexOf return -1, so that bound becomes 0.
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#f0a055")),
						textstr.indexOf("钟") + 1, textstr.indexOf("元") + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#f2ad6c")),
						textstr.lastIndexOf("后") + 1,
						textstr.lastIndexOf("元") + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				benth_shoutext.setText(style);
				TagUtil.showLogDebug("HTML=" + style.toString());
			} else {
				// An empty rule list is shown as free parking, coloured and enlarged 1.5×.
				String str = "免费停车";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#f0a055")), 0,
						str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(1.5f), 0, str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				benth_shoutext.setText(style);
			}

			// 空车位
			String parkstr = "空车位数:" + BerthVacant + "\n总车位数:" + BerthTotal;
			// For "空车位数:8\n总车位数:20" the first span runs from after the first colon up to "总",
			// marking "8\n". The second runs from after the last colon to the end, marking "20".
			// Both are enlarged 1.5×.
			SpannableStringBuilder style1 = new SpannableStringBuilder(parkstr);
			style1.setSpan(
					new ForegroundColorSpan(Color.parseColor("#23ba91")),
					parkstr.indexOf(":") + 1, parkstr.indexOf("总"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style1.setSpan(
					new ForegroundColorSpan(Color.parseColor("#f0a055")),
					parkstr.lastIndexOf(":") + 1, parkstr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style1.setSpan(new RelativeSizeSpan(1.5f),
					parkstr.indexOf(":") + 1, parkstr.indexOf("总"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style1.setSpan(new RelativeSizeSpan(1.5f),
					parkstr.lastIndexOf(":") + 1, parkstr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			benth_shoupark.setText(style1);

			// 免费时段
			String timestr = "\n";
			// The text starts with "\n", so indexOf("\n") + 1 is 1 and every period line gets the
			// colour. With a null or empty list the span range is empty.
			if (feeTimeList != null) {
				for (int i = 0; i < feeTimeList.size(); i++) {
					FreeTimeInfo info = feeTimeList.get(i);
					// Keeps the first five characters, e.g. "08:00:00" becomes "08:00", which
					// gives the line "08:00~20:00".
					String sTime = info.sTime.substring(0, 5);
					String eTime = info.eTime.substring(0, 5);
					timestr += sTime + "~" + eTime + "\n";
				}
			}
			SpannableStringBuilder style2 = new SpannableStringBuilder(timestr);
			style2.setSpan(
					new ForegroundColorSpan(Color.parseColor("#c3c473")),
					timestr.indexOf("\n") + 1, timestr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style2.setSpan(new RelativeSizeSpan(1.5f),
					timestr.indexOf("\n") + 1, timestr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			benth_shoutime.setText(style2);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "数据解析错误",
					Toast.LENGTH_SHORT).show();
			e.getMessage();
			TagUtil.showLogDebug(e.getMessage());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.park_btn:
			// Both the stored phone number and password must be non-empty; otherwise the user is
			// sent to LoginActivity.
			String name = spf.getUserPhoneNumber();
			String pwd = spf.getPassword();
			if (!name.equals("") && !pwd.equals("")) {
				// 可以开始停车
				ResParkState parkState = MainActivity.parkState;
				// An unknown state is queried from the server, and resultHandler then either
				// disables the button or opens FastParkActivity1.
				if (parkState == null) {
					queryParkState();
				} else if (parkState.msg.equals("未停车")) {
					Intent intent = new Intent(this, FastParkActivity1.class);
					// Request code 1 is what onActivityResult checks to mark the button as
					// parking.
					this.startActivityForResult(intent, 1);
				} else {
					TagUtil.showToast(this, "您已正在停车");
					parkbtn.setClickable(false);
					parkbtn.setText("停车中");
					parkbtn.setBackgroundResource(R.drawable.login_btn_press);
				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.back_btn:
			// 返回
			finish();
			break;
		case R.id.benth_delookmap:
			// Needs the start position. The end point is converted back to microdegrees to match
			// the start's units, e.g. 30.5 becomes 30500000.
			if (info != null) {
				Intent intent = new Intent(this, MapViewActivity.class);
				intent.putExtra("start", info);
				GpointInfo end = new GpointInfo();
				end.mLat1 = (int) (mLat2 * 1E6);
				end.mLon1 = (int) (mLon2 * 1E6);
				intent.putExtra("end", end);
				startActivity(intent);
			}

			break;
		case R.id.benth_destartnavegation:

			// Three cases: position known and engine ready navigates, position known but engine
			// not ready shows the failure toast, and no position yet asks the user to wait.
			if (info != null && hasInitSuccess) {
				startNavi(info);
			} else if (info != null) {
				TagUtil.showToast(this, "百度导航引擎初始化失败");
			} else {
				TagUtil.showToast(this, "正在获取您的位置,请稍候..");
			}

			break;
		default:
			break;
		}
	}

	public void startNavi(GpointInfo info) {
		// The start point is converted from microdegrees to degrees, while the end uses mLat2 and
		// mLon2 as they are; both nodes share the same final argument.
		BNRoutePlanNode sNode = new BNRoutePlanNode(info.mLon1 / 1E6,
				info.mLat1 / 1E6, "起点", "起点", 3);
		BNRoutePlanNode eNode = new BNRoutePlanNode(mLon2, mLat2, "目的地",
				"目的地", 3);
		// Stored so that the 8000 message below can hand the start node to NaviGuideActivity.
		mStartNode = sNode;

		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);

		// The handler runs on the main looper, so the toasts and startActivity run on the UI
		// thread. Of the message codes handled, only 8000 opens NaviGuideActivity.
		BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list,
				1,
				null, new Handler(Looper.getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1000:
							Toast.makeText(BenthDetailsActivity.this, "算路开始",
									Toast.LENGTH_SHORT).show();
							break;
						case 1002:
							Toast.makeText(BenthDetailsActivity.this, "算路成功",
									Toast.LENGTH_SHORT).show();
							break;
						case 1003:
							Toast.makeText(BenthDetailsActivity.this, "算路失败",
									Toast.LENGTH_SHORT).show();
							break;
						case 8000:
							Toast.makeText(BenthDetailsActivity.this, "算路成功准备进入导航",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(BenthDetailsActivity.this,
									NaviGuideActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(ROUTE_PLAN_NODE, mStartNode);
							intent.putExtras(bundle);
							startActivity(intent);
							break;

						default:
							break;
						}
					}

				});

	}

	/**
	 * Bundle key under which startNavi passes the start node to NaviGuideActivity.
	 */
	static final String ROUTE_PLAN_NODE = "routePlanNode";

	private BNRoutePlanNode mStartNode = null;

	/**
	 * Also sets mSDCardPath, which initNavi reads, so this must run first. Returns false when
	 * storage is not mounted or when mkdir throws.
	 */
	private boolean initDirs() {
		boolean flag = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return flag;
		}
		File f = new File(mSDCardPath, "weitingche");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	private void initNavi() {
		// Initialisation reports back through the listener; until initSuccess fires, the
		// navigation button only shows the failure toast.
		BaiduNaviManagerFactory.getBaiduNaviManager().init(
				this,
				mSDCardPath,
				"weitingche",
				new IBaiduNaviManager.INaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// A non-zero authorisation status is shown to the user together with the
						// SDK's message.
						if (0 != status) {
							String result = "key校验失败, " + msg;
							Toast.makeText(BenthDetailsActivity.this, result,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void initStart() {

					}

					@Override
					public void initSuccess() {
						hasInitSuccess = true;
					}

					@Override
					public void initFailed() {
						Toast.makeText(BenthDetailsActivity.this,
								"百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Returns the external storage root path when it is mounted, otherwise null, which makes
	 * initDirs return false.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private String mSDCardPath;

	private void initTTS() {
		// 使用内置TTS
		BaiduNaviManagerFactory.getTTSManager().initTTS(
				getApplicationContext(),
				getSdcardDir(),
				"weitingche",
				"YOUR_TTS_APP_ID");

		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {

			@Override
			public void onPlayStart() {
				Log.e("Parkingfee", "ttsCallback.onPlayStart");
			}

			@Override
			public void onPlayEnd(String speechId) {
				Log.e("Parkingfee", "ttsCallback.onPlayEnd");
			}

			@Override
			public void onPlayError(int code,String msg) {
				Log.e("Parkingfee", "ttsCallback.onPlayError");
			}
		});
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(
				Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.e("Parkingfee", "ttsHandler.msg.what=" + msg.what);
			};
		});
	}
	
	/**
	 * Every message must carry a Double distance, which is treated as metres and divided by 1000
	 * for display. For example 2350 becomes 2.35, shown with the "大于" prefix and "km". what = 1
	 * comes from the location listener and stops further location updates.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 距离  BDLoacationListener 成功取到定位信息或错误码的时候被调用
				// Stopping after the first fix means the distance is computed once, not refreshed
				// every scan.
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
				break;
			default:
				break;
			}
			Double distance = (Double) msg.obj;
			distance = distance / 1000;
			TextView distanceTx = (TextView) findViewById(R.id.distance_tx);
			distanceTx
					.setText("大于" + MathsUtil.formatDistanceData(distance + "")
							+ "km");

		};
	};

	/**
	 * Requests GPS-enabled fixes in bd09ll coordinates every 1000 ms. Listener and client are kept
	 * in fields so that handler, onResume and onPause can reach them.
	 */
	private void startLocationService() {
		mLocClient = new LocationClient(this.getApplicationContext()); // 定义客户端实例
		LocationClientOption option = new LocationClientOption(); // 配置定位SDK参数
		option.setOpenGps(true); // 是否打开gps定位
		/*
		 * GCJ02 国测局加密经纬度 BD09 百度加密经纬度 BD091 百度加密墨卡托坐标
		 */
		option.setCoorType("bd09ll"); // 设置输出坐标系
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		myListener = new BDLocationListener() { // 定义定位监听器实现
			@Override
			public void onReceiveLocation(BDLocation location) {// 位置更新时的信息接收
				// Each non-null fix replaces info, so the map and navigation buttons always use
				// the latest position.
				if (location != null) {
					info = new GpointInfo();
					info.mLat1 = (int) (location.getLatitude() * 1E6);
					info.mLon1 = (int) (location.getLongitude() * 1E6);
					firstOpen = false;
					Message msg = Message.obtain();
					msg.obj = MathsUtil.GetShortDistance(
							location.getLongitude(), location.getLatitude(),
							mLon2, mLat2);
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}
		};
		// 注册位置更新监听器
		mLocClient.registerLocationListener(myListener);
		mLocClient.start(); // 开启定位
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts location only if this screen uses the location client, no fix has arrived yet
		// and the client is not already running.
		if (mLocClient != null && info == null && !mLocClient.isStarted()) {
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates whenever the screen leaves the foreground, whether or not a fix arrived;
		// onResume picks up again if needed.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// FastParkActivity1 returning RESULT_OK means parking has started, so the button is locked
		// in the parking state.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			parkbtn.setClickable(false);
			parkbtn.setText("停车中");
			parkbtn.setBackgroundResource(R.drawable.login_btn_press);
		}
	}

	/**
	 * 获取路段详细信息
	 * @param id
	 */
	private void requestRoadDetails(String id) {
		// GET request for the section by id; tag 1 routes the reply to the berth type branch of
		// resultHandler.
		String url = HttpUrl.Server_Url + "/Index.aspx?"
				+ "versontype=1" + "&t=berth&method=GetSectionById"
				+ "&SectionId=" + id;
		RequstClient.get(this, url, new HttpResponseHandler(this,
				resultHandler, 1, new ResRoadInfo()));
	}

	/**
	 * 查询泊位停车状态
	 */
	public void queryParkState() {
		// Queries by the stored park user number; tag 4 routes the reply to the parking state
		// branch.
		SettingPreferences preferences = new SettingPreferences(this);
		String parkid = preferences.getParkNo();
		String url = HttpUrl.Server_Url + "/Index.aspx?"
				+ "versontype=1" + "&t=transaction&method=parking"
				+ "&parkuserid=" + parkid;
		RequstClient.get(this, url, new HttpResponseHandler(this, resultHandler,
				4, new ResParkState()));
	}

	
	private ResultHandler resultHandler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both requests share this handler, so arg1 tells them apart; only success replies are
			// handled here.
			if (RESPONSE_SUCCESS == msg.what && msg.arg1 == 1) {
				ResRoadInfo res = (ResRoadInfo) msg.obj;
				TagUtil.showLogDebug("泊位类型---" + res.data.BerthType);
				berthMsgTx.setText(res.data.BerthType);

			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 4) {
				// 查询停车状态
				parkState = (ResParkState) msg.obj;
				// 更新UI
				if (parkState.msg.equals("停车中")) {
					parkbtn.setClickable(false);
					parkbtn.setText("停车中");
					parkbtn.setBackgroundResource(R.drawable.login_btn_press);
				} else if (parkState.msg.equals("未停车")) {
					// Uses the same request code 1 as onClick, so onActivityResult handles a start
					// made from either path.
					startActivityForResult(new Intent(BenthDetailsActivity.this, FastParkActivity1.class), 1);
				}

			}
		}
	};

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		if(drivingRouteResult==null||drivingRouteResult.error!=SearchResult.ERRORNO.NO_ERROR){
        }else{
        	
        }
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
		
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
		
	}
}
