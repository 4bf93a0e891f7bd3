/*
 * Order detail payload that adds order fields to the ones it inherits from AddressData: order sn,
 * status code, goods lines, shipping and total fee strings, and the invoice number. Its goods
 * lines use OrderGoodsMsg, the same type the order list uses.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

/**
 * 订单详情，收货地址部分与AddressData相同
 */
public class OrderDetailData extends AddressData {
	private String order_sn;
	private String order_status;
	private ArrayList<OrderGoodsMsg> goods_list;
	private String formated_shipping_fee;
	private String formated_total_fee;
	private String invoice_no;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public ArrayList<OrderGoodsMsg> getGoods_list() {
		return goods_list;
	}

	public String getFormated_shipping_fee() {
		return formated_shipping_fee;
	}

	public String getFormated_total_fee() {
		return formated_total_fee;
	}

	public String getInvoice_no() {
		return invoice_no;
	}
}
