/*
 * Response envelope with a status, a message and one AccomplishedData payload, all read only
 * through getters.
 */
package com.tj.whb.bean;

public class Accomplished {
	private String status;
	private String message;
	private AccomplishedData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public AccomplishedData getData() {
		return data;
	}
}
