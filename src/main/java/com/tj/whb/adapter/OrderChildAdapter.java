/*
 * Binds the goods entries of a single order into rows of the nested list shown inside each order
 * row. addAll stores the order and the goods list it returns, then refreshes the view. getView
 * fills each row from that list and styles its request button from the item's og_status. It also
 * hides the button when the order's own status is 2 or 3. Because getView reads the stored order,
 * addAll must run before any row is bound, and until then getCount returns 0; clicking the button
 * opens RefundServiceActivity only for items whose status is 0.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.activity.RefundServiceActivity;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.OrderGoodsMsg;
import com.tj.whb.bean.OrderList;

import java.util.ArrayList;

/**
 * 在订单的ListView item中展示商品信息的Adapter(即，那个ChildListView)
 * 
 *
 */
public class OrderChildAdapter extends BaseAdapter {
	
	/**
	 * Used both to inflate rows and to start the refund screen from the click listeners.
	 */
	private Context context;
	/**
	 * The list reference returned by the order's getGoods_msg, set in addAll; it stays null until
	 * addAll is called.
	 */
	private ArrayList<OrderGoodsMsg> goodsMsg;
	/**
	 * Obtained once from the application object, so every row of this adapter loads images through
	 * the same loader.
	 */
	private ImageLoader imageLoader;
	//商品所属的订单
	private OrderList orderList;

	public OrderChildAdapter(Context context) {
		imageLoader = WHBApplication.getImageLoader();
		this.context = context;
	}
	
	/**
	 * Replaces the content rather than appending: the previous order and list are dropped, and the
	 * new list is used as returned by the order.
	 */
	public void addAll(OrderList orderList) {
		this.orderList = orderList;
		this.goodsMsg = orderList.getGoods_msg();
		
		// 通知界面刷新数据
		notifyDataSetChanged();
	}

	/**
	 * Empties the list held since addAll, so getCount drops to 0 after the refresh; the list must
	 * already have been set by addAll.
	 */
	public void clearAll() {
		this.goodsMsg.clear();
		
		// 通知界面刷新数据
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HolderView holderView;
		// Rows are recycled: a row is inflated and its views cached in a HolderView tag only when
		// no old row is passed in. Otherwise the cached views are reused, so every field below is
		// set again on each bind.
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
		
		//申请退款,其中status决定了Text和btn背景
		String ogStatus = goodsMsg.get(position).getOg_status();
		//申请退款   0
		//退货中  1
		//同意退款  2
		//拒绝退款   3
		//退款完成  4
		switch (ogStatus == null ? "" : ogStatus) {
		// Only status "0" gets the green selector background; statuses "1" to "4" all share the
		// red normal background. For any other value the button shows the raw status text, and
		// for no value no text.
		case "0":
			ogStatus = "申请退款";
			holderView.request.setBackgroundResource(R.drawable.shape_bg_green_selector);
			holderView.request.setTextColor(context.getResources().getColor(R.color.green));
			break;
		case "1":
			ogStatus = "退货中";
			holderView.request.setBackgroundResource(R.drawable.shape_bg_red_normal);
			holderView.request.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case "2":
			ogStatus = "同意退款";
			holderView.request.setBackgroundResource(R.drawable.shape_bg_red_normal);
			holderView.request.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case "3":
			ogStatus = "拒绝退款";
			holderView.request.setBackgroundResource(R.drawable.shape_bg_red_normal);
			holderView.request.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case "4":
			ogStatus = "完成退款";
			holderView.request.setBackgroundResource(R.drawable.shape_bg_red_normal);
			holderView.request.setTextColor(context.getResources().getColor(R.color.red));
			break;
		}
		// ogStatus now holds the label for statuses 0 to 4, or else the raw value, so the listener
		// gets the same text the button shows.
		holderView.request.setText(ogStatus);
		holderView.request.setOnClickListener(new RequestListener(position, ogStatus));
		
		//订单的状态 2,待付款 3,待发货 时隐藏申请售后按钮
		String orStatus = orderList.getOrder_status();
		// Visibility is reset first because a recycled row may still be hidden from an order in
		// status 2 or 3. All goods rows of one order share the same visibility, since it comes
		// from the order and not from the item.
		holderView.request.setVisibility(View.VISIBLE);
		if (orStatus != null) {
			switch (orStatus) {
			case "2":
				holderView.request.setVisibility(View.INVISIBLE);
				break;
			case "3":
				holderView.request.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Keeps the row position and the label computed at bind time, so a click acts on the data as
	 * it was when the row was last bound.
	 */
	private class RequestListener implements View.OnClickListener{
		private int index;
		private String ogStatus;
		
		public RequestListener(int index, String ogStatus) {
			super();
			this.index = index;
			this.ogStatus = ogStatus;
		}

		@Override
		public void onClick(View v) {
			//跳到申请售后页面
			if ("申请退款".equals(ogStatus)) {
				// Only the label set for status "0" reaches here; the activity receives the stored
				// order's id and the rec id of the goods at the captured index.
				Intent intent = new Intent(context, RefundServiceActivity.class);
				intent.putExtra("orderId", orderList.getOrder_id());
				intent.putExtra("recId", goodsMsg.get(index).getRec_id());
				context.startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Caches a row's child views on the row tag; being static, it holds no reference to the
	 * adapter.
	 */
	private static class HolderView {
		private ImageView img;
		private TextView name;
		private TextView price;
		private TextView attr;
		private Button request;  //申请售后
	}
}
