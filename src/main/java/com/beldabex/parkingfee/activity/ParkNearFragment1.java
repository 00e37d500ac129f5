/*
 * Shows parking sections on a Baidu map around the user and lets the user filter them by region or
 * by distance. onViewCreated runs initView, which sets up the map and a location client that
 * reports every second, and then initEvent, which wires the click handlers. Each location fix goes
 * to MyLocationListenner, which stores it in locData. On the first fix, or after a manual request,
 * the listener recenters the map and asks for sections within 1000 m. Every network reply reaches
 * the shared handler, tagged by msg.arg1 (0 canton, 1 area, 2 road, 3 manual distance, 4 auto
 * distance), and road results are drawn as markers by initOverlay. Tapping a marker opens an info
 * window whose click starts navigation, and location updates pause while the fragment is hidden or
 * paused.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.adapter.AreaAdapter;
import com.beldabex.parkingfee.activity.adapter.CantonAdapter;
import com.beldabex.parkingfee.activity.near.AddrssListActivity;
import com.beldabex.parkingfee.http.CacheRequestTask;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.GpointInfo;
import com.beldabex.parkingfee.http.mode.ResAreaList;
import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.http.mode.ResCantonList;
import com.beldabex.parkingfee.http.mode.ResRoadList;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapapi.overlayutil.OverlayManager;

public class ParkNearFragment1 extends Fragment {

	private final String TAG="ParkNearFragment";
	
	private View parent;
	private TextView radioBtn1;
	private TextView radioBtn2;
	private PopupWindow popupWindow;
	private PopupWindow distanceWindow;
	private ListView popList1;
	private ListView popList2;
	private ListView distanceList2;
	private BitmapDescriptor locationWindowBackgroud;
	
	Button requestLocButton;
	TextureMapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Request tags passed as msg.arg1 to handler, following the 0, 1 and 2 used for canton, area
	 * and road replies; 3 marks a distance picked from the popup and 4 the automatic 1000 m lookup
	 * after a location fix.
	 */
	private final static int Manual_Find_Park = 3;	//手动定位停车场
	private final static int Auto_Find_Park = 4;	//自动定位停车场
	
	/**
	 * Zoom picked by requestDistancePosList for the chosen radius; initOverlay uses it only for
	 * distance results, then resets it to 16.
	 */
	private float zoom =16.0f;
	
	/**
	 * Latest fix built by the listener; it stays null until the first location arrives, and
	 * callers treat latitude 0.0 as having no fix yet.
	 */
	MyLocationData locData=null;
	private float mCurrentAccracy;//当前精度
	
	//定位图层显示方式
	private E_BUTTON_TYPE mCurBtnType;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private View viewCache;
	private BitmapDescriptor locationIcon;
	private BitmapDescriptor icon;
	private LatLng myLocation;
  
	/**
	 * Mirrors onHiddenChanged, so that onPause and onResume leave location updates alone while the
	 * fragment is hidden, since hiding has already stopped them.
	 */
	private boolean nearViewHide=false;
	
	
	private enum E_BUTTON_TYPE {
		LOC, COMPASS, FOLLOW
	}
	  
    // UI相关
	private  HashMap<Integer, Integer> map;
	
	//data
	private ResCantonList cantonList;
	private CantonAdapter cantonAdapter;
	private ResAreaList areaList;
	
	private ResRoadList roadList;
	private ResRoadList.RoadInfo roadInfo;
	private PoiInfo mCurItem=null;
	
	
	/**
	 * Whether MainActivity should show its list button; it becomes true once any road list arrives
	 * and is re-applied when the fragment is shown again.
	 */
	private boolean showButton=false;
	
	//导航搜索
	RoutePlanSearch mRouteSearch =null;
	OverlayManager routeOverlay=null;
	int searchType=-1;
	RouteLine route = null;
	
	
	/**
	 * True for distance-based results (tags 3 and 4), so initOverlay centers on the user instead
	 * of on the first section; initOverlay clears it after one use.
	 */
	private boolean isAutoLocate=false;
	
	//定位相关
	LocationClient mLocClient;
	
	/**
	 * Registered in initView and registered again by startRequestLocation each time updates
	 * resume.
	 */
	public MyLocationListenner myListener=new MyLocationListenner();

	/**
	 * Info window for a parking marker; locationPop below is the one for the user's own marker.
	 */
	private InfoWindow infoWindow=null;
	private InfoWindow locationPop=null;
	private TextView popupText =null;
	private TextView areaTx=null;
	private TextView freeTx=null;
	private TextView totalTx=null;
	private TextView localTx;
	private List<MarkerOptions> markerOptionsList=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout is inflated without attaching it to the container; its views are looked up
		// later in onViewCreated.
		return inflater.inflate(R.layout.frag_near1, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Must run before initEvent, which uses the buttons and mBaiduMap found here.
	 */
	private void initView(View view) {
		
		parent=view.findViewById(R.id.main_radio);
		locationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		localTx=(TextView)view.findViewById(R.id.map_localtion);
		radioBtn1 = (TextView)view.findViewById(R.id.frag_near_text1);
		radioBtn2=(TextView)view.findViewById(R.id.frag_near_text2);
		requestLocButton = (Button) view.findViewById(R.id.button1);
		mCurrentMode = LocationMode.NORMAL;  //默认为普通定位
		
		// 获取地图控件引用
		mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Enables the my-location layer, so that setMyLocationData in the listener draws the
		// user's position.
		mBaiduMap.setMyLocationEnabled(true);
		
		//这只自定义布局
		viewCache = getActivity().getLayoutInflater().inflate(R.layout.custom_text_view, null);
		areaTx=(TextView)viewCache.findViewById(R.id.textcache);
		freeTx=(TextView)viewCache.findViewById(R.id.free_park);
		totalTx=(TextView)viewCache.findViewById(R.id.total_park);
		icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		
		//自定义弹窗布局
		createPaopao();

		// Starting center and zoom shown until the first location fix moves the map.
		LatLng centPt=new LatLng(22.551988, 113.948510);
		MapStatus mMapStatus = new MapStatus.Builder().target(centPt).zoom(16).build();
		//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化						
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		
		mMapView.showZoomControls(false);
		mMapView.setClickable(true);
		
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// 定位初始化	
		mLocClient=new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client reports every 1000 ms; the listener drops reports whose position has not
		// changed.
		option.setScanSpan(1000);
		// Address data is needed to build the district text shown in localTx and in the
		// own-location popup.
		option.setIsNeedAddress(true);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	
	private void initEvent() {
		
		radioBtn1.setClickable(true);
		radioBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(parent);
			}
		});
		
		radioBtn2.setClickable(true);
		radioBtn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDistancePop(parent);
			}
		});
		
		//定位图层初始化
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				switch (mCurrentMode) {	
				case NORMAL:
					requestLocClick();
					break;
				case COMPASS:
					mCurrentMode = LocationMode.NORMAL;
					break;
				default:
					break;
				}
				
			}
		};
		/** 定位到我的位置 */
		requestLocButton.setOnClickListener(btnClickListener);
		
		//标记点击事件监听
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				
				// Tapping the user's own marker toggles a popup with the district; showLocalPop
				// records whether that popup is currently shown.
				if(marker==locationMarker){
					
					popupText.setBackgroundResource(R.drawable.map_pop_bg);
					String tips="<font color='black'>我的位置</font><br>";
					if(district!=null&&!district.equals("")){						
						tips=tips+"<font color='green'>"+district+"</font>";
					}
					Spanned html=Html.fromHtml(tips);
					popupText.setText(html);
					// A negative y offset of 100 places the popup above the marker point.
					locationPop=new InfoWindow(locationInfoView,marker.getPosition() , -100);					
					if(showLocalPop==false){
						showLocalPop=true;
						mBaiduMap.showInfoWindow(locationPop);
					}else{
						showLocalPop=false;
						mBaiduMap.hideInfoWindow();
					}
				}				
				//这只泡泡点击事件
				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						
						if(showLocalPop){
							showLocalPop=false;
							if(locationPop!=null){	
								mBaiduMap.hideInfoWindow();
							}
						}else{
							// A latitude of 0.0 counts as no fix yet, so the user is asked to wait
							// instead of navigating.
							if(locData!=null&&locData.latitude!=0.0){
								startNavi(new LatLng(mCurrentLat, mCurrentLon),marker.getPosition());
							}else{
								TagUtil.showToast(getActivity(), "正在获取当前位置，请稍候");
							}
							mBaiduMap.hideInfoWindow();
						}
					}
				};
				LatLng ll = marker.getPosition();
				
				//这只泡泡值
				Bundle bundle=marker.getExtraInfo();
				String berthVacant=bundle.getString("BerthVacant","");
				Log.i(TAG, berthVacant+"......................................................................");
				String berthTotal=bundle.getString("BerthTotal","");
				String sectionName=bundle.getString("SectionName","");
				areaTx.setText(sectionName);
				freeTx.setText(berthVacant);
				totalTx.setText(berthTotal);
				// Takes a snapshot of viewCache after its texts are set; the field is replaced on
				// every tap and recycled in onDestroy.
				infoWindowBackground=BitmapDescriptorFactory.fromView(viewCache);
				infoWindow = new InfoWindow(infoWindowBackground, ll, -100,listener);
				mBaiduMap.showInfoWindow(infoWindow);
				
				// 地图移动到点击停车场
				mapMoveTo(ll);

				// Returning true consumes the tap so the map does not handle it as well.
				return true;
			}
		});
	}
	
	/**
	 * Setting isRequest makes the listener process the next fix even if the position is unchanged,
	 * then recenter the map and request nearby sections. The client is started first if needed,
	 * because requestLocation is only called on a started client.
	 */
	public void requestLocClick() {
		isRequest = true;
		 if (null != mLocClient && !mLocClient.isStarted()) {
			 mLocClient.start();       
	        }
		 if (null != mLocClient && mLocClient.isStarted()) {
			 mLocClient.requestLocation();
	        }
		 Toast.makeText(getActivity(), "正在定位……", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Inflates the own-location popup view once; popupText is refilled each time the user's marker
	 * is tapped.
	 */
	public void createPaopao(){
		
		locationInfoView = getActivity().getLayoutInflater().inflate(R.layout.pop_text_view, null);
		popupText=(TextView)locationInfoView.findViewById(R.id.pop_text);
		
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must come first, because initEvent attaches listeners to the views and the map
		// that it finds.
		initView(view);
		initEvent();
		
	}
	
	@Override
	public void onPause() {
		// The map view follows the fragment lifecycle through onPause, onResume and onDestroy, as
		// the map SDK expects.
		mMapView.onPause();
		// When hidden, onHiddenChanged has already stopped location updates, so they are not
		// stopped twice here.
		if(!nearViewHide){
			stopRequestLocation();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		if(!nearViewHide){
			startRequestLocation();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Bitmap descriptors are recycled before the map view is destroyed.
		if(icon!=null){
			icon.recycle();
		}
		if(locationIcon!=null){
			locationIcon.recycle();
		}
		if(infoWindowBackground!=null){
			infoWindowBackground.recycle();
		}
		//退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.onDestroy();
		if(mRouteSearch !=null){
			mRouteSearch.destroy();
		}
		
		super.onDestroy();
	}
	
	/**
	 * On the first call this builds the region popup and requests the canton list; later calls
	 * reuse it. Listeners are set again on each show, and the arrow on radioBtn1 points up while
	 * the popup is open and down after it is dismissed.
	 */
	private void showWindow(View parent) {
		
		setDrawableRight(radioBtn1, R.drawable.arrow_up_tuan);
		if(popupWindow==null){
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_view, null);
			popList1 = (ListView) view.findViewById(R.id.popup_list_view1);
			popList2 = (ListView) view.findViewById(R.id.popup_list_view2);
			int w = getScreenWidth();
			// The 200 dp height is converted to pixels, and the width spans the whole screen.
			int h =Environments.dip2px(getActivity(), 200);
			popupWindow = new PopupWindow(view, w, h, true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			requestCantonList();
		}
		
		popList1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Only the tapped canton stays marked: tapping row 2 leaves the map as {2=100},
				// which the adapter reads on notifyDataSetChanged.
				map.clear();
				map.put(position, 100);
				cantonAdapter.notifyDataSetChanged();
				// The area reply comes back through handler with tag 1 and fills the second list.
				requestAreaList(cantonList.data.items.get(position).CantonId);

			}
		});

		popList2.setOnItemClickListener(new OnItemClickListener() {

			/**
			 * 设置街道
			 */
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				
				// Requests the sections of the chosen area, which come back with tag 2, and closes
				// the popup right away without waiting for the reply.
				requestRoadList(areaList.data.items.get(position).AreaId);
				popupWindow.dismiss();
				

			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setDrawableRight(radioBtn1, R.drawable.arrow_down_tuan);
			}
		});

		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to its
	 * minimum size first.
	 */
	private void setDrawableRight(TextView tv,int resID){
		
		Drawable drawable = getActivity().getResources().getDrawable(resID);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	private int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * Receives every request result. It is ignored once the fragment is detached, dispatches
	 * successes on msg.arg1 and shows failures in a dialog.
	 */
	private ResultHandler handler = new ResultHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if(msg.what==RESPONSE_SUCCESS){
				switch (msg.arg1) {
				case 0:
					cantonList = (ResCantonList) msg.obj;					
					map = new HashMap<Integer, Integer>();
					cantonAdapter = new CantonAdapter(getActivity(),cantonList.data.items, map);
					popList1.setAdapter(cantonAdapter);
					break;
				case 1:
					areaList=(ResAreaList) msg.obj;
					AreaAdapter adapter = new AreaAdapter(getActivity(), areaList.data.items);
					popList2.setAdapter(adapter);
					popList2.setVisibility(View.VISIBLE);
					break;
				// Region-based road list: isAutoLocate is cleared so that initOverlay centers on
				// the first section.
				case 2:
					isAutoLocate=false;
					roadList=(ResRoadList)msg.obj;
					showButton=true;
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.showListButton(showButton);
					initOverlay(roadList.data.items);
					break;
				// Tags 3 and 4 both set isAutoLocate, so the map centers on the user at the zoom
				// chosen for the radius.
				case Manual_Find_Park:
					isAutoLocate=true;
					roadList=(ResRoadList)msg.obj;
					showButton=true;
					MainActivity mainActivity1 = (MainActivity) getActivity();
					mainActivity1.showListButton(showButton);
					initOverlay(roadList.data.items);
					break;
				case Auto_Find_Park:
					isAutoLocate=true;
					roadList=(ResRoadList)msg.obj;
					showButton=true;
					MainActivity mainActivity4 = (MainActivity) getActivity();
					mainActivity4.showListButton(showButton);
					System.out.print(roadList.data.items.size());
					initOverlay(roadList.data.items);
					break;
			
				default:
					break;
				}
				
			}else if(msg.what==RESPONSE_FAIL){
				
				if(msg.arg1==1){
					
					// A failed area request empties the current area list, so areas from the
					// previous canton do not stay on screen.
					if(areaList!=null&&areaList.data.items!=null){
						
						areaList.data.items.clear();
						AreaAdapter adapter = new AreaAdapter(getActivity(), areaList.data.items);
						popList2.setAdapter(adapter);
						
					}
				}
				
			}
			
			// A failure of the automatic lookup gives no dialog, so the background search after a
			// location fix fails quietly. msg.obj is expected to be a ResBase holding the message.
			if(msg.what==RESPONSE_FAIL&&msg.arg1!=Auto_Find_Park){
				ResBase base=(ResBase) msg.obj;
				showMsgDialog(base.msg);
			}
			
		};
	};

	/**
	 * Uses CacheRequestTask with tag 0; the reply builds the canton adapter in handler.
	 */
	private void requestCantonList() {

		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getcanton";
		CacheRequestTask task = new CacheRequestTask(null, handler, url);
		// 0-请求城市列表
		task.startAsyncTask(0, new ResCantonList());

	}

	/**
	 * 分区列表请求
	 * @param id 城市ID
	 */
	private void requestAreaList(String id) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getarea&CantonId=" + id;
		CacheRequestTask task = new CacheRequestTask(null, handler, url);
		task.startAsyncTask(1, new ResAreaList());
	}

	/**
	 * 分区道路列表请求
	 * 
	 * @param id
	 */
	private void requestRoadList(String id) {
		
		// Road lists go through RequstClient instead of the cached task, with tag 2.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getsection&AreaId=" + id;
		RequstClient.get(null, url,
				new HttpResponseHandler(getActivity(), handler,
						2, new ResRoadList()));
	}
	
	private Marker locationMarker;
	
	/**
	 * isRequest is set by requestLocClick and cleared after the listener handles the fix;
	 * isFirstLoc makes the very first fix recenter the map and request sections.
	 */
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	
	
	
	/**
	 * Redraws the map from scratch: clear removes all markers and info windows, the zoom resets to
	 * 16, and one marker is added per section that has coordinates. Only the first item can set
	 * the recenter point. For the items ("", "") and (22.5, 113.9), one marker is drawn but
	 * location stays null, so the map does not move.
	 */
	public void initOverlay(List<ResRoadList.RoadInfo> roadList) {
		
		LatLng location=null;
		mBaiduMap.clear();
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(16); 
		mBaiduMap.setMapStatus(status); 
		
		for(int i=0;i<roadList.size();i++){

			ResRoadList.RoadInfo info=roadList.get(i);
			
			if(i==0&&!info.Latitude.equals("")&&!info.Longitude.equals("")){				
				location=new LatLng(Double.parseDouble(info.Latitude), Double.parseDouble(info.Longitude));
			}
			if(info.Latitude.equals("")||info.Longitude.equals(""))
				continue;
			TagUtil.showLogDebug(info.Latitude+"=="+info.Longitude+"=="+info.SectionName+"=="+info.BerthVacant+"=="+info.BerthTotal);
			double lat =Double.parseDouble(info.Latitude); 
			double lon = Double.parseDouble(info.Longitude);
			LatLng p1 = new LatLng(lat, lon);
					
			MarkerOptions option = new MarkerOptions();
	        // The marker title carries the SectionId, and the extra bundle below carries the texts
	        // for the info window.
	        option.position(p1)
	              .title(info.SectionId)	 
	              .icon(icon);

			
			Bundle bundle=new Bundle();
			bundle.putString("BerthVacant", "空车位:"+info.BerthVacant);
			bundle.putString("BerthTotal", "总车位:"+info.BerthTotal);
			bundle.putString("SectionName", info.SectionName);
			option.extraInfo(bundle);
	        option.animateType(MarkerOptions.MarkerAnimateType.grow);
	        
	        mBaiduMap.addOverlay(option);
		}
		
		if(location!=null){
			if(isAutoLocate){
				// Clearing the flag limits centering on the user to this one redraw. With a 5000 m
				// radius, zoom is 14 for this move and then goes back to 16.
				isAutoLocate=!isAutoLocate;
				mapMoveTo(myLocation,zoom);
				zoom=16.0f;;
			}else{				
				mapMoveTo(location);
			}
		}
		
	}
	
	/**
	 * 地图移动到某点
	 */
	private void mapMoveTo(LatLng location){
		// Uses the default street-level zoom of 16.
		mapMoveTo(location,16f);
	}

	/**
	 * 地图移动到某点
	 */
	private void mapMoveTo(LatLng location,float zoom){
		
		MapStatus.Builder builder = new MapStatus.Builder();				      
        builder.target(location).zoom(zoom);
        // Animates instead of jumping, from the current view to the target and zoom.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        
	}
	
	
	/**
	 * Removes every overlay, including markers and any open info window.
	 */
	public void clearOverlay() {
		mBaiduMap.clear();
	}

	/**
	 * Code 0 starts a driving route search. Code 1 receives one RoadInfo picked on the list screen
	 * and redraws the map with only that section.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			
			SearchButtonProcess();
			
		}else if(requestCode==1&&resultCode==Activity.RESULT_OK){
			
			//处理列表点击事件
			
			ResRoadList.RoadInfo info = (ResRoadList.RoadInfo)data.getSerializableExtra("data");
			
			List<ResRoadList.RoadInfo> list=new ArrayList<ResRoadList.RoadInfo>();
			list.add(info);
			
			initOverlay(list);
			
		}
	}
	
	
	private boolean showLocalPop=false;

	
	/**
	 * Plans a driving route from the last fix to mCurItem; locData, mCurItem and mRouteSearch must
	 * all be set before it is called.
	 */
	private void SearchButtonProcess(){
		
		route = null;
		routeOverlay = null;
        DrivingRoutePlanOption option=new DrivingRoutePlanOption();
		
		double lat=locData.latitude;
		double lon=locData.longitude;
		LatLng stLat=new LatLng(lat, lon);
		
		LatLng enLat=mCurItem.location;
		
		PlanNode stNode = PlanNode.withLocation(stLat);
		PlanNode edNode = PlanNode.withLocation(enLat);
		
		option.from(stNode).to(edNode);
		mRouteSearch.drivingSearch(option);
		
	}
	
	
	/**
	 * The listener is registered again because stopRequestLocation unregisters it; requestLocation
	 * asks for a fix right away instead of waiting for the next scan.
	 */
	private void startRequestLocation(){
		if(mLocClient!=null){			
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
			mLocClient.requestLocation();
		}
	}
	
	private void stopRequestLocation(){
		if(mLocClient!=null){			
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}
	
	/**
	 * Collects the turn instructions of route in step order; route must be set.
	 */
	private ArrayList<CharSequence> getRouteContent(){
		
		ArrayList<CharSequence> list=new ArrayList<CharSequence>();
		
		List<DrivingRouteLine.DrivingStep> steps=route.getAllStep();
		for(int i=0;i<steps.size();i++){
			
			CharSequence cr=steps.get(i).getInstructions();
			list.add(cr);
		}
		
		return list;
	}
	
	/**
	 * Written on the UI thread by the listener and read when the user's own marker is tapped.
	 */
	private String district=null;
	
	/**
	 * 
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			} else if (!isRequest&&mCurrentLat==location.getLatitude()&&mCurrentLon==location.getLongitude()) {
				return;
			} else {
				mCurrentLat = location.getLatitude();
				mCurrentLon = location.getLongitude();
				mCurrentAccracy = location.getRadius();
				
				// locData built here is the fix that requests, navigation and the list screen
				// read.
				locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(mCurrentDirection).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				
				String address="自动定位:当前地理位置为:"+location.getProvince()+location.getCity()+location.getDistrict()+location.getStreet()+location.getStreetNumber();
				TagUtil.showLogDebug(address);
				
				// The address text is applied through runOnUiThread because it changes views.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						district= location.getProvince()+location.getCity()+location.getDistrict()+location.getStreet()+location.getStreetNumber();
						localTx.setText("您所在位置: "+district);
						localTx.setVisibility(View.VISIBLE);
					}
				});
				

				// On the first fix or a manual request, the map recenters on the user and sections
				// within 1000 m are requested with tag 4, which also sets the zoom to 16.
				if (isRequest || isFirstLoc) {
					TagUtil.showLogDebug("手动定位或者第一次定位.........................................");
					isFirstLoc=false;
					
					Log.d("LocationOverlay", "receive location, animate to it");
					myLocation = new LatLng(location.getLatitude(),location.getLongitude());
					mapMoveTo(myLocation);
					
					isRequest = false;

					requestDistancePosList("1000", Auto_Find_Park);

				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	
	/**
	 * 停车点距离弹窗
	 */
	private void showDistancePop(View parent){
	
		setDrawableRight(radioBtn2, R.drawable.arrow_up_tuan);
		
		
		if (distanceWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = layoutInflater.inflate(R.layout.popup_view, null);
			ListView list=(ListView)view.findViewById(R.id.popup_list_view1);
			list.setVisibility(View.INVISIBLE);
			distanceList2 = (ListView) view.findViewById(R.id.popup_list_view2);
			distanceList2.setVisibility(View.VISIBLE);
			distanceList2.setBackgroundColor(getResources().getColor(R.color.white));
			
			int w = getScreenWidth();
			int h =Environments.dip2px(getActivity(), 200);
			distanceWindow = new PopupWindow(view, w, h, true);
			distanceWindow.setOutsideTouchable(true);
			distanceWindow.setBackgroundDrawable(new BitmapDrawable());
			
			
			SimpleAdapter adapter=new SimpleAdapter(getActivity(), getDistanceList(), R.layout.popup_list_item3, new String[]{"str"}, new int[]{R.id.popup_tx2});
			distanceList2.setAdapter(adapter);
		}

		distanceList2.setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each row is a map from getDistanceList, and "index" holds the radius in meters
				// as a string.
				Map<String, String> map=(Map<String, String>) distanceList2.getItemAtPosition(position);
				requestDistancePosList(map.get("index"), Manual_Find_Park);
			
				distanceWindow.dismiss();
			}
		});

		distanceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setDrawableRight(radioBtn2, R.drawable.arrow_down_tuan);
			}
		});

		distanceWindow.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * 距离
	 */
	private List<Map<String,String>> getDistanceList(){
		// Rows pair a display label with the query value; row 5 gives str "10,000 m" and index
		// "10000", so the comma never reaches the request.
		List<Map<String, String>> list =new ArrayList<Map<String,String>>();
		int[] index={500,1000,2000,3000,5000,10000};
		String[] indexStr={"500","1000","2000","3000","5000","10,000"};
		for(int i=0;i<index.length;i++){
			Map<String, String> map=new HashMap<String, String>();
			map.put("str",indexStr[i]+" m" );
			map.put("index", ""+index[i]);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 根据距离关键字请求停车点列表
	 */
	private void requestDistancePosList(String distance,int type){
		
		switch (distance) {
		case "500":
		case "1000":
			zoom=16.0f;
			break;
		case "2000":
		case "3000":
			zoom=15.0f;
			break;
		case "5000":
			zoom=14.0f;
			break;
		case "10000":
			zoom=13.0f;
			break;

		default:
			zoom=16.0f;
			break;
		}
		
		if(locData!=null&&locData.latitude!=0.0){
			// Queries sections within the distance around the last fix; the reply reaches handler
			// with the tag given by type.
			String url=HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=berth&method=getbearbyberth"+"&"+"Distance="+distance+"&"+"Latitude="+locData.latitude+"&"+"Longitude="+locData.longitude;
			RequstClient.get(null, url, new HttpResponseHandler(getActivity(), handler, type, new ResRoadList()));
		}else{
			Toast.makeText(getActivity(), "正在获取您的位置，请稍后", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	 /**
     * 列表模式，跳转到list界面
     */
    public void getIntentToList(){
		// Opens the list screen only when sections are loaded. The fix is passed in millionths of
		// a degree, so 22.551988 becomes 22551988.
		if(roadList!=null&&roadList.data.items.size()>0){
			Intent intent = new Intent(getActivity(),AddrssListActivity.class);
			intent.putExtra("data", roadList.data);
			if(locData!=null&&locData.latitude!=0.0){
				
				GpointInfo info=new GpointInfo();
				info.mLat1=(int) (locData.latitude*1000000);
				info.mLon1=(int) (locData.longitude*1000000);
				intent.putExtra("point", info);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// nearViewHide is updated first, so that later onPause and onResume calls know whether
    	// location updates are already stopped.
    	nearViewHide=hidden;
    	MainActivity mainActivity = (MainActivity) getActivity();
		if(!hidden){
			startRequestLocation();
			mainActivity.showListButton(showButton);
		}else{
			stopRequestLocation();
			mainActivity.showListButton(false);
		}
    }
    
    private View locationInfoView;
    
	private int mCurrentDirection;
	private double mCurrentLat;
	private double mCurrentLon;
	private BitmapDescriptor infoWindowBackground;
	
	
	/**
	 * 弹出提示窗口
	 */
	private void showMsgDialog(String msg){
		
		final PromptDialog promptdialog = new PromptDialog(getActivity());

		promptdialog.show();
		promptdialog.setButtonOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogSub=(Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(msg);
	}
	
	
	/**
	 * 调用百度地图导航
	 */
	private void startNavi(LatLng startPt,LatLng endPt) {
		// Opens navigation in the Baidu Maps app with fixed start and end labels; if the app
		// cannot navigate, the exception is only printed and the user sees nothing.
		TagUtil.showLogDebug(startPt.latitude+"======"+ startPt.longitude+"======"+endPt.latitude+"======"+endPt.longitude);
		NaviParaOption para = new NaviParaOption().startPoint(startPt).endPoint(endPt).
				startName("我的位置").endName("灵芝");
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}

}
