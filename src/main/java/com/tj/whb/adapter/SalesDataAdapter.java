/*
 * Shows a list of sales records, one row each, with a round avatar, user id and name, the order
 * amount and two commission amounts. The avatar is loaded through the shared image loader with the
 * application's circle display options. All text is read from the SalesInfo at the row's position,
 * and rows are recycled through a HolderView tag.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.SalesInfo;

import java.util.List;

public class SalesDataAdapter  extends BaseAdapter {
	private Context context;
	private List<SalesInfo> data;
	private ImageLoader imageLoader;
	/**
	 * Circle display options from the application, passed to each avatar load so the avatars are
	 * drawn round.
	 */
	private DisplayImageOptions options;

	public SalesDataAdapter(Context context, List<SalesInfo> data) {
		this.context = context;
		this.data = data;
		imageLoader = WHBApplication.getImageLoader();
		options = WHBApplication.getCircleOptions();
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
		
		// A row is inflated only when none is recycled; otherwise its cached HolderView is reused
		// and every field is set again below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sales_data, null);
			holderView = new HolderView();
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			holderView.userId = (TextView) convertView.findViewById(R.id.tv_userId);
			holderView.userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holderView.orderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
			holderView.bossRoyalty = (TextView) convertView.findViewById(R.id.tv_boss_royalty);
			holderView.myRoyalty = (TextView) convertView.findViewById(R.id.tv_my_royalty);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		//加载圆形图片头像
		imageLoader.displayImage(data.get(position).getHead_portrait(), holderView.img, options);
		
		//用户ID与用户名
		holderView.userId.setText("ID:" + data.get(position).getUser_id());
		holderView.userName.setText(data.get(position).getUname());
		
		//购买金额
		holderView.orderAmount.setText("￥"+data.get(position).getOrder_amount());
		
		//帮主提成、我的提成
		holderView.bossRoyalty.setText("帮主提成：￥"+data.get(position).getBz_tc());
		// Both commission values are joined to their fixed labels as given, with no number
		// formatting: a bz_tc of 12.5 shows as 帮主提成：￥12.5.
		holderView.myRoyalty.setText("我的提成：￥"+data.get(position).getCy_tc());
		
		return convertView;
	}

	/**
	 * Caches the child views of one sales row on its tag.
	 */
	private class HolderView {
		public ImageView img;
		public TextView userId;
		public TextView userName;
		public TextView orderAmount;
		public TextView bossRoyalty;
		public TextView myRoyalty;
	}

}
