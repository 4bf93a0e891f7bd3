/*
 * Same paging shape as ArticleListData, but for ArticleTagInfo items and with the paging values
 * typed as int, so unset values read as 0 rather than null.
 */
package com.tj.whb.bean;

import java.util.List;

public class ArticleTagData {
	private int count_page;
	private int count;
	private int now_size;
	private int now_page;
	
	/**
	 * Null until setArc is called.
	 */
	private List<ArticleTagInfo> arc;

	public int getCount_page() {
		return count_page;
	}

	public void setCount_page(int count_page) {
		this.count_page = count_page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getNow_size() {
		return now_size;
	}

	public void setNow_size(int now_size) {
		this.now_size = now_size;
	}

	public int getNow_page() {
		return now_page;
	}

	public void setNow_page(int now_page) {
		this.now_page = now_page;
	}

	public List<ArticleTagInfo> getArc() {
		return arc;
	}

	public void setArc(List<ArticleTagInfo> arc) {
		this.arc = arc;
	}
}
