/*
 * Shows the goods of an order being confirmed, giving each BalanceInfo a thumbnail, name,
 * attribute text, price and quantity. Rows are recycled through a holder kept in the view tag, so
 * only a new row does the findViewById lookups. The list must not be null, because getCount reads
 * its size directly.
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
import com.tj.whb.bean.BalanceInfo;

import java.util.List;

/**
 * 确认订单页的商品列表
 */
public class BuyNowAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceInfo> data;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public BuyNowAdapter(Context context, List<BalanceInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Unlike most of the other list adapters here there is no null check, so a null list
		// throws at this point.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ensure_order, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holderView.attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holderView.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holderView.count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		BalanceInfo info = data.get(position);
		imageLoader.displayImage(info.getGoods_thumb(), holderView.img, WHBApplication.getOptions());
		holderView.name.setText(info.getGoods_name());
		holderView.attr.setText(info.getGoods_attr());
		// The price gets a ￥ prefix and the quantity an "x", e.g. price "12.50" and number "3"
		// show as "￥12.50" and "x3".
		holderView.price.setText("￥" + info.getGoods_price());
		holderView.count.setText("x" + info.getGoods_number());
		return convertView;
	}

	/**
	 * Views of one row, looked up once and refilled on every getView call.
	 */
	private class HolderView {
		public ImageView img;
		public TextView name;
		public TextView attr;
		public TextView price;
		public TextView count;
	}
}
