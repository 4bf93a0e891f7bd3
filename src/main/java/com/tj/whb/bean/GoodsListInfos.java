/*
 * One goods list entry with id, name, thumbnail, shop price and url. All are strings with getters
 * only, so an entry cannot be changed once it is filled.
 */
package com.tj.whb.bean;

public class GoodsListInfos {
	private String goods_id;
	private String goods_name;
	private String goods_thumb;
	private String shop_price;
	private String url;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getUrl() {
		return url;
	}
}
