/*
 * One attribute value with an id, a label and a price, all kept as strings.
 */
package com.tj.whb.bean;

public class GoodsDetailAttrValues {
	private String id;
	private String label;
	private String price;

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getPrice() {
		return price;
	}
}
