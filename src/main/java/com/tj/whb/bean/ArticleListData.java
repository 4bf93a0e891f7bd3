/*
 * Holds one page of ArticleListInfo items plus its count and paging values. The inline comments
 * show those values as quoted numbers, which matches their String type here.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class ArticleListData {
	
	private String count;//      "count": "1",//计数
	
        private String count_page;//    "count_page": "1",//分页数
        
        private String now_size;//     "now_size": "1",//当前条数
        
        private String now_page;//    "now_page": "1"//当前页
        
        /**
         * Null until setArc runs, so callers check it before iterating.
         */
        private ArrayList<ArticleListInfo> arc;//列表数据
	
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount_page() {
		return count_page;
	}
	public void setCount_page(String count_page) {
		this.count_page = count_page;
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
	public ArrayList<ArticleListInfo> getArc() {
		return arc;
	}
	public void setArc(ArrayList<ArticleListInfo> arc) {
		this.arc = arc;
	}
	
}
