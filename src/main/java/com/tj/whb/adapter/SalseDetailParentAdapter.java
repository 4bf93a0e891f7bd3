/*
 * Binds a list of orders, each row showing the order number and order time above a nested list of
 * that order's goods. getView reuses the row view and its holder through the view tag, so each
 * bind only sets the two texts and hands the nested list a freshly filled SalseDetailChildAdapter.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;
import com.tj.whb.bean.OrderGoodsMsg;
import com.tj.whb.bean.OrderList;
import com.tj.whb.widgets.ChildListView;

import java.util.ArrayList;

public class SalseDetailParentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderList> data;
	/**
	 * Holds only the child adapter of the row bound most recently; each getView call replaces it.
	 */
	private SalseDetailChildAdapter adapter;

	public SalseDetailParentAdapter(Context context,
			ArrayList<OrderList> data) {
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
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
		HolderView holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_salse_detail_parent, null);
			holder = new HolderView();
			holder.sn =(TextView) convertView.findViewById(R.id.tv_sn);
			holder.childListView =(ChildListView) convertView.findViewById(R.id.lv_child);
			holder.complish_time= (TextView) convertView.findViewById(R.id.tv_complish_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.sn.setText("订单标号："+data.get(position).getOrder_sn());
		holder.complish_time.setText("下单时间："+data.get(position).getOrder_time());
		ArrayList<OrderGoodsMsg> goodsMsg=data.get(position).getGoods_msg();
		// A new child adapter per bind keeps a recycled row from showing another order's goods: a
		// row view first used for order 0 and later for order 5 gets an adapter holding only order
		// 5's goods.
		adapter=new SalseDetailChildAdapter(context);
		adapter.addAll(goodsMsg);
		holder.childListView.setAdapter(adapter);
		return convertView;
	}
	private static class HolderView {
		private TextView sn;
		private TextView complish_time;
		private ChildListView childListView;
	}
}
