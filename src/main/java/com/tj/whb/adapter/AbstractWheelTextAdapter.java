/*
 * Turns item indices into text views for a wheel: subclasses supply only the item count and the
 * text for each index. getItem either styles a plain centred TextView in code or inflates the
 * given layout and fills its TextView. Indices outside 0..count-1 and the empty slots beyond the
 * ends yield null, and observer registration does nothing.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器基类：每项是一行文字，可用自己的布局（itemResource 中 id 为 itemTextResource 的
 * TextView），或 TEXT_VIEW_ITEM_RESOURCE 时用一个居中的 TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/**
	 * Item resource marker meaning there is no layout, so getItem builds the TextView in code.
	 */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Measured in sp; it applies only to items built without a layout, and only to those bound
	 * after setTextSize is called.
	 */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Null marks an index with no item, e.g. index 5 when getItemsCount() is 5.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView text;
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			// A recycled TextView is restyled rather than replaced; any other kind of recycled
			// view is dropped and a new TextView is made.
			text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			text.setTextColor(0xFF585858);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setLines(1);
			// Converts 8dp of vertical padding to pixels, e.g. a density of 2.0 gives 16 px at the
			// top and bottom.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			convertView = text;
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
			// The inflated layout must contain a TextView with itemTextResourceId, otherwise
			// setText below has no view to call.
			text = (TextView) convertView.findViewById(itemTextResourceId);
		}
		text.setText(getItemText(index));
		return convertView;
	}

	/** 滚轮两端之外的空位不画任何项 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/** 项目固定不变，无需观察者 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
