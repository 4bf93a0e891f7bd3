/*
 * One order in a list: ids, status code, time, fee strings, invoice number and its goods lines.
 * Status and fees are raw strings, and total_fee includes currency text, so it must be parsed
 * before any arithmetic.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class OrderList {
	private String order_id;
	private String order_sn;
	private String order_status;// 2 待付款, 3 待发货, 4/5 待收货
	private String order_time;
	private String total_fee;// "￥128.00元"
	private String formated_shipping_fee;
	private String invoice_no;
	private ArrayList<OrderGoodsMsg> goods_msg;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	/**
	 * Both "4" and "5" mean awaiting receipt, so a check for that state must test both values.
	 */
	public String getOrder_status() {
		return order_status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getFormated_shipping_fee() {
		return formated_shipping_fee;
	}

	public String getInvoice_no() {
		return invoice_no;
	}

	public ArrayList<OrderGoodsMsg> getGoods_msg() {
		return goods_msg;
	}
}
