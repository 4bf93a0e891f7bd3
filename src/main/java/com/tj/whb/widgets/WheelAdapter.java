package com.tj.whb.widgets;

/**
 * 这是一个滚轮适配器接口类.
 */
public interface WheelAdapter {

	/**
	 * 获取项目的数目
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 在给出的index中获得特定的item
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 获取特定项目的最大长度(N.B而不是字符计数!).
	 * 它的作用是告诉滚轮宽度，如果为-1，那么它就使用每个显示项目的宽度来计算滚轮宽度
	 * 
	 * @return the maximum length of item texts or -1
	 */
	public int getMaximumLength();
}
