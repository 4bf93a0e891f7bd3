/*
 * One user entry with an id, a name and a mobile phone number, read only through getters.
 */
package com.tj.whb.bean;

public class AuditingData {
	private String user_id;
	private String uname;
	private String mobile_phone;

	public String getUser_id() {
		return user_id;
	}

	public String getUname() {
		return uname;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}
}
