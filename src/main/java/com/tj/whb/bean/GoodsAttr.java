/*
 * Bundles a GoodsDetailData object with a map of strings to strings and two optional count
 * strings.
 */
package com.tj.whb.bean;

import java.util.Map;

/**
 * 商品属性 + 属性对应的商品id
 */
public class GoodsAttr {
	private GoodsDetailData data;
	private Map<String, String> attrIdMap;
	private String goodsCount;
	private String count;
	
	/**
	 * Sets only data and attrIdMap, so goodsCount and count stay null until their setters run. The
	 * map is kept by reference, so changes the caller makes to it afterwards are visible here.
	 */
	public GoodsAttr(GoodsDetailData data,
			Map<String, String> attrIdMap) {
		this.data = data;
		this.attrIdMap = attrIdMap;
	}

	public GoodsDetailData getData() {
		return data;
	}

	public void setData(GoodsDetailData data) {
		this.data = data;
	}

	public Map<String, String> getAttrIdMap() {
		return attrIdMap;
	}

	public void setAttrIdMap(Map<String, String> attrIdMap) {
		this.attrIdMap = attrIdMap;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
}
