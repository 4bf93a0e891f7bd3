package com.tj.whb.bean;

import java.util.ArrayList;

public class OrderDetailData {
	private String order_sn;
	private String order_status;
	private String consignee;
	private String mobile;
	private String province;
	private String city;
	private String address;
	private String zipcode;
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

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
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
