package com.tj.whb.widgets;

/**
 * 下拉、上拉刷新基接口类
 * 该类的实现类会具有下拉、上拉刷新的功能
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉则返回，否则返回false
	 */
	boolean canPullDown();

	/**
	 * 需要上拉功能直接实现接口，并返回true
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉则返回，否则返回false
	 */
	boolean canPullUp();
}
