/*
 * Feeds a pager with four fixed order pages, in order: AllOrderFragment, PaymentlOrderFragment,
 * DeliveryOrderFragment and ReceivedOrderFragment. Each is built with argument 0, and pages have
 * no titles.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.tj.whb.fragment.AllOrderFragment;
import com.tj.whb.fragment.DeliveryOrderFragment;
import com.tj.whb.fragment.PaymentlOrderFragment;
import com.tj.whb.fragment.ReceivedOrderFragment;

/**
 * @ClassName: OrderAdapter
 * @Description: 订单管理适配器
 * 
 */
public class OrderAdapter extends FragmentPagerAdapter {

	/**
	 * Must match the cases in getItem; a position outside 0 to 3 gets null.
	 */
	private int pageCount = 4;

	public OrderAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = AllOrderFragment.newInstance(0);
			break;
		case 1:
			fragment = PaymentlOrderFragment.newInstance(0);
			break;
		case 2:
			fragment = DeliveryOrderFragment.newInstance(0);
			break;
		case 3:
			fragment = ReceivedOrderFragment.newInstance(0);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat each page as changed whenever the data set is
		// notified.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
