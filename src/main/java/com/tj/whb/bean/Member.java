/*
 * Reply holder with a status and a list of MemberData, but no message field.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class Member {
	private String status;
	private ArrayList<MemberData> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<MemberData> getData() {
		return data;
	}
}
