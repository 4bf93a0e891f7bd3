/*
 * Reply holder whose data is a List of ShareTagData entries, next to status and message strings.
 */
package com.tj.whb.bean;

import java.util.List;

public class ShareTag {
	private String status;
	private String message;
	private List<ShareTagData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<ShareTagData> getData() {
		return data;
	}
}
