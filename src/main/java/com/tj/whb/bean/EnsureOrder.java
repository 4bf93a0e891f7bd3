/*
 * Read-only reply holder that pairs a status and a message with one EnsureOrderData payload.
 */
package com.tj.whb.bean;

public class EnsureOrder {
	private String status;
	private String message;
	private EnsureOrderData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public EnsureOrderData getData() {
		return data;
	}
}
