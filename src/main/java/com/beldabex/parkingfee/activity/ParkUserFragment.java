/*
 * The user account screen. It shows a signed-in or signed-out header based on the stored phone
 * number and password, fetches the account balance, checks the server for app updates, opens
 * settings pages, signs the user out, and replaces the avatar through camera or gallery plus a
 * crop screen. Each server call goes through RequstClient with an HttpResponseHandler tagged with
 * a code (0 update, 1 balance, 2 help page, 3 about page), and the shared `handler` routes replies
 * by that code and by msg.what. onViewCreated must run initView before requestUserAccount, because
 * both read `spf`. The avatar flow goes from a circle_img click to openPopupwin, then camera or
 * album, then onActivityResult, then ImageFilterCropActivity, and finally the IMAGE_CROP result,
 * which writes the file BitmapGetHead reads.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.service.ComplaintActivity;
import com.beldabex.parkingfee.activity.user.AboutUsSetActivity;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.activity.user.ImageFilterCropActivity;
import com.beldabex.parkingfee.activity.user.MyBagActivity;
import com.beldabex.parkingfee.activity.user.OfflineMapActivity;
import com.beldabex.parkingfee.activity.user.SetActivity;
import com.beldabex.parkingfee.activity.user.WebViewActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResAppUpdate;
import com.beldabex.parkingfee.http.mode.ResMyBags;
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.http.mode.ResUrl;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.PhotoUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.util.UpdateManager;
import com.beldabex.parkingfee.view.CircleImageView;
import com.beldabex.parkingfee.view.PromptDialog;
import com.beldabex.parkingfee.view.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * One listener serves the screen rows, the avatar popup buttons and the PromptDialog buttons, so
 * every id they use must appear in onClick's switch.
 */
