/*
 * Reply holder whose data is an ArrayList of GoodsManagerData rather than a single object, next to
 * status and message strings.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class GoodsManager {
	private String status;
	private String message;
	private ArrayList<GoodsManagerData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<GoodsManagerData> getData() {
		return data;
	}
}
