/*
 * Feeds advertisement images to a ViewPager that can be swiped almost endlessly: the page count is
 * huge, and each page position wraps onto the ad list by remainder. Every page is a freshly
 * inflated ImageView whose picture is loaded through the application's shared image loader.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AdvertisementData;

import java.util.List;

/**
 * 无限轮播的广告条：页码对广告条数取余
 */
public class ADAdapter extends PagerAdapter {
	private Context context;
	private List<AdvertisementData> data;

	public ADAdapter(Context context, List<AdvertisementData> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// With ads present the count is Integer.MAX_VALUE; an empty list gives 0, so
		// instantiateItem never runs and the remainder below never divides by zero.
		return data.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page position wraps onto the list, e.g. with 3 ads position 7 gives 7 % 3 = 1, the
		// second ad.
		AdvertisementData ad = data.get(position % data.size());
		ImageView img = (ImageView) View.inflate(context, R.layout.item_viewpager, null);
		img.setContentDescription(ad.getAd_name());
		WHBApplication.getImageLoader().displayImage(ad.getAd_img(), img);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
