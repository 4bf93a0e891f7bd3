/*
 * Read-only holder of a reply: a status string, a message string and one BalanceData payload.
 */
package com.tj.whb.bean;

public class Balance {
	private String status;
	private String message;
	private BalanceData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public BalanceData getData() {
		return data;
	}
}
