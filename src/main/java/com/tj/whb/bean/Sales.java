/*
 * Read-only reply holder that pairs a status and a message with one SalesData payload.
 */
package com.tj.whb.bean;

public class Sales {
	private String status;
	private String message;
	private SalesData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public SalesData getData() {
		return data;
	}
}
