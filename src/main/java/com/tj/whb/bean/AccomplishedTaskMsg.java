/*
 * Plain holder for one person in that list: user id, name, mobile phone, avatar address, and the
 * notf, filful and is_sign values.
 */
package com.tj.whb.bean;

public class AccomplishedTaskMsg {
	
	/**
	 * Kept as a string, like every field here, and no parsing or validation happens in this class.
	 */
	private String user_id;
	private String uname;
	private String mobile_phone;
	private String notf;
	private String filful;
	/**
	 * A string rather than a boolean, so any test on it has to be a string comparison.
	 */
	private String is_sign;
	private String head_portrait;
	
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getNotf() {
		return notf;
	}
	public void setNotf(String notf) {
		this.notf = notf;
	}
	public String getFilful() {
		return filful;
	}
	public void setFilful(String filful) {
		this.filful = filful;
	}
	public String getIs_sign() {
		return is_sign;
	}
	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}
	public String getHead_portrait() {
		return head_portrait;
	}
	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}
	/**
	 * Lists all seven fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "AccomplishedTaskMsg [user_id=" + user_id + ", uname=" + uname
				+ ", mobile_phone=" + mobile_phone + ", notf=" + notf
				+ ", filful=" + filful + ", is_sign=" + is_sign
				+ ", head_portrait=" + head_portrait + "]";
	}
	
}
