/*
 * Read-only reply holder that pairs a status and a message with one OrderDetailData payload.
 */
package com.tj.whb.bean;

public class OrderDetail {
	private String status;
	private String message;
	private OrderDetailData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public OrderDetailData getData() {
		return data;
	}
}
