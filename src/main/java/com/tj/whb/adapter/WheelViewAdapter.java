package com.tj.whb.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * 滚动选择器 适配器接口
 * 
 */
public interface WheelViewAdapter {

	/**
	 * 获取项目数量
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 
	 * 项目布局视图
	 * 
	 * @param index
	 * @param cachedView
	 * @param parent
	 * @return the wheel item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取空项目的视图
	 * 
	 * @param cachedView
	 * @param parent
	 * @return the empty item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册数据集观察者
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据集观察者
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
