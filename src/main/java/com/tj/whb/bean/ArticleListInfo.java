/*
 * One article or task entry with all fields held as strings. finish is the only field with a
 * setter, so a task can be marked done after it has been loaded.
 */
package com.tj.whb.bean;

public class ArticleListInfo {
	private String article_id;
	private String title;
	private String arc_url;
	private String file_url;
	private String add_time;// 秒级时间戳
	private String finish;// 今日任务是否已完成，"1"为已完成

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

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}
}
