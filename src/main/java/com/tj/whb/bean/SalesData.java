/*
 * Holds one page of SalesInfo rows with a boss_income figure and paging values, all kept as
 * strings.
 */
package com.tj.whb.bean;

import java.util.List;

public class SalesData {
	/**
	 * Null until setInfo runs; the getter hands back this same list.
	 */
	private List<SalesInfo> info;
	/**
	 * Kept as text, so parse it before any arithmetic or comparison.
	 */
	private String boss_income;
	private String count_page;
	private String count;
	private String now_size;
	private String now_page;
	
	public List<SalesInfo> getInfo() {
		return info;
	}
	public void setInfo(List<SalesInfo> info) {
		this.info = info;
	}
	public String getBoss_income() {
		return boss_income;
	}
	public void setBoss_income(String boss_income) {
		this.boss_income = boss_income;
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
	 * Prints the list through the toString of each SalesInfo, then the income and paging fields.
	 */
	@Override
	public String toString() {
		return "SalesData [info=" + info + ", boss_income=" + boss_income
				+ ", count_page=" + count_page + ", count=" + count
				+ ", now_size=" + now_size + ", now_page=" + now_page + "]";
	}
	
}
