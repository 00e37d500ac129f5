/*
 * Downloads, pauses and deletes the offline map package for one city and shows its progress.
 * onCreate initialises the offline map module with this activity as its listener and resolves the
 * city id once by a name search. initView then restores progress from packages already on the
 * device. The start button toggles between start() and stop() through mCurBtnType, while
 * onGetOfflineMapState pushes download progress into the same text views and progress bar. The
 * stored city id string is shared by start, stop, remove and onPause, which all do nothing when
 * the search did not yield exactly one city.
 */
package com.beldabex.parkingfee.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.util.ArrayList;

public class OfflineMapActivity extends BaseActivity implements View.OnClickListener,MKOfflineMapListener{
	private enum E_BUTTON_TYPE {START, PAUSE, FINISH}

	private MapView    mMapView=null;     // 地图View
	private BaiduMap     mBaiduMap=null;
    private MKOfflineMap mOffline = null;  // 离线地图
    /**
     * Decimal string of the city id, or null when the name search did not match exactly one city;
     * it is parsed back to int before each module call.
     */
    private String cityidStr = null;
    /**
     * Tracks what the start button does next: START means a tap begins the download and relabels
     * the button to pause, PAUSE means a tap pauses it and relabels it to start.
     */
    private E_BUTTON_TYPE mCurBtnType;
    
    private TextView progressNumTx,progressDetailsTx,startBtn;
    private ProgressBar progressBar;
    private Button deleteBtn,updateBtn;

