/*
 * Feeds a ListView with one row per bank card in the supplied list. Each row shows the bank's
 * name, icon and background, picked from the card's type code, and the card number with its middle
 * masked. Rows are inflated once and then reused: a ViewHolder caching the four child views is
 * kept in each row view's tag, so later calls only rebind data. The adapter keeps the caller's
 * list reference, so it shows whatever the list holds when the ListView asks for rows.
 */
package com.beldabex.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.mode.MybankInfo;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {

	private Context context;
	private List<MybankInfo> list;

	public MyBankAdapter(Context context, List<MybankInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the card
		// itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// children are looked up once. Otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_mybank, null);
			holder.bank_textlog = (TextView) convertView
					.findViewById(R.id.bank_textlog);
			holder.bank_card = (TextView) convertView
					.findViewById(R.id.bank_card);
			holder.bank_liner = (LinearLayout) convertView
					.findViewById(R.id.bank_liner);
			holder.bank_log = (ImageView) convertView
					.findViewById(R.id.bank_log);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the codes 01 to 04 are matched, and any other code sets none of the three views.
		// After this branch the card number is shown as its first 6 and last 4 characters around
		// four asterisks, so 6222021234567890 becomes 622202****7890. BankCard must be at least 6
		// characters long or substring throws.
		if (list.get(position).BankType.equals("01")) {// 01为中国建设银行
			holder.bank_textlog.setText("中国建设银行");
			holder.bank_log.setImageResource(R.drawable.ccb_log);
			holder.bank_liner.setBackgroundResource(R.drawable.liner_ccb);
		} else if (list.get(position).BankType.equals("02")) {// 02为中国工商银行
			holder.bank_textlog.setText("中国工商银行");
			holder.bank_log.setImageResource(R.drawable.ccb_log);
			holder.bank_liner.setBackgroundResource(R.drawable.liner_icbc);
		} else if (list.get(position).BankType.equals("03")) {// 03为中国银行
			holder.bank_textlog.setText("中国银行");
			holder.bank_log.setImageResource(R.drawable.ccb_log);
			holder.bank_liner.setBackgroundResource(R.drawable.liner_icbc);
		} else if (list.get(position).BankType.equals("04")) {// 04为中国农业银行
			holder.bank_textlog.setText("中国农业银行");
			holder.bank_log.setImageResource(R.drawable.ccb_log);
			holder.bank_liner.setBackgroundResource(R.drawable.liner_agricu);
		}
		// 得到银行卡号并做掩码处理（保留前6位和后4位）
		holder.bank_card.setText(list.get(position).BankCard.substring(0, 6)
				+ "****"
				+ list.get(position).BankCard.substring(
						list.get(position).BankCard.length() - 4,
						list.get(position).BankCard.length()));

		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView bank_textlog;// 银行名称
		TextView bank_card;// 银行卡号
		LinearLayout bank_liner;// 整体布局
		ImageView bank_log;// 卡图标
	}

}
