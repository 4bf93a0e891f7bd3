package com.tj.whb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：滑到顶部时可下拉，滑到底部时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getChildCount() - 1;
		return getLastVisiblePosition() == getCount() - 1 && last >= 0
				&& getChildAt(last).getBottom() <= getMeasuredHeight();
	}
}
