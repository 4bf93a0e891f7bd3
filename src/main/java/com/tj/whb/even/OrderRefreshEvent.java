package com.tj.whb.even;

/*
 * 订单页面刷新事件：which 为 "RefreshAllOrder"、"RefreshReceivedOrder"、"RefreshOrderSearch" 时重新加载对应列表，
 * 为 "FinshOrderActivity" 时关闭订单列表页面
 */
public class OrderRefreshEvent {

	private String which;

	/**
	 * Which must be one of the listed strings, spelled exactly, including FinshOrderActivity.
	 */
	public OrderRefreshEvent(String which) {
		this.which = which;
	}

	public String getWhich() {
		return which;
	}
}
