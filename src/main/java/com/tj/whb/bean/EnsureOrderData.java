/*
 * Read-only holder of three strings: the order id, the order_sn and formated_total_fee, none of
 * them parsed here.
 */
package com.tj.whb.bean;

public class EnsureOrderData {
	private String order_id;
	private String order_sn;
	private String formated_total_fee;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getFormated_total_fee() {
		return formated_total_fee;
	}
}
