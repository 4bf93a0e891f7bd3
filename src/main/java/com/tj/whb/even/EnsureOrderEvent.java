/*
 * Carries a single mode string, set once in the constructor and read through getMode.
 */
package com.tj.whb.even;

/*
 * 确认订单页面事件：mode 为 "Refresh" 时重新加载地址和数据，为页面名时关闭该页面
 */
public class EnsureOrderEvent {

	private String mode;

	public EnsureOrderEvent(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}
}
