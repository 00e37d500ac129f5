/*
 * Hosts the prepaid and post-paid parking fragments in one container and switches between them
 * with a radio group. Each switch opens a new FragmentTransaction in ft and hides both fragments.
 * It then adds the chosen fragment under its tag the first time, or shows the existing one, and
 * commits. The launch intent's "type" extra, 0 when absent, only changes the title to the renewal
 * wording and can be read back through getType.
 */
package com.beldabex.parkingfee.activity.parking;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.AfterPayParkingFragment;
import com.beldabex.parkingfee.activity.PrePayParkingFragment;

/**
 * 快捷停车页面
 */
public class FastParkActivity extends FragmentActivity implements OnClickListener, RadioGroup.OnCheckedChangeListener {
	public static final int FAST_PARK = 0x00;
	public static final int RESULT_RENEW = 1;
	private static final int RECHARGE = 0x00;
	private static final int PAY_FALL = 0x01;
	private static final int SHOW_MSG = 0x02;

	private Button parkBtn, backBtn;
	private TextView title;
	private RadioGroup radioGroup;
	private FrameLayout frame;
	private FragmentManager fm = null;
	/**
	 * Holds the transaction being built; each switch replaces it, because a committed transaction
	 * cannot be reused.
	 */
	private FragmentTransaction ft;
	private AfterPayParkingFragment afterPayParkingFragment;
	private PrePayParkingFragment prePayParkingFragment;
	private int checkId = 0;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_park);
		type = getIntent().getIntExtra("type", 0);
		ParkApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	private void initEvent() {
		radioGroup.setOnCheckedChangeListener(this);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

	}


	private void initView() {
		title = (TextView) findViewById(R.id.head_title);
		radioGroup = (RadioGroup) findViewById(R.id.rg_pay);
		frame = (FrameLayout) findViewById(R.id.fl_parking);
		backBtn = (Button) findViewById(R.id.back_btn);
		fm = getSupportFragmentManager();
		// Fragments are looked up by tag so that any the fragment manager restores after
		// recreation are reused rather than added a second time.
		prePayParkingFragment = (PrePayParkingFragment) fm.findFragmentByTag("prePay");
		afterPayParkingFragment = (AfterPayParkingFragment) fm.findFragmentByTag("afterPay");
		ft = fm.beginTransaction();
		// Both branches show the prepaid fragment; for a non-zero type, the title set inside
		// showPrepay is then overwritten with the renewal text.
		if (type != 0) {
			showPrepay();
			title.setText("续费");
		} else {
			showPrepay();
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	public int getType() {
		return type;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void showAfterPay() {
		// The first use adds the fragment under the tag "afterPay", which matches the lookup in
		// initView; later calls only show the existing instance inside the open ft.
		if (afterPayParkingFragment == null) {
			afterPayParkingFragment = new AfterPayParkingFragment();
			ft.add(R.id.fl_parking, afterPayParkingFragment, "afterPay");
		} else {
			ft.show(afterPayParkingFragment);
		}
		title.setText("后付费停车");
	}

	private void showPrepay() {
		if (prePayParkingFragment == null) {
			prePayParkingFragment = new PrePayParkingFragment();
			ft.add(R.id.fl_parking, prePayParkingFragment, "prePay");
		} else {
			ft.show(prePayParkingFragment);
		}
		title.setText("预付费停车");
	}

	private void hideFragments() {
		if (prePayParkingFragment != null) {
			ft.hide(prePayParkingFragment);
		}
		if (afterPayParkingFragment != null) {
			ft.hide(afterPayParkingFragment);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		ft = fm.beginTransaction();
		// Hiding both first leaves only the fragment chosen below visible; a checked id that
		// matches neither case commits a transaction that hides everything.
		hideFragments();
		switch (checkedId) {
		case R.id.rb_afterpay:
			showAfterPay();
			break;
		case R.id.rb_prepay:
			showPrepay();
			break;

		}
		ft.commit();
	}
}
