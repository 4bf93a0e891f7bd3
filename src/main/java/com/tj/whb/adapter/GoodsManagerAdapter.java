/*
 * Category grid adapter in which each GoodsManagerData cell shows the image from getRImg() and the
 * category name, loaded through the app's image loader with its shared options. Cells are recycled
 * with a holder kept in the view tag, and a null list shows no cells.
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
import com.tj.whb.bean.GoodsManagerData;

import java.util.ArrayList;

/**
 * 商品分类宫格：分类图片与名称
 */
public class GoodsManagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsManagerData> data;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public GoodsManagerAdapter(Context context, ArrayList<GoodsManagerData> data) {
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
			convertView = View.inflate(context, R.layout.item_goods_manager, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Image and name are rebound on every call so that a recycled cell shows the category at
		// this position.
		imageLoader.displayImage(data.get(position).getRImg(), holderView.img, WHBApplication.getOptions());
		holderView.name.setText(data.get(position).getName());
		return convertView;
	}

	private class HolderView {
		public ImageView img;
		public TextView name;
	}
}
