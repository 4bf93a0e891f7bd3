/*
 * Read-only reply holder that pairs a status and a message with one GoodsDetailData payload.
 */
package com.tj.whb.bean;

public class GoodsDetail {
	private String status;
	private String message;
	private GoodsDetailData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public GoodsDetailData getData() {
		return data;
	}
}
