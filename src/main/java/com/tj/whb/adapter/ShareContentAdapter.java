/*
 * Supplies a two-page pager of fragments: page 0 is a general share-content fragment and page 1 a
 * tag fragment, both created with argument 0. Any other position yields null, so pageCount must
 * stay matched to the switch cases.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tj.whb.fragment.ShareContentGeneralFragment;
import com.tj.whb.fragment.ShareContentTagFragment;

public class ShareContentAdapter extends FragmentPagerAdapter {
	private int pageCount = 2;

	/**
	 * The context argument is not kept, so both constructors behave the same.
	 */
	public ShareContentAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	public ShareContentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = ShareContentGeneralFragment.newInstance(0);
			break;
		case 1:
			fragment = ShareContentTagFragment.newInstance(0);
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
		// Returning POSITION_NONE makes the pager treat each page as removed on
		// notifyDataSetChanged and instantiate it again.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
