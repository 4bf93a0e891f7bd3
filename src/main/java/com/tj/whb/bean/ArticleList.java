/*
 * Response envelope with a status, a message and one ArticleListData payload.
 */
package com.tj.whb.bean;

public class ArticleList {
	private String status;
	private String message;
	private ArticleListData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArticleListData getData() {
		return data;
	}
}
