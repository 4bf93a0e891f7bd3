package com.tj.whb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tj.whb.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，松手后停在最近的一项，中间一行为选中项
 */
public class WheelView extends View {

	private static final int SELECTED_COLOR = 0x30E8452C;
	private static final int LINE_COLOR = 0xFFE8452C;

	private WheelViewAdapter viewAdapter;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private int currentItem;
	private int visibleItems = 5;
	private int itemHeight;
	/** 拖动中当前项偏离中间行的距离，向下为正 */
	private int scrollingOffset;
	private boolean isScrolling;
	private float lastY;
	private final Paint paint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 未给定高度时显示的行数 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中一项；选中项变了就通知 changing 监听器 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View itemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, null);
			itemViews.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && count() > 0) {
			View view = itemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int w = getWidth();
		int top = (getHeight() - h) / 2;
		int first = currentItem - (top + scrollingOffset) / h - 1;
		int last = currentItem + (getHeight() - top - scrollingOffset) / h + 1;
		for (int i = Math.max(0, first); i <= Math.min(last, count() - 1); i++) {
			View view = itemView(i);
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(0, top + scrollingOffset + (i - currentItem) * h);
			view.draw(canvas);
			canvas.restore();
		}
		paint.setColor(SELECTED_COLOR);
		canvas.drawRect(0, top, w, top + h, paint);
		paint.setColor(LINE_COLOR);
		canvas.drawLine(0, top, w, top, paint);
		canvas.drawLine(0, top + h, w, top + h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int delta = (int) (event.getY() - lastY);
			lastY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				int h = getItemHeight();
				if (scrollingOffset > h / 2) {
					doScroll(h - scrollingOffset);
				} else if (scrollingOffset < -h / 2) {
					doScroll(-h - scrollingOffset);
				}
				scrollingOffset = 0;
				isScrolling = false;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void doScroll(int delta) {
		int h = getItemHeight();
		scrollingOffset += delta;
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		int last = count() - 1;
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos > last) {
			steps = currentItem - last;
			pos = last;
		}
		int offset = scrollingOffset - steps * h;
		setCurrentItem(pos);
		// 两端不能再往外拖
		scrollingOffset = (pos == 0 && offset > 0) || (pos == last && offset < 0) ? 0 : offset;
		invalidate();
	}
}
