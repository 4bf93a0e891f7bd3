/*
 * Read-only reply holder that pairs a status and a message with one OrderData payload.
 */
package com.tj.whb.bean;

public class Order {
	private String status;
	private String message;
	private OrderData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public OrderData getData() {
		return data;
	}
}
