/*
 * Shows the goods inside one order of the sales detail: image, name, attributes with quantity, and
 * price. The adapter starts empty and gets its list only through addAll, which swaps in the given
 * list and refreshes the view. Rows are recycled with a static holder kept in the view tag.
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

import java.util.ArrayList;

/**
 * 销售详情中一个订单的商品列表(ChildListView)
 */
public class SalseDetailChildAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderGoodsMsg> goodsMsg;
	private ImageLoader imageLoader;

	public SalseDetailChildAdapter(Context context) {
		this.context = context;
		imageLoader = WHBApplication.getImageLoader();
	}

	/**
	 * Replaces the current list instead of appending to it; the caller's list is kept, so later
	 * changes to it show on the next refresh.
	 */
	public void addAll(ArrayList<OrderGoodsMsg> goodsMsg) {
		this.goodsMsg = goodsMsg;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Stays zero until addAll has been called with a non-null list.
		return goodsMsg == null ? 0 : goodsMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_salse_detail_child, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holderView.attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holderView.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		OrderGoodsMsg goods = goodsMsg.get(position);
		// Loaded without the application's display options, unlike the other image adapters here.
		imageLoader.displayImage(goods.getImg(), holderView.img);
		holderView.name.setText(goods.getGoods_name());
		// Attributes and quantity share one line, e.g. attributes "红色" with number "2" give
		// "红色数量x2".
		holderView.attr.setText(goods.getGoods_attr() + "数量x" + goods.getGoods_number());
		holderView.price.setText("￥" + goods.getGoods_price());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class HolderView {
		private ImageView img;
		private TextView name;
		private TextView attr;
		private TextView price;
	}
}
