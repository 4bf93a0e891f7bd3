/*
 * Reply holder whose data is an ArrayList of SelectBankData entries, next to status and message
 * strings.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class SelectBank {
	private String status;
	private String message;
	private ArrayList<SelectBankData> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<SelectBankData> getData() {
		return data;
	}
}
