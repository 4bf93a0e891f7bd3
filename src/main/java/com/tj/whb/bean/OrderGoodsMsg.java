/*
 * One goods line of an order, used by both OrderList and OrderDetailData. Besides the display
 * fields it carries og_status and og_type as strings, so callers compare them as text, for example
 * "0".equals(getOg_status()).
 */
package com.tj.whb.bean;

public class OrderGoodsMsg {
	private String rec_id;
	private String img;
	private String goods_name;
	private String goods_attr;
	private String goods_number;
	private String goods_price;
	private String og_status;// 0 可申请退款, 1 退货中, 2 同意退款, 3 拒绝, 4 已退款
	private String og_type;// 1 退货退款, 其他 仅退款

	public String getRec_id() {
		return rec_id;
	}

	public String getImg() {
		return img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getOg_status() {
		return og_status;
	}

	public String getOg_type() {
		return og_type;
	}
}
