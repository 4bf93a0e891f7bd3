/*
 * Wheel adapter over an array that shows each element's toString() in the built-in centred
 * TextView.
 */
package com.tj.whb.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		// The array length bounds the index check in getItem, so getItemText is never called with
		// an out-of-range index.
		return items.length;
	}
}
