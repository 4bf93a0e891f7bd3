/*
 * Holds no fields and has only a no-argument constructor, so it carries no data.
 */
package com.tj.whb.even;

/*
 * 首页数据刷新事件
 */
public class MainEvent {

	public MainEvent(){}
	
}
