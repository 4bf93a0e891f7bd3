package com.tj.whb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.whb.activity.R;

/**
 * 下拉刷新、上拉加载更多的布局。子控件依次为头部(layout_refresh_head)、实现了Pullable的内容控件、
 * 尾部(layout_load_more)。拉过头部或尾部的高度后松手即刷新或加载，完成后调用refreshFinish或loadmoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float lastY;
	// 头部下拉的距离(>=0)与尾部上拉的距离(<=0)
	private float pullDownY = 0;
	private float pullUpY = 0;
	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	private TextView refreshStateTextView;
	private TextView loadStateTextView;

	private Runnable hide = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束，result为SUCCEED或FAIL
	 */
	public void refreshFinish(int result) {
		refreshStateTextView.setText(result == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		finish();
	}

	/**
	 * 加载结束，result为SUCCEED或FAIL
	 */
	public void loadmoreFinish(int result) {
		loadStateTextView.setText(result == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		finish();
	}

	private void finish() {
		state = DONE;
		postDelayed(hide, 800);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateTextView.setText(R.string.pull_to_refresh);
			loadStateTextView.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			break;
		case LOADING:
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			if (state == DONE) {
				removeCallbacks(hide);
				hide.run();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 除以2作为拉动的阻力
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (state == REFRESHING || state == LOADING || state == DONE) {
				break;
			}
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
			}
			if (pullDownY != 0 || pullUpY != 0) {
				requestLayout();
				// 拉动时不把事件交给列表，避免误点条目
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = refreshView.getMeasuredHeight();
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -loadmoreView.getMeasuredHeight();
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (refreshView == null) {
			refreshView = getChildAt(0);
			pullableView = getChildAt(1);
			loadmoreView = getChildAt(2);
			refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
			loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
			changeState(INIT);
		}
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
	}
}
