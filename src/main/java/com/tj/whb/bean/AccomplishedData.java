/*
 * Holds one page of AccomplishedTaskMsg rows together with its paging values. Those values are
 * kept as strings, so callers must parse them before comparing or counting pages.
 */
package com.tj.whb.bean;

import java.util.List;

public class AccomplishedData {
	
	/**
	 * Null until setTaskmsg runs.
	 */
	private List<AccomplishedTaskMsg> taskmsg;
	private String count_page;
	private String now_page;
	private String now_size;
	
	
	public List<AccomplishedTaskMsg> getTaskmsg() {
		return taskmsg;
	}
	public void setTaskmsg(List<AccomplishedTaskMsg> taskmsg) {
		this.taskmsg = taskmsg;
	}
	public String getCount_page() {
		return count_page;
	}
	public void setCount_page(String count_page) {
		this.count_page = count_page;
	}
	public String getNow_page() {
		return now_page;
	}
	public void setNow_page(String now_page) {
		this.now_page = now_page;
	}
	public String getNow_size() {
		return now_size;
	}
	public void setNow_size(String now_size) {
		this.now_size = now_size;
	}
	/**
	 * Prints the whole list through the toString of each row.
	 */
	@Override
	public String toString() {
		return "AccomplishedData [taskmsg=" + taskmsg + ", count_page="
				+ count_page + ", now_page=" + now_page + ", now_size="
				+ now_size + "]";
	}
	
}
