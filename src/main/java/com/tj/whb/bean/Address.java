/*
 * Response envelope with a status, a message and a list of AddressData entries, exposed only
 * through getters.
 */
package com.tj.whb.bean;

import java.util.List;

public class Address {
	private String status;
	private String message;
	private List<AddressData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<AddressData> getData() {
		return data;
	}
}
