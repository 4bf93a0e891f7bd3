/*
 * One member entry: user id, user name and the is_freeze flag, which is kept as a string.
 */
package com.tj.whb.bean;

public class MemberData {
	private String user_id;
	private String uname;
	private String is_freeze;

	public String getUser_id() {
		return user_id;
	}

	public String getUname() {
		return uname;
	}

	public String getIs_freeze() {
		return is_freeze;
	}
}
