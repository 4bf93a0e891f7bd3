/*
 * Carries the item count, goods price and shipping fee as strings. No sums or parsing happen here,
 * so any arithmetic on them is left to callers.
 */
package com.tj.whb.bean;

public class BuyNowTotal {
	
	private String real_goods_count;
	private String goods_price;
	private String shipping_fee;
	
	
	public String getReal_goods_count() {
		return real_goods_count;
	}
	public void setReal_goods_count(String real_goods_count) {
		this.real_goods_count = real_goods_count;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	
}
