/*
 * One tag entry: an id and its attr text, both strings with getters only.
 */
package com.tj.whb.bean;

public class ShareTagData {
	private String id;
	private String attr;// 标签名

	public String getId() {
		return id;
	}

	public String getAttr() {
		return attr;
	}
}
