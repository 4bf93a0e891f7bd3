/*
 * Feeds a pager with two fixed pages: a MembersManagementFragment at position 0 and a
 * FreezingListFragment at position 1, each built with argument 0. Pages have no titles.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.tj.whb.fragment.FreezingListFragment;
import com.tj.whb.fragment.MembersManagementFragment;

/**
 * @ClassName: MembersManagementAdapter
 * @Description: 员工管理适配器
 * 
 */
public class MembersManagementAdapter extends FragmentPagerAdapter {

	/**
	 * Must match the cases in getItem; a position outside 0 and 1 gets null.
	 */
	private int pageCount = 2;

	public MembersManagementAdapter(FragmentManager fm) {
		super(fm);
	}

	public MembersManagementAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = MembersManagementFragment.newInstance(0);
			break;
		case 1:
			fragment = FreezingListFragment.newInstance(0);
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
