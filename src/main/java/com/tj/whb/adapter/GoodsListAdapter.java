/*
 * Goods list adapter in which each GoodsListInfos row shows its thumbnail, name and shop price,
 * with the image loaded by the application's shared loader. Rows keep their child views in a
 * holder stored as the view tag, so a recycled row is rebound without new lookups. A null list
 * gives an empty list.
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
import com.tj.whb.bean.GoodsListInfos;

import java.util.ArrayList;

/**
 * 商品列表：缩略图、名称与价格
 */
public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsListInfos> data;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public GoodsListAdapter(Context context, ArrayList<GoodsListInfos> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
			convertView = View.inflate(context, R.layout.item_goods_list, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holderView.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows the previous
		// goods.
		GoodsListInfos goods = data.get(position);
		imageLoader.displayImage(goods.getGoods_thumb(), holderView.img, WHBApplication.getOptions());
		holderView.name.setText(goods.getGoods_name());
		// Shop price with a ￥ prefix, e.g. "99" shows as "￥99".
		holderView.price.setText("￥" + goods.getShop_price());
		return convertView;
	}

	private class HolderView {
		public ImageView img;
		public TextView name;
		public TextView price;
	}
}
