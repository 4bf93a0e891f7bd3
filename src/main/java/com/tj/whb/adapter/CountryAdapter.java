/*
 * Province wheel backed by AddressUtil.PROVINCES, using the country_layout layout and its
 * country_name TextView for each item.
 */
package com.tj.whb.adapter;

import android.content.Context;

import com.tj.whb.activity.R;
import com.tj.whb.utils.AddressUtil;

/**
 * 省份滚轮适配器
 */
public class CountryAdapter extends AbstractWheelTextAdapter {

	public CountryAdapter(Context context) {
		super(context, R.layout.country_layout, R.id.country_name);
	}

	@Override
	protected CharSequence getItemText(int index) {
		return AddressUtil.PROVINCES[index];
	}

	@Override
	public int getItemsCount() {
		return AddressUtil.PROVINCES.length;
	}
}
