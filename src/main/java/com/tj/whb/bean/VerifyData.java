/*
 * Holds a single VerifyCode string.
 */
package com.tj.whb.bean;

public class VerifyData {
	
	private String VerifyCode;

	public String getVerifyCode() {
		return VerifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
	
}