    private ArrayList<MKOLUpdateElement> localMapList = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map);

		mMapView = new MapView(this);
		mBaiduMap = mMapView.getMap();
		
		mOffline = new MKOfflineMap();
        // init must run before searchCityForId and getAllUpdateInfo, since both query this module;
        // passing this registers onGetOfflineMapState as the callback.
        mOffline.init( this);
       // 获取城市对应的城市id
        cityidStr = searchCityForId("湘西");
        mCurBtnType = E_BUTTON_TYPE.START;
		initView();
    }

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("离线地图下载");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		progressNumTx = (TextView) findViewById(R.id.progress_num_tx);
		progressDetailsTx = (TextView) findViewById(R.id.progress_details);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        startBtn = (TextView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.button_delete);
        deleteBtn.setOnClickListener(this);
        updateBtn = (Button) findViewById(R.id.button_update);
        updateBtn.setOnClickListener(this);

        // Entries already known to the module are scanned for a city name containing the search
        // name. A matching entry with ratio 40 shows 40% with the start button still visible,
        // while ratio 100 hides the start button and shows the remove panel instead.
        localMapList = mOffline.getAllUpdateInfo();
        if (localMapList != null) {//渲染已离线地图
        	for (int i = 0; i < localMapList.size(); i++) {
        		MKOLUpdateElement el = localMapList.get(i);
        		if(el.cityName.contains("湘西")){
	        	    progressNumTx.setText(el.ratio+"%");
	        	    progressDetailsTx.setText("吉首市离线地图已下载"+el.ratio+"%..");
	        	    progressBar.setProgress(el.ratio);
	        	    if(el.ratio == 100){
	        	    	startBtn.setVisibility(View.INVISIBLE);
	        	    	findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
	        	    	progressDetailsTx.setText("吉首市离线地图已经下载完毕..");
	        	    }
        		}
        	}
        }
        
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.button_delete:
			showRemoveDialog();
			break;
		case R.id.button_update:
			showUpdateDialog();
			break;
		case R.id.start_btn:
			// Without usable external storage the tap only shows a toast, and mCurBtnType is left
			// unchanged.
			if(!Environments.isSDEnable()) {
				TagUtil.showToast(this, "请检查SD卡是否可用!");
				break;
			}
			if (mCurBtnType == E_BUTTON_TYPE.START) {
				// start
				startBtn.setText("暂停");
				start();
				mCurBtnType = E_BUTTON_TYPE.PAUSE;
			} else if (mCurBtnType == E_BUTTON_TYPE.PAUSE) {
				startBtn.setText("开始");
				stop();
				mCurBtnType = E_BUTTON_TYPE.START;
			}
			break;
		}
	}
    
    /**
     * For TYPE_DOWNLOAD_UPDATE the state argument is a city id, used to fetch that city's
     * progress. The same ratio-to-UI rule as initView applies, so reaching 100 swaps the start
     * button for the remove panel. TYPE_NEW_OFFLINE only logs the count passed in state.
     */
    @Override
	public void onGetOfflineMapState(int type, int state) {
		MKOLUpdateElement update;
		TagUtil.showLogDebug("TYPE_DOWNLOAD_UPDATE,"+type);
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
	            update = mOffline.getUpdateInfo(state);
	            if (update != null) {
					TagUtil.showLogDebug(update.cityName+" : "+ update.ratio);
		            progressNumTx.setText(update.ratio+"%");
		            progressDetailsTx.setText("吉首市离线地图已下载"+update.ratio+"%..");
		            progressBar.setProgress(update.ratio);
		            if(update.ratio == 100){
		            	startBtn.setVisibility(View.INVISIBLE);
		        	    findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
		        	    progressDetailsTx.setText("吉首市离线地图已经下载完毕..");
		        	}
	            }
			break;
        case MKOfflineMap.TYPE_NEW_OFFLINE:
        	TagUtil.showLogDebug(String.format("add offlinemap num:%d", state));
            break;
		}
 
	}

    /**
     * 搜索离线地图城市
     * @param cityName
     * @return
     */
    private String searchCityForId(String cityName){
    	String cityidStr = null;
    	ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
    	// Only an unambiguous result is accepted: zero or several matching records leave the id
    	// null.
    	if(records != null && records.size() == 1){
    		cityidStr = String.valueOf(records.get(0).cityID);
    	}
		return cityidStr;
    }
    
    /**
     * 开始下载离线地图
     */
	public void start() {
		// Each of start, stop and remove parses the stored id back to int and calls the module
		// only when the id exists, showing a toast after the call.
		if(cityidStr != null){
			int cityid = Integer.parseInt(cityidStr);
			mOffline.start(cityid);
			Toast.makeText(this, "开始下载离线地图.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 暂停下载离线地图
	 */
	public void stop() {
		if(cityidStr != null){
			int cityid = Integer.parseInt(cityidStr);
			mOffline.pause(cityid);
			Toast.makeText(this, "暂停下载离线地图. ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除离线地图
	 */
	public void remove() {
		if(cityidStr != null){
			int cityid = Integer.parseInt(cityidStr);
			mOffline.remove(cityid);
			Toast.makeText(this, "您已删除离线地图. ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reports how many entries getAllUpdateInfo returns; zero shows the message that no package
	 * was imported, otherwise the count is formatted into the success message.
	 */
	public void importFromSDCard() {//导入SD卡已下载好的离线地图
		int num = mOffline.getAllUpdateInfo().size();
		String msg = "";
		if (num == 0) {
			msg="没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
		}else{
			msg= String.format("成功导入 %d 个离线包，可以在下载管理查看",num);
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		// The running download is paused whenever the screen leaves the foreground.
		if(cityidStr != null){
			int cityid = Integer.parseInt(cityidStr);
			mOffline.pause(cityid);
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	/**
	 * 格式化数据大小
	 * 
	 */
    public String formatDataSize(int size) {
		// Sizes are bytes. Below 1048576 the integer division truncates to whole kilobytes, so
		// 512000 gives 500K and 1000 gives 0K. From 1048576 up, the floating divisor gives one
		// decimal, so 1572864 gives 1.5M.
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

    @Override
	protected void onDestroy() {
    	/**
         * 退出时，销毁离线地图模块
         */
		mOffline.destroy();
		mMapView.onDestroy();
		super.onDestroy();
    }
    
    /**
     * Shows a one-button notice that the data is current: the cancel button is hidden and the
     * listener passed to setButtonOnClickListener only dismisses the dialog.
     */
    private void showUpdateDialog(){
		final PromptDialog promptdialog = new PromptDialog(OfflineMapActivity.this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button)promptdialog.findViewById(R.id.prompt_cal);
		Button dialogSub = (Button)promptdialog.findViewById(R.id.prompt_sub);
		dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		((TextView)promptdialog.findViewById(R.id.prompt_text)).setText("您的地图数据已是最新!");
    }
    
    /**
     * Confirming removes the package and resets the UI to 0% with the start button visible, offering 开始.
     * Cancelling only dismisses the dialog.
     */
    private void showRemoveDialog(){
		final PromptDialog promptdialog = new PromptDialog(OfflineMapActivity.this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove();
				findViewById(R.id.remove_view).setVisibility(View.GONE);
        	    startBtn.setVisibility(View.VISIBLE);
        	    startBtn.setText("开始");
        	    // Resetting mCurBtnType makes the next tap on the start button begin a download
        	    // rather than pause one.
        	    mCurBtnType = E_BUTTON_TYPE.START;
        	    progressNumTx.setText("0%");
        	    progressDetailsTx.setText("吉首市离线地图已下载"+0+"%..");
        	    progressBar.setProgress(0);
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button)promptdialog.findViewById(R.id.prompt_cal);
		dialogCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		((TextView)promptdialog.findViewById(R.id.prompt_text)).setText("确定删除离线地图数据？");
    }
	
}
