package com.tj.whb.bean;

public class ArticleTagInfo {
	private String article_id;
	private String title;
	private String arc_url;
	private String file_url;
	private String add_time;// 秒级时间戳

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getArc_url() {
		return arc_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getAdd_time() {
		return add_time;
	}
}
