package com.tj.whb.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.tj.whb.imp.OnTagClickListener;
import com.tj.whb.imp.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：子视图由适配器生成，一行放不下就换行。
 * 选择模式：不选（只回调点击）、单选（再点已选中的标签取消选择）、多选。
 */
public class FlowTagLayout extends ViewGroup {

	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	public static final int FLOW_TAG_CHECKED_MULTI = 2;

	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}
	};
	private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
	private final SparseBooleanArray mCheckedTags = new SparseBooleanArray();
	private OnTagClickListener mOnTagClickListener;
	private OnTagSelectListener mOnTagSelectListener;

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0,
					heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + w > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		height += lineHeight;
		setMeasuredDimension(
				widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth
						+ getPaddingLeft() + getPaddingRight(),
				resolveSize(height + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (left > getPaddingLeft() && left + w > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin, ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(),
					ct + child.getMeasuredHeight());
			left += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reloadData();
	}

	public void setTagCheckedMode(int tagMode) {
		mTagCheckMode = tagMode;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnTagSelectListener(OnTagSelectListener listener) {
		mOnTagSelectListener = listener;
	}

	/** 按适配器重新生成全部标签，原有选择清空 */
	private void reloadData() {
		removeAllViews();
		mCheckedTags.clear();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			addView(child);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(child, position);
				}
			});
		}
	}

	private void onTagClick(View child, int position) {
		if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
			if (mOnTagClickListener != null) {
				mOnTagClickListener.onItemClick(this, child, position);
			}
			return;
		}
		boolean checked = !mCheckedTags.get(position);
		if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
			for (int i = 0; i < getChildCount(); i++) {
				mCheckedTags.put(i, false);
				getChildAt(i).setSelected(false);
			}
		}
		mCheckedTags.put(position, checked);
		child.setSelected(checked);
		if (mOnTagSelectListener != null) {
			List<Integer> selectedList = new ArrayList<Integer>();
			for (int i = 0; i < getChildCount(); i++) {
				if (mCheckedTags.get(i)) {
					selectedList.add(i);
				}
			}
			mOnTagSelectListener.onItemSelect(this, selectedList);
		}
	}
}
