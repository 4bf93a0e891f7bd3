/*
 * Read-only goods detail payload: the goods id, the shop price string and the list of
 * GoodsDetailAttr groups, which stays null unless filled.
 */
package com.tj.whb.bean;

import java.util.List;

public class GoodsDetailData {
	private String goods_id;
	private String shop_price;
	private List<GoodsDetailAttr> attr;

	public String getGoods_id() {
		return goods_id;
	}

	public String getShop_price() {
		return shop_price;
	}

	public List<GoodsDetailAttr> getAttr() {
		return attr;
	}
}
