/*
 * Pairs an int code and a status string with a list of ArticleListData objects.
 */
package com.tj.whb.bean;

import java.util.ArrayList;

public class Article {
	
	private int code;
	private String status;
	private ArrayList<ArticleListData> data;
	
	/**
	 * Stores the given list itself, so later changes the caller makes to it show through getData.
	 */
	public Article(int code, String status, ArrayList<ArticleListData> data) {
		this.code = code;
		this.status = status;
		this.data = data;
	}
	/**
	 * Leaves code at 0 and status and data null until the setters run.
	 */
	public Article() {}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<ArticleListData> getData() {
		return data;
	}
	public void setData(ArrayList<ArticleListData> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "Article [code=" + code + ", status=" + status + ", data=" + data + "]";
	}
	
	
}
