/*
 * Serializable holder for one sign-in date string in yyyyMMdd form, with a getter and a setter.
 */
package com.tj.whb.bean;

import java.io.Serializable;

public class AllSign implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sign_time;// yyyyMMdd

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}
}
