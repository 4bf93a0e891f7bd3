/*
 * Shrinks and fades each ViewPager page as it moves off centre: scale falls to 0.85 and alpha to
 * 0.5, and a page more than one page width away is made invisible.
 */
package com.tj.whb.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 广告翻页效果：离开的页面缩小变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		if (position < -1 || position > 1) {
			view.setAlpha(0);
		} else {
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scale) / 2;
			float horzMargin = pageWidth * (1 - scale) / 2;
			view.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
			view.setScaleX(scale);
			view.setScaleY(scale);
			// Maps scale 0.85..1 linearly onto alpha 0.5..1; position 0.1 gives scale 0.9 and
			// alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67.
			view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
