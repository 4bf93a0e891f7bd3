/*
 * Holds one page of GoodsListInfos plus the item count and paging numbers. These numbers are typed
 * as int, so any that were never set read as 0.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class GoodsListData {
	
	private ArrayList<GoodsListInfos> goods;//     "goods": "[]",//商品信息
	
        private int count;     //   "count": 2,//商品数量
        
        private int now_page;   //  "now_page": "1"//当前页数
	
        private int count_page; //  "count_page": "1",//总页数
        private int now_size;   //  "now_size": "20"//页面条数

	public int getNow_size() {
			return now_size;
		}


	public void setNow_size(int now_size) {
			this.now_size = now_size;
		}


	/**
	 * Null until setGoods runs; it returns the same list that was stored, not a copy.
	 */
	public ArrayList<GoodsListInfos> getGoods() {
		return goods;
	}


	public void setGoods(ArrayList<GoodsListInfos> goods) {
		this.goods = goods;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public int getNow_page() {
		return now_page;
	}


	public void setNow_page(int now_page) {
		this.now_page = now_page;
	}


	public int getCount_page() {
		return count_page;
	}


	public void setCount_page(int count_page) {
		this.count_page = count_page;
	}


	@Override
	public String toString() {
		return "GoodsListInfo [goods=" + goods + ", count=" + count
				+ ", now_page=" + now_page + ", count_page=" + count_page
				+ "]";
	}
	
        
        
}
