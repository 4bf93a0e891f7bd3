/*
 * Describes one goods entry by id, name, image address and link, all strings. A full constructor
 * sets them, and the empty one leaves every field null.
 */
package com.tj.whb.bean;

public class GoodsManagerData {

	private String id;// 商品id

	private String name;// 商品名称
	private String RImg;// 图片地址
	private String url;// 商品链接
	
	public GoodsManagerData(String id, String name, String rImg, String url) {
		this.id = id;
		this.name = name;
		// No this. is needed here, because the field RImg and the parameter rImg differ in case.
		RImg = rImg;
		this.url = url;
	}

	public GoodsManagerData() {
	
	}

	
	@Override
	public String toString() {
		return "GoodsInfo [id=" + id + ", name=" + name + ", RImg=" + RImg
				+ ", url=" + url + "]";
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRImg() {
		return RImg;
	}

	public void setRImg(String rImg) {
		RImg = rImg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