public class ParkUserFragment extends Fragment implements OnClickListener{
	private static final int HELP = 0;
	private static final int ABOUT = 1;
	private RelativeLayout about_item,setting_item,offline_item,accout_item,quit_item,manual_item,updateApp,complain_record;
	private PromptDialog promptdialog;
	private ProgressBar bar;
	private TextView userMoney;
	private ImageView showNew;
	private TextView showNewTx;
	/**
	 * Blocks a second update request while one is pending. Every exit of the update flow sets it
	 * back to false: handler failure, timeout, no data, and each dialog button.
	 */
	private boolean getUpdate = false;
	private SettingPreferences spf;
	private LinearLayout login_head,unlogin_head;
	private CircleImageView circleImg;
	private int status = 0;
	private final int CHANGE_USER_AVATAR = 0;
	/**
	 * Path of the last cropped image, taken from the "path" extra that the crop screen returns.
	 */
	private String imagePath = "";
	/**
	 * The request codes IMAGE_CROP (0), SELECT_CAMERA (1) and SELECT_PHOTOS (2) must stay
	 * distinct, because onActivityResult switches on them.
	 */
	private final int SELECT_CAMERA = 1;
    private final int SELECT_PHOTOS = 2;
    private final int IMAGE_CROP = 0;
    private PopupWindow popupWindow;
    /**
     * Set to 1 by the sign-out row, so that prompt_sub performs the sign-out; any other value
     * makes prompt_sub only dismiss the dialog.
     */
    private int dialogstatus = 0;
    /**
     * The per-user avatar file under yitingche/Camera, named by phone number. The camera writes to
     * it and onActivityResult reads it back; with phone "12345" it ends in
     * /yitingche/Camera/12345.jpg.
     */
    private String mPhotosPath;
    /**
     * Captured in onViewCreated and used to decode the camera photo at screen size before
     * cropping.
     */
    private int mScreenWidth,mScreenHeight;
    /**
     * Empty until a getconfigurl reply fills it. After that, the guide row opens the page without
     * another request.
     */
    private String helpUrl = "";
    private String aboutUrl = "";
    /**
     * The fragment's root view, used as the anchor for the avatar popup.
     */
    private View popeview;
    private boolean loginState = false;
    /**
     * The latest update reply. showDialog and its button listeners read it.
     */
    private ResAppUpdate resUpdate = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Inflates without attaching. All view wiring happens later in onViewCreated.
    	return inflater.inflate(R.layout.frag_user, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
	/**
	 * Creates `spf` first because refreshHeadView and BitmapGetHead both read it. circleImg must
	 * also be bound before BitmapGetHead runs.
	 */
	private void initView(View view){
		spf = new SettingPreferences(getActivity());
		login_head = (LinearLayout) view.findViewById(R.id.login_head);
		unlogin_head = (LinearLayout) view.findViewById(R.id.unlogin_head);
		about_item = (RelativeLayout)view.findViewById(R.id.about_item);
		setting_item = (RelativeLayout)view.findViewById(R.id.setting_item);
		offline_item = (RelativeLayout)view.findViewById(R.id.offline_item);
		accout_item = (RelativeLayout)view.findViewById(R.id.accout_item);
		quit_item = (RelativeLayout)view.findViewById(R.id.quit_item);
		manual_item = (RelativeLayout)view.findViewById(R.id.manual_item);
		complain_record = (RelativeLayout)view.findViewById(R.id.complain_record);
		about_item.setOnClickListener(this);
		setting_item.setOnClickListener(this);
		offline_item.setOnClickListener(this);
		accout_item.setOnClickListener(this);
		quit_item.setOnClickListener(this);
		manual_item.setOnClickListener(this);
		unlogin_head.setOnClickListener(this);
		complain_record.setOnClickListener(this);
		refreshHeadView();
		showNew = (ImageView)view.findViewById(R.id.show_new);
		showNewTx = (TextView)view.findViewById(R.id.show_new_tx);
		updateApp = (RelativeLayout)view.findViewById(R.id.update_item);
		updateApp.setOnClickListener(this);
		// Looks up the same id as showNewTx, so showVersion shows or hides this version text.
		TextView versionTx = (TextView) view.findViewById(R.id.show_new_tx);
		versionTx.setText("当前为最新版本V"+Environments.getVersionName(getActivity(),false));
		view.findViewById(R.id.bank_item).setOnClickListener(this);
		userMoney = (TextView)view.findViewById(R.id.user_money);
		TextView tv = (TextView)view.findViewById(R.id.user_phone);
		tv.setText(new SettingPreferences(getActivity()).getUserPhoneNumber());
		bar = (ProgressBar)view.findViewById(R.id.version_progress);
		circleImg = (CircleImageView) view.findViewById(R.id.circle_img);
		circleImg.setOnClickListener(this);
		circleImg.setBorderColor(getActivity().getResources().getColor(R.color.light));
		circleImg.setBorderWidth(Environments.dip2px(getActivity(), 2));
		BitmapGetHead();
		// A versionType of 0 shows the current-version text; any other value shows the new-version
		// marker instead.
		if(MainActivity.versionType==0){
			showVersion(false);
		}else{
			showVersion(true);
		}
	}
	/**
	 * Signed in means both the phone number and the password are non-empty. For example, a phone
	 * number with an empty password shows the signed-out header.
	 */
	private void refreshHeadView(){
		if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
			login_head.setVisibility(View.GONE);
			unlogin_head.setVisibility(View.VISIBLE);
		}else{
			login_head.setVisibility(View.VISIBLE);
			unlogin_head.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs again on resume, so coming back from LoginActivity shows the signed-in header.
		refreshHeadView();
	}
	/**
	 * Makes sure the avatar folder and the default image exist. It then shows a 100x100 thumbnail
	 * of the user's file if one exists, and otherwise of the default image.
	 */
	public void BitmapGetHead(){
		String filePath = Environment.getExternalStorageDirectory().getPath()+"/yitingche/Camera/";
		File dir = new File(filePath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String defaltPath = filePath + "defaltimg.jpg";
		File defaltfile = new File(defaltPath);
		if (!defaltfile.exists()) {
			// The file is written under the base name "defaltimg", matching defaltPath, so later
			// calls skip this decode.
			PhotoUtil.createFileFromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defalt_people), "defaltimg");
		}
		// The file name comes from the stored phone number, so an empty number gives ".jpg".
		mPhotosPath = filePath +spf.getUserPhoneNumber()+".jpg";
		File file = new File(mPhotosPath);
		Bitmap bitmap = null;
		if (!file.exists()) {
			bitmap=PhotoUtil.getImageThumbnail(defaltPath, 100, 100);
			circleImg.setImageBitmap(bitmap);
		}else{
			bitmap=PhotoUtil.getImageThumbnail(mPhotosPath, 100, 100);
			circleImg.setImageBitmap(bitmap);
		}
	}
    @Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {  
        super.onViewCreated(view, savedInstanceState);  
        // Stored before initView so openPopupwin has an anchor.
        popeview = view;
        initView(view);
        // Must follow initView, which creates the `spf` this method reads.
        requestUserAccount();
        DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    mScreenWidth = metric.widthPixels;     // 屏幕宽度（像素）
	    mScreenHeight = metric.heightPixels;   // 屏幕高度（像素）
    }
	@Override
	public void onClick(View v) {
		// The login check repeats per row: signed-out users are sent to LoginActivity instead of
		// the target page.
		switch (v.getId()) {
		case R.id.about_item:
			startActivity(new Intent(getActivity(),AboutUsSetActivity.class));
			break;
		case R.id.setting_item:
			if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else{
				startActivity(new Intent(getActivity(),SetActivity.class));
			}
			break;
		case R.id.offline_item:
			Intent it = new Intent(getActivity(), OfflineMapActivity.class);
			startActivity(it);
			break;
		case R.id.accout_item:
			if(spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")){
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else{
				startActivity(new Intent(getActivity(),AccountSecurityActivity.class));
			}
			break;
		case R.id.update_item:
			// The row stays unclickable until the handler or a dialog button turns it back on. The
			// getUpdate check still stops a repeat request.
			updateApp.setClickable(false);
			TagUtil.showLogDebug("1");
			if (!getUpdate) {
				getUpdate = true;
				TagUtil.showLogDebug("2");
				bar.setVisibility(View.VISIBLE);
				requestAppUpdate();
			}
			break;
		case R.id.bank_item:
			if (spf.getUserPhoneNumber().equals("")||spf.getPassword().equals("")) {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyBagActivity.class));
			}
			break;
		case R.id.quit_item:
			// Marks this dialog as a sign-out confirmation for the prompt_sub case below.
			dialogstatus = 1;
			promptdialog = new PromptDialog(getActivity());
			promptdialog.setCanceledOnTouchOutside(false);
			promptdialog.show();
			promptdialog.setProgressIMG(R.drawable.doubt);
			promptdialog.setProgressMsg("是否退出当前账号?");
			// Routes the dialog's cancel and confirm buttons back into this method as prompt_cal
			// and prompt_sub.
			promptdialog.setButtonOnClickListener(ParkUserFragment.this);
			break;
		case R.id.manual_item:
			// Uses the cached guide URL if present. Otherwise it requests the config with code 2,
			// and the handler opens the page when the reply arrives.
			if(helpUrl!= null && !helpUrl.equals("")){
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", helpUrl);
				intent.putExtra("title", "操作指南");
				startActivity(intent);
			}else{
				requestHTML(2);
			}
			break;
		case R.id.prompt_cal:
			promptdialog.dismiss();
			break;
		case R.id.prompt_sub:
			// Sign-out order: stop UpdateService, call the application's quit, clear the stored
			// user data, then open LoginActivity.
			if (dialogstatus==1) {
				Intent intent = new Intent(getActivity(),UpdateService.class);
				getActivity().stopService(intent);
				ParkApplication.getInstance().quit();
				new SettingPreferences(getActivity()).clearUserMsg();
				startActivity(new Intent(getActivity(),LoginActivity.class));
				promptdialog.dismiss();
			}else{
				promptdialog.dismiss();
			}
			break;
		case R.id.circle_img:
			openPopupwin();
			break;
			case R.id.unlogin_head:
				startActivity(new Intent(getActivity(),LoginActivity.class));
				break;
			case R.id.complain_record:
				startActivity(new Intent(getActivity(),ComplaintActivity.class));
				break;
			case R.id.proint_cameri:
				// The camera output file lives on external storage, so capture is only started
				// when it is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					onTakePhoto();
				} else {
					Toast.makeText(getActivity(), "请插入SD卡", Toast.LENGTH_SHORT).show();
				}
				// The popup closes whether or not the camera started.
				popupWindow.dismiss();
				break;
			case R.id.proint_album:// 从相册获取
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// The chosen image comes back in onActivityResult under SELECT_PHOTOS.
				startActivityForResult(intent, SELECT_PHOTOS);
				popupWindow.dismiss();
				break;
			case R.id.proint_cancel:// 取消
				popupWindow.dismiss();
				break;
		default:
			break;
		}
	}
	/**
	 * Passes EXTRA_OUTPUT so the camera writes its full image to mPhotosPath. The SELECT_CAMERA
	 * branch of onActivityResult then decodes it from there.
	 */
	private void onTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filePath = Environment.getExternalStorageDirectory().getPath()+"/yitingche/Camera/";
		File dir = new File(filePath);
		if(!dir.exists())
		dir.mkdirs();
		mPhotosPath = filePath + spf.getUserPhoneNumber()+".jpg";
		File file = new File(mPhotosPath);
		// When the user file is missing, only the default image is written under "defaltimg". The
		// camera then creates the user file itself.
		if (!file.exists()) {
			PhotoUtil.createFileFromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defalt_people), "defaltimg");
		}
		intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, SELECT_CAMERA);
	}
    
    private void requestMyBags(String parkuserid) {
    	
    	// Tagged with code 1, the same code the handler uses for the balance reply.
    	String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=memberpurse&parkuserid=" + parkuserid;
    	
		RequstClient.get(
				getActivity().getApplicationContext(), url,
				new HttpResponseHandler(getActivity(), handler, 1,
						new ResMyBags()));
	}
    /**
     * `index` becomes the reply's arg1, so the handler picks the page: 2 opens the guide, 3 opens
     * the about page.
     */
    private void requestHTML(int index) {
    	
    	String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=other&method=getconfigurl";
    	
		RequstClient.get(
				getActivity(), url,
				new HttpResponseHandler(getActivity(), handler, index,
						new ResUrl()));
	}
    private void requestAppUpdate() {

		// The true flag asks for the version code; false asks for the version name.
		String versionCode = Environments.getVersionName(getActivity(), true);
		String versionName = Environments.getVersionName(getActivity(), false);
		String os = android.os.Build.VERSION.RELEASE;
		String phone_model = android.os.Build.MODEL;
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=other&method=getappversion&versioncode=" + versionCode + "&versionname=" + versionName + "&ostype=" + os + "&phonemodel=" + phone_model;

		// Tagged with code 0 so the handler sends the reply to the update branch.
		RequstClient.get(getActivity().getApplicationContext(), url,
						new HttpResponseHandler(null, handler, 0,
								new ResAppUpdate()));
	}
	/**
	 * Builds the update dialog from resUpdate.data.flag. Flag 1 offers skip and update, 2 leaves
	 * only the update button, and 0 reports the app as current. Each button hides the progress
	 * bar, clears getUpdate and makes the row clickable again.
	 */
	private void showDialog() {
		final UpdateDialog dialog = new UpdateDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		dialog.setProgressMsg(resUpdate.data.version_msg);

		if (resUpdate.data.flag == 1) {
			dialog.setButton1OnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			});
			dialog.setButton2OnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts downloading the package from the URL the server returned, then closes
					// the dialog.
					new UpdateManager(getActivity(),
							resUpdate.data.download_url)
							.startDownloadFile();
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			},"立即更新",R.drawable.btn_yellow_selector);
		} else if (resUpdate.data.flag == 2) {
			// 只保留更新按钮
			dialog.hideCustomBtn1();
			// With only one button left, the remaining button gets the login button background.
			dialog.findViewById(R.id.prompt_sub).setBackgroundResource(
					R.drawable.login_btn_selector);

			dialog.setButton2OnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new UpdateManager(getActivity(),
							resUpdate.data.download_url)
							.startDownloadFile();
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			},"更新",R.drawable.btn_yellow_selector);
		} else if (resUpdate.data.flag == 0) {
			// 不更新
			dialog.hideCustomBtn1();
			dialog.setProgressMsg("已更新到最新版本！");
			dialog.setButton2OnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			},"确定",R.drawable.login_btn_selector);
		}

	}
    /**
     * Handles three steps of the avatar chain. The camera and gallery branches each launch the
     * crop screen with a saved image path, and the crop branch stores and shows the result.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		switch (requestCode) {
		case IMAGE_CROP:
			if (resultCode == Activity.RESULT_OK && null != data) {
				imagePath = data.getStringExtra("path");
				// Scales the crop to 100x100 and saves it under the phone-number name, so
				// BitmapGetHead finds it on the next load.
				Bitmap bitmap = PhotoUtil.createBitmap(imagePath, 100, 100);
				PhotoUtil.createFileFromBitmap(bitmap,spf.getUserPhoneNumber());
				circleImg.setImageBitmap(bitmap);
			}
			break;
		case SELECT_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(getActivity(),ImageFilterCropActivity.class);
				// Decodes the camera file at screen size, saves a copy through saveToLocal, and
				// passes that copy's path to the crop screen.
				String path = PhotoUtil.saveToLocal(PhotoUtil.createBitmap(mPhotosPath, mScreenWidth, mScreenHeight));
				intent.putExtra("path", path);
				startActivityForResult(intent,IMAGE_CROP);
			}
			break;
		case SELECT_PHOTOS:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				Intent intent = new Intent(getActivity(),ImageFilterCropActivity.class);
				ContentResolver cr = getActivity().getContentResolver();
				try {
					// Reads the chosen image through the ContentResolver. An IOException from
					// opening or closing the stream shows a retry toast instead of cropping.
					InputStream in = cr.openInputStream(uri);
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					String path = PhotoUtil.saveToLocal(bmp);
					intent.putExtra("path", path);
					startActivityForResult(intent,IMAGE_CROP);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "选择图片失败,请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Inflates the avatar menu with three buttons (camera, album, cancel) wired to onClick. It
	 * shows the menu as a focusable full-screen popup.
	 */
	private void openPopupwin() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.pop_user_layout,null, true);
		menuView.findViewById(R.id.proint_cameri).setOnClickListener(this);
		menuView.findViewById(R.id.proint_album).setOnClickListener(this);
		menuView.findViewById(R.id.proint_cancel).setOnClickListener(this);
		popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Anchored at the bottom of the fragment's root view with no offset.
		popupWindow.showAtLocation(popeview, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	/**
	 * The null check lets this run before initView has bound userMoney.
	 */
	public void setMoneyText(String amount){
		if(userMoney != null){
			userMoney.setText("￥"+MathsUtil.formatMoneyData(amount));
		}
	}
	/**
	 * Shows either the new-version marker or the version text, never both. It does nothing until
	 * initView has bound the views.
	 */
	public void showVersion(boolean isNew){
		if(isNew && showNew != null && showNewTx != null){
			showNew.setVisibility(View.VISIBLE);
			showNewTx.setVisibility(View.INVISIBLE);
		}else if(!isNew && showNew != null && showNewTx != null){
			showNew.setVisibility(View.INVISIBLE);
			showNewTx.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, it refetches the balance and re-checks the
		// header.
		if (!hidden) {
			requestUserAccount();
			refreshHeadView();
		}
	}
    private void setUserMoneyText(String money){
    	// A null or empty value shows "0.00"; anything else goes through formatMoneyData first.
    	if(money == null || money.equals(""))money = "0.00";
    	else{
    		money = MathsUtil.formatMoneyData(""+money);
    	}
    	userMoney.setText("余额:￥"+money);
    }
	/**
	 * Only sends the request when signed in. It passes the stored park number as parkuserid and
	 * tags the reply with code 1.
	 */
	public void requestUserAccount(){
		if(!spf.getUserPhoneNumber().equals("") && !spf.getPassword().equals("")){
			String parkid = new SettingPreferences(getActivity()).getParkNo();
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=parking&parkuserid="+parkid;
			RequstClient.get(getActivity(), url,
					new HttpResponseHandler(null, handler, 1,
							new ResParkState()));
		}
	}
	 // arg1: 0 版本更新, 1 账户余额, 2 操作指南, 3 关于我们
	 ResultHandler handler = new ResultHandler() {
			// Drops replies that arrive after the fragment has left its activity, because every
			// branch below needs getActivity or fragment views.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null) {
					return;
				}
				if(msg.arg1 == 0){
					switch (msg.what) {
					case RESPONSE_SUCCESS:
						resUpdate = (ResAppUpdate) msg.obj;
						// A reply with no data ends the check without a dialog and restores the
						// row and bar.
						if (resUpdate.data != null) {
							showDialog();
						} else {
							bar.setVisibility(View.INVISIBLE);
							getUpdate = false;
							updateApp.setClickable(true);
						}
						break;
					case RESPONSE_FAIL:
						bar.setVisibility(View.INVISIBLE);
						getUpdate = false;
						updateApp.setClickable(true);
						break;
					case RESPONSE_TIME_OUT:
						bar.setVisibility(View.INVISIBLE);
						getUpdate = false;
						updateApp.setClickable(true);
						break;
					}
				}else if(msg.arg1 == 1){
					switch (msg.what) {
					case RESPONSE_SUCCESS: 
						ResParkState parkState = (ResParkState)msg.obj;
						// Concatenating with "" turns the numeric balance into the string
						// setUserMoneyText formats.
						String amount = parkState.data.OveragePrice+"";
						setUserMoneyText(amount);
						break;
					// Any outcome other than success shows a zero balance.
					default:
						setUserMoneyText(null);
						break;
					}
				}else if(msg.arg1 == 2){
					if (msg.what == RESPONSE_SUCCESS) {
						ResUrl rs = (ResUrl)msg.obj;
						// Caches both URLs so later guide taps skip the request, then opens the
						// guide page.
						helpUrl = rs.data.help;
						aboutUrl = rs.data.aboutus;
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", helpUrl);
						intent.putExtra("title", "操作指南");
						startActivity(intent);
					}
				}else if(msg.arg1 == 3){
					// Same caching as code 2, but opens the about page instead.
					if (msg.what == RESPONSE_SUCCESS) {
						ResUrl rs = (ResUrl)msg.obj;
						helpUrl = rs.data.help;
						aboutUrl = rs.data.aboutus;
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", aboutUrl);
						intent.putExtra("title", "关于我们");
						startActivity(intent);
					}
				}
			};
		};
}
