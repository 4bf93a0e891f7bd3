/*
 * Reply holder whose data is an ArrayList of MyBankData records, next to status and message
 * strings.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class MyBank {
	private String status;
	private String message;
	private ArrayList<MyBankData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<MyBankData> getData() {
		return data;
	}
}
