/*
 * Pairs the list of ShoppingCarGoods with one ShoppingCarTotal; both stay null until they are set.
 */
package com.tj.whb.bean;

import java.util.List;

public class ShoppingCarData {
	private List<ShoppingCarGoods> goods_list;
	private ShoppingCarTotal total;
	
	public List<ShoppingCarGoods> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(List<ShoppingCarGoods> goods_list) {
		this.goods_list = goods_list;
	}
	public ShoppingCarTotal getTotal() {
		return total;
	}
	public void setTotal(ShoppingCarTotal total) {
		this.total = total;
	}
	
}
