/*
 * A named attribute group that holds its list of GoodsDetailAttrValues; the list stays null unless
 * filled.
 */
package com.tj.whb.bean;

import java.util.List;

public class GoodsDetailAttr {
	private String name;
	private List<GoodsDetailAttrValues> values;

	public String getName() {
		return name;
	}

	public List<GoodsDetailAttrValues> getValues() {
		return values;
	}
}
