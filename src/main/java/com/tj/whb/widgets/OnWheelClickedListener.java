package com.tj.whb.widgets;

/**
 * 单击滚轮的item listener回调
 */
public interface OnWheelClickedListener {

	/**
	 * 当轮子中的一项被单击时唤起.
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
