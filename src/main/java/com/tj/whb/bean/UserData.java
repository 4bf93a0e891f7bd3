/*
 * Read-only reply holder that pairs a status and a message with one UserInfo payload.
 */
package com.tj.whb.bean;

public class UserData {
	private String status;
	private String message;
	private UserInfo data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public UserInfo getData() {
		return data;
	}
}
