/*
 * Holds no fields and has only a no-argument constructor, so it carries no data.
 */
package com.tj.whb.even;

/*
 * 钱包页面数据刷新事件
 */
public class UpdateWalletEvent {

	public UpdateWalletEvent() {
	}
}
