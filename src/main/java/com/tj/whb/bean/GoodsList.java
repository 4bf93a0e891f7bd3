/*
 * Read-only reply holder that pairs a status and a message with one GoodsListData payload.
 */
package com.tj.whb.bean;

public class GoodsList {
	private String status;
	private String message;
	private GoodsListData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public GoodsListData getData() {
		return data;
	}
}
