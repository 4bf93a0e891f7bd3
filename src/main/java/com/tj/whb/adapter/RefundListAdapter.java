/*
 * Lists orders that have refund requests, one row per order. Each row shows the order number, the
 * first goods entry, a goods count with totals, a refund type label on the left and a refund
 * status label on the right. Each row is built from the order at its position and that order's
 * goods entry at index 0, so each order needs at least one goods entry. The list passed to the
 * constructor is read on every bind.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.OrderGoodsMsg;
import com.tj.whb.bean.OrderList;

import java.util.ArrayList;

public class RefundListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<OrderList> data;
	private ImageLoader imageLoader;
	/**
	 * Working fields that getView overwrites for each row; after binding they hold the values of
	 * the last row bound, not of a particular row.
	 */
	private OrderList orderList;
	private OrderGoodsMsg goodsMsg;
	private String totalFee;
	private String formatedFee;

	public RefundListAdapter(Context context, ArrayList<OrderList> data) {
		this.context = context;
		this.data = data;
		imageLoader = WHBApplication.getImageLoader();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// The row layout is inflated only when no recycled row is given; otherwise the HolderView
		// cached on the tag is reused.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.item_refund_list, null);
			holderView.orderSn = (TextView) convertView.findViewById(R.id.tv_orderSn);
			holderView.desc = (TextView) convertView.findViewById(R.id.tv_total_price);
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holderView.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holderView.attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holderView.left = (TextView) convertView.findViewById(R.id.tv_left);
			holderView.right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
    	orderList = data.get(position);
		// Only the first goods entry is displayed, while the count below uses every entry; an
		// order with 2 goods shows its first item and 共2件商品.
		goodsMsg = orderList.getGoods_msg().get(0);
    	
		//订单编号
    	holderView.orderSn.setText("订单编号:"+ orderList.getOrder_sn());
    	
    	//加载图片
    	imageLoader.displayImage(goodsMsg.getImg(), holderView.img);
    	
    	//商品名称
    	holderView.name.setText(goodsMsg.getGoods_name());
    	
    	//商品属性及数量
    	holderView.attr.setText(goodsMsg.getGoods_attr() + "数量x" + goodsMsg.getGoods_number());
    	
    	//商品价格
    	holderView.price.setText("￥"+goodsMsg.getGoods_price());
    	
    	//商品总计、共多少商品
    	totalFee = orderList.getTotal_fee();
		formatedFee = orderList.getFormated_shipping_fee();
		int goodsNumber = orderList.getGoods_msg().size();
		holderView.desc.setText("共" + goodsNumber + "件商品  合计：" + totalFee + "（含运费" + formatedFee + "）");
    	
    	//设置左边
		//OG_TYPE的值 1.退货退款  其余为仅退款
    	String ogType = goodsMsg.getOg_type();
    	// Only "1" gives the return-and-refund label; any other value, null included, gives the
    	// refund-only label, since equals is called on the literal.
    	if ("1".equals(ogType)) {
			ogType = "退货退款";
		}else {
			ogType = "仅退款";
		}
    	holderView.left.setText(ogType);
    	
    	//设置右边
    	//退货中  1
    	//已同意  2
    	//已完成  3、4
    	String ogStatus = goodsMsg.getOg_status();
    	// Statuses 3 and 4 both show as completed. Any other status value is shown as its raw
    	// text, and no value as no text.
    	switch (ogStatus == null ? "" : ogStatus) {
		case "1":
			ogStatus = "退货中";
			break;
		case "2":
			ogStatus = "已同意";
			break;
		case "3":
			ogStatus = "已完成";
			break;
		case "4":
			ogStatus = "已完成";
			break;
		}
    	// Both side labels are set on every bind, so recycled rows never keep a previous order's
    	// text.
    	holderView.right.setText(ogStatus);
		
		return convertView;
	}

	/**
	 * Caches one refund row's child views on its tag.
	 */
	private static class HolderView {
		private TextView orderSn;
		private TextView desc;  //头部：共多少货品、总计多少、几钱邮费
		private TextView left;
		private TextView right;
		private ImageView img;
		private TextView name;
		private TextView price;
		private TextView attr;
	}
}
