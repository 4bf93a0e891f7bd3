/*
 * Holds the user_sign string; unlike most beans here, it also has a setter.
 */
package com.tj.whb.bean;

public class LoginInfo {
	private String user_sign;

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}
}
