package com.tj.whb.widgets;

/**
 * 改变滚轮值listener回调
 */
public interface OnWheelChangedListener {
	/**
	 * 当滚轮的值改变后唤起
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
