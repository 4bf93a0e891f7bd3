/*
 * Event whose success flag is fixed at construction; the type itself is the signal.
 */
package com.tj.whb.even;

/*
 * 注册完成（或转去登录）事件，注册选择页收到后关闭
 */
public class PersonRegisterSuccessEven {

	private final boolean success;

	public PersonRegisterSuccessEven(boolean success) {
		this.success = success;
	}
}
