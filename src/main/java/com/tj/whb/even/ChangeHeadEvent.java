/*
 * Its headUrl is set once in the constructor and has no setter.
 */
package com.tj.whb.even;

/*
 * 头像修改事件，带新头像的地址
 */
public class ChangeHeadEvent {

	private String headUrl;

	public ChangeHeadEvent(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
