/*
 * Read-only reply holder that pairs a status and a message with one ShoppingCarData payload.
 */
package com.tj.whb.bean;

public class ShoppingCar {
	private String status;
	private String message;
	private ShoppingCarData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ShoppingCarData getData() {
		return data;
	}
}
