/*
 * User profile payload: id, name, phone, avatar, sign flag, role and sign count. sign_number is
 * the only int field and the only one with a setter, while is_sign stays a string.
 */
package com.tj.whb.bean;

public class UserInfo {
	private String user_id;
	private String uname;
	private String mobile_phone;
	private String head_portrait;
	private String is_sign;
	private String whb_role;
	private int sign_number;

	public String getUser_id() {
		return user_id;
	}

	public String getUname() {
		return uname;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public String getWhb_role() {
		return whb_role;
	}

	public int getSign_number() {
		return sign_number;
	}

	/**
	 * Takes the value as given, with no range check.
	 */
	public void setSign_number(int sign_number) {
		this.sign_number = sign_number;
	}
}
