/*
 * Plain holder for one person's sales row: user id, name, avatar address, order amount, and the
 * bz_tc and cy_tc values, each one a string.
 */
package com.tj.whb.bean;

public class SalesInfo {
	private String user_id;
	private String uname;
	private String head_portrait;
	/**
	 * Text rather than a number, so callers convert it before summing or comparing amounts.
	 */
	private String order_amount;
	private String bz_tc;
	private String cy_tc;
	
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
	public String getHead_portrait() {
		return head_portrait;
	}
	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getBz_tc() {
		return bz_tc;
	}
	public void setBz_tc(String bz_tc) {
		this.bz_tc = bz_tc;
	}
	public String getCy_tc() {
		return cy_tc;
	}
	public void setCy_tc(String cy_tc) {
		this.cy_tc = cy_tc;
	}
	/**
	 * Lists all six fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "SalesInfo [user_id=" + user_id + ", uname=" + uname
				+ ", head_portrait=" + head_portrait + ", order_amount="
				+ order_amount + ", bz_tc=" + bz_tc + ", cy_tc=" + cy_tc + "]";
	}
	
}
