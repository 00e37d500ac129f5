/*
 * Shows a Baidu map and plans a driving route between two points passed in the launching Intent,
 * then lets the user open a step-by-step text list of that route. onCreate builds the views and
 * starts the search right away. The result arrives later in onGetDrivingRouteResult, which stores
 * the first route line in the route field and draws it on the map. The details button reads route,
 * so it does nothing until a successful result has arrived. The MapView and RoutePlanSearch follow
 * the activity lifecycle and are released in onDestroy.
 */
package com.beldabex.parkingfee.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.near.RouteGuideActivity;
import com.beldabex.parkingfee.http.mode.GpointInfo;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

import mapapi.overlayutil.DrivingRouteOverlay;
import mapapi.overlayutil.OverlayManager;

/**
 * 驾车路线规划
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {


	/**
	 * Created in initView and set back to null in onDestroy, so the null check there destroys it
	 * at most once.
	 */
	RoutePlanSearch routePlanSearch = null; // 搜索模块，也可去掉地图模块独立使用
	MapView mMapView = null;
	BaiduMap mBaiduMap = null;
	int searchType = -1; // 搜索的类型，在显示时区分
	/**
	 * First route line of the latest successful driving result; it stays null until then, which
	 * keeps the details button inert.
	 */
	RouteLine route = null;
	private GpointInfo startInfo = null;
	private GpointInfo endInfo = null;
	DrivingRouteResult nowResultdrive = null;
	/**
	 * Overlay of the last drawn route, also registered as the map's marker click listener.
	 */
	OverlayManager routeOverlay = null;
	int nowSearchType = -1; // 当前进行的检索，供判断浏览节点时结果使用。
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	String startNodeStr = "起点";
	String endNodeStr = "目的地";
	private DrivingRoutePlanOption  drivingRoutePlanOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_layout);
		ParkApplication.getInstance().addActivity(this);

		initView();

	}

	//初始化
	private void initView() {

		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("路线规划");
		Button back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		Button loadbtn = (Button) findViewById(R.id.road_details_btn);
		loadbtn.setOnClickListener(this);

		// Both extras are used without a null check in SearchButtonProcess, so callers must put
		// GpointInfo values under "start" and "end".
		startInfo = (GpointInfo) getIntent().getSerializableExtra("start");
		endInfo = (GpointInfo) getIntent().getSerializableExtra("end");

		// 初始化地图
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		// 设置地图状态
		MapStatus.Builder builder = new MapStatus.Builder();
		// Fixed starting center at zoom 16; once a route is drawn, zoomToSpan replaces this
		// framing.
		builder.target(new LatLng(22.550632,113.945976)).zoom(16);
		mMapView.showZoomControls(true);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

		// 初始化搜索模块，注册事件监听
		routePlanSearch = RoutePlanSearch.newInstance();
		// Registered before SearchButtonProcess runs so that the driving result reaches
		// onGetDrivingRouteResult.
		routePlanSearch.setOnGetRoutePlanResultListener(this);

		SearchButtonProcess();
	}

	/**
	 * 发起驾车路线规划搜索
	 *
	 */
	private void SearchButtonProcess() {
		// The stored coordinates are integers scaled by a million, so dividing by 1e6 gives
		// degrees, e.g. mLat1 = 31000000 becomes 31.0; latitude goes first in LatLng.
		drivingRoutePlanOption =  new DrivingRoutePlanOption();
		drivingRoutePlanOption.from(PlanNode
				.withLocation(new LatLng(startInfo.mLat1 / 1e6, startInfo.mLon1 / 1e6)));
		drivingRoutePlanOption.to(PlanNode.withLocation(new LatLng(
				endInfo.mLat1 / 1e6, endInfo.mLon1 / 1e6)));
		// Returns at once; the outcome comes back asynchronously through onGetDrivingRouteResult.
		routePlanSearch.drivingSearch((drivingRoutePlanOption)); // 发起驾乘搜索

	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The search is destroyed and nulled before the map view, and each is guarded so a second
		// call does nothing.
		if (routePlanSearch != null) {
			routePlanSearch.destroy();
			routePlanSearch = null;
			TagUtil.showLogDebug("onDestroy mSearch");
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.road_details_btn:
				// route is set only by a successful driving result, so tapping before that or
				// after a failed search does nothing.
				if(route != null){
					Intent intent = new Intent(this,RouteGuideActivity.class);
					// The step instructions travel as a CharSequence list under "data" for
					// RouteGuideActivity to display.
					ArrayList<CharSequence> routes = getRouteContent();
					intent.putCharSequenceArrayListExtra("data",routes);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			default:
				break;
		}
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Builds one instruction text per driving step, in route order; it expects route to be
	 * non-null, which onClick checks before calling.
	 */
	private ArrayList<CharSequence> getRouteContent() {

		ArrayList<CharSequence> arrayList  = new ArrayList<>();

		List<DrivingRouteLine.DrivingStep> steps =  route.getAllStep();

		// 通过getInstructions获取每一步的路线说明
		for(int i =0; i < steps.size(); i++){
			CharSequence cr = steps.get(i).getInstructions();
			arrayList.add(cr);
		}
		return arrayList;
	}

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
		// A null result or any error code shows a toast and leaves the previous route, overlay and
		// map as they were.
		if (drivingRouteResult == null
				|| drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}

		searchType = 0;
		// Only the first returned route line is kept for the details list and drawn on the map.
		route = drivingRouteResult.getRouteLines().get(0);
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		routeOverlay = overlay;
		// The overlay also serves as the marker click listener, so taps on route markers go to it.
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(drivingRouteResult.getRouteLines().get(0));
		// addToMap draws the route, then zoomToSpan moves the camera to fit it.
		overlay.addToMap();
		overlay.zoomToSpan();

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}
}
