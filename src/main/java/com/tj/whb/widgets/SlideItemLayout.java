package com.tj.whb.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * 可侧滑的列表项：内容占满一行，菜单在其右侧，左滑露出菜单（由 SlideListView 拖动）
 */
public class SlideItemLayout extends ViewGroup {

	private View contentView;
	private View menuView;
	private Interpolator closeInterpolator;
	private Interpolator openInterpolator;
	private Scroller scroller;
	private boolean open;

	/** 两个插值器可为 null（用默认的） */
	public SlideItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		addView(contentView);
		addView(menuView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		open = true;
		smoothScrollTo(menuView.getMeasuredWidth(), openInterpolator);
	}

	public void close() {
		open = false;
		smoothScrollTo(0, closeInterpolator);
	}

	/** 手指拖动：菜单露出 distance 像素 */
	void slideTo(int distance) {
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		scrollTo(Math.max(0, Math.min(distance, menuView.getMeasuredWidth())), 0);
	}

	/** 松手：露出过半就打开，否则关上 */
	void settle() {
		if (getScrollX() * 2 > menuView.getMeasuredWidth()) {
			open();
		} else {
			close();
		}
	}

	private void smoothScrollTo(int x, Interpolator interpolator) {
		scroller = new Scroller(getContext(), interpolator);
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
