/*
 * Response envelope with a status, a message and a list of AuditingData entries.
 */
package com.tj.whb.bean;

import java.util.List;

public class Auditing {
	private String status;
	private String message;
	private List<AuditingData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<AuditingData> getData() {
		return data;
	}
}
