/*
 * Response envelope holding a status, a message and a list of AdvertisementData, the item type
 * that ADAdapter pages through.
 */
package com.tj.whb.bean;

import java.util.List;

public class Advertisement {
	private String status;
	private String message;
	private List<AdvertisementData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<AdvertisementData> getData() {
		return data;
	}
}
