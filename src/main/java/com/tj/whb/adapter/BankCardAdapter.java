/*
 * Lists selectable banks, one row per SelectBankData, with the bank icon loaded by the shared
 * image loader and the bank name beside it. Rows use the view-holder pattern: a newly inflated row
 * stores its looked-up views in its tag, and a recycled row reads them back instead of searching
 * again. A null list shows no rows.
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
import com.tj.whb.bean.SelectBankData;

import java.util.ArrayList;

/**
 * 可选银行列表：图标与银行名
 */
public class BankCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SelectBankData> data;
	/**
	 * Shared loader taken from WHBApplication once per adapter.
	 */
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public BankCardAdapter(Context context, ArrayList<SelectBankData> data) {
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
			convertView = View.inflate(context, R.layout.item_bank_card, null);
			holderView = new HolderView();
			holderView.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		SelectBankData bank = data.get(position);
		// The recycled ImageView is given this bank's URL with the app's display options, so the
		// row does not keep showing the previous bank's icon.
		imageLoader.displayImage(bank.getBank_img(), holderView.icon, WHBApplication.getOptions());
		holderView.name.setText(bank.getBank_name());
		return convertView;
	}

	private class HolderView {
		public ImageView icon;
		public TextView name;
	}
}
