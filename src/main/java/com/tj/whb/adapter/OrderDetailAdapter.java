/*
 * Shows a fixed list of an order's goods, one row each, using the same row layout as the nested
 * goods list of the order screen. The list reference given to the constructor is kept and read on
 * every bind, so changes made to it appear after notifyDataSetChanged. Each row shows the image,
 * name, attributes with quantity and price, and the layout's request button is always removed from
 * view.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.OrderGoodsMsg;

import java.util.ArrayList;

/**
 * 将商品信息放到ListView上展示的Adapter
 * 
 *
 */
public class OrderDetailAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<OrderGoodsMsg> goodsMsg;
	private ImageLoader imageLoader;

	/**
	 * A null list is accepted: getCount then returns 0, so no row is ever bound.
	 */
	public OrderDetailAdapter(Context context, ArrayList<OrderGoodsMsg> goodsMsg) {
		imageLoader = WHBApplication.getImageLoader();
		this.context = context;
		this.goodsMsg = goodsMsg;
	}

	@Override
	public int getCount() {
		return goodsMsg == null ? 0 : goodsMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsMsg == null ? null : goodsMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HolderView holderView;
		// Row views are inflated once and cached in a HolderView tag; recycled rows reuse them, so
		// every field is set again below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_child, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holderView.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holderView.attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holderView.request = (Button) convertView.findViewById(R.id.btn_request);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		//加载图片
		imageLoader.displayImage(goodsMsg.get(position).getImg(), holderView.img);
		
		//商品名称
		holderView.name.setText(goodsMsg.get(position).getGoods_name());
		
		//商品属性及数量
		holderView.attr.setText(goodsMsg.get(position).getGoods_attr() + "数量x" + goodsMsg.get(position).getGoods_number());
		
		//商品价格
		holderView.price.setText("￥"+goodsMsg.get(position).getGoods_price());
		
	    //设置为不可见
		holderView.request.setVisibility(View.GONE);
		
		// The request button was set GONE rather than INVISIBLE, so it takes no space in the row;
		// setting it on every bind keeps recycled rows consistent.
		return convertView;
	}
	
	/**
	 * Caches the child views of one row; the request button is kept only so it can be hidden.
	 */
	private static class HolderView {
		private ImageView img;
		private TextView name;
		private TextView price;
		private TextView attr;
		private Button request;  //申请售后
	}
}
