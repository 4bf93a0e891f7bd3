/*
 * Lists the user's bank cards with the bank icon, the bank name and the last four characters of
 * the card number. Rows reuse their views through a holder kept in the view tag, and a null list
 * gives no rows.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.MyBankData;

import java.util.ArrayList;

/**
 * 我的银行卡列表：图标、银行名与卡号尾号
 */
public class MyBankCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyBankData> data;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public MyBankCardAdapter(Context context, ArrayList<MyBankData> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_bank_car, null);
			holderView = new HolderView();
			holderView.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		MyBankData bank = data.get(position);
		imageLoader.displayImage(bank.getBank_img(), holderView.icon, WHBApplication.getOptions());
		holderView.name.setText(bank.getBank_name());
		String cardNo = bank.getCardNo();
		// Keeps only the final four characters, e.g. "12345678" becomes "尾号5678"; the card number
		// needs at least four characters, or substring throws StringIndexOutOfBoundsException.
		holderView.num.setText("尾号" + cardNo.substring(cardNo.length() - 4));
		return convertView;
	}

	private class HolderView {
		public ImageView icon;
		public TextView name;
		public TextView num;
	}
}
