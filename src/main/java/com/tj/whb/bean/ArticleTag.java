/*
 * Response envelope with a status, a message and one ArticleTagData payload.
 */
package com.tj.whb.bean;

public class ArticleTag {
	private String status;
	private String message;
	private ArticleTagData data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArticleTagData getData() {
		return data;
	}
}
