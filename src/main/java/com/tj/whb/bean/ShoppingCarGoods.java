/*
 * One cart line with rec id, name, price, quantity and thumbnail, all as strings. Only the
 * quantity has a setter, so it alone can be updated in place after the object is filled.
 */
package com.tj.whb.bean;

public class ShoppingCarGoods {
	private String rec_id;
	private String goods_name;
	private String goods_price;
	private String goods_number;
	private String goods_thumb;

	public String getRec_id() {
		return rec_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	/**
	 * Stores the string as given; nothing checks that it holds a positive number.
	 */
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}
}
