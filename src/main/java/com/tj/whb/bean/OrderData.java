/*
 * Holds one page of OrderList entries with a turnover figure and paging values. All of these are
 * kept as strings, matching the sample values noted beside the fields. Text such as 0.00 is never
 * converted here, so callers parse these values before summing amounts or comparing page numbers.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class OrderData {
	
	private String turnover;//      "turnover": "0.00",//营业额
	/**
	 * Null until setOrderlist runs; getOrderlist returns this same list rather than a copy, so
	 * edits made through it change this object.
	 */
	private ArrayList<OrderList> orderlist;
	private String count_page;//      "count_page": "1",//分页数
	private String count;//      "count": "8",//计数
	private String now_size;//     "now_size": "1",//当前条数
        private String now_page;//    "now_page": "1"//当前页
	
	
	public ArrayList<OrderList> getOrderlist() {
		return orderlist;
	}
	public String getTurnover() {
		return turnover;
	}
	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public void setOrderlist(ArrayList<OrderList> orderlist) {
		this.orderlist = orderlist;
	}
	public String getCount_page() {
		return count_page;
	}
	public void setCount_page(String count_page) {
		this.count_page = count_page;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getNow_size() {
		return now_size;
	}
	public void setNow_size(String now_size) {
		this.now_size = now_size;
	}
	public String getNow_page() {
		return now_page;
	}
	public void setNow_page(String now_page) {
		this.now_page = now_page;
	}
	/**
	 * Prints the list through the toString of each OrderList, followed by the paging fields.
	 */
	@Override
	public String toString() {
		return "OrderData [orderlist=" + orderlist + ", count_page="
				+ count_page + ", count=" + count + ", now_size=" + now_size
				+ ", now_page=" + now_page + "]";
	}
        
}
