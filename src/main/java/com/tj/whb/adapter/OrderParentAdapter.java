/*
 * Binds a list of orders into rows showing the order number, a status label, a goods count with
 * totals, a nested list of the order's goods and up to two action buttons. getView maps
 * order_status to a label and a button set, and records each row's button actions by position in
 * leftMap and rightMap. It also builds a fresh OrderChildAdapter for the nested list. The click
 * handlers read the actions back from the maps and hand the work to OrderUtils, while a tap on the
 * row or on any nested goods item opens OrderDetailActivity through one shared Intent.
 */
package com.tj.whb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tj.whb.activity.OrderDetailActivity;
import com.tj.whb.activity.R;
import com.tj.whb.bean.OrderList;
import com.tj.whb.utils.OrderUtils;
import com.tj.whb.widgets.ChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 将订单信息展示在ListView上的Adapter
 * 
 *
 */
public class OrderParentAdapter extends BaseAdapter {
	/**
	 * Tag constant for this adapter's class.
	 */
	public static final String TAG = "OrderParentAdapter";
	
	private Context context;
	private ArrayList<OrderList> data;
	private OrderChildAdapter adapter;
	/**
	 * Working value for one getView call: it first holds the raw status, then its label, and
	 * afterwards reflects only the last row bound.
	 */
	private String orStatus;

	//用来标记点击的item，以及当前该item应该作什么反应
	private Map<Integer, String> leftMap;
	/**
	 * leftMap and rightMap are keyed by list position and filled while rows are bound. The click
	 * handlers read the action label back from these maps instead of from the button text.
	 */
	private Map<Integer, String> rightMap;
	/**
	 * One Intent is reused by every row: each click overwrites its orderId extra with the clicked
	 * order's id before starting the activity.
	 */
	private Intent intent;
	
	/**
	 * The lint hint is suppressed because both maps use Integer keys in a HashMap.
	 */
	@SuppressLint("UseSparseArrays")
	public OrderParentAdapter(Context context, ArrayList<OrderList> data) {
		this.context = context;
		this.data = data;
		leftMap = new HashMap<Integer, String>();
		rightMap = new HashMap<Integer, String>();
		intent = new Intent(context, OrderDetailActivity.class);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.item_order_parent, null);
			holderView.orderSn = (TextView) convertView.findViewById(R.id.tv_orderSn);
			holderView.orderstatus = (TextView) convertView.findViewById(R.id.tv_orderstatus);
			holderView.childListView = (ChildListView) convertView.findViewById(R.id.lv_child);
			holderView.desc = (TextView) convertView.findViewById(R.id.tv_total_price);
			holderView.btnRight = (Button) convertView.findViewById(R.id.btn_right);
			holderView.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// Final so the click listeners created below keep the order bound here, not whatever order
		// the row shows later.
		final OrderList orderList = data.get(position);

		//订单编号
		holderView.orderSn.setText("订单编号：" + orderList.getOrder_sn());
		
		//订单状态 2,待付款 3,待发货 4、5,待收货 其余为无效订单
		orStatus = orderList.getOrder_status();
		// Status "2" shows both buttons, "3" only the right one, and "4" and "5" are handled
		// identically; any other value and null show the invalid label with both buttons hidden.
		// For example, status "4" makes both buttons visible and records the logistics and
		// confirm-receipt actions under this position.
		if (orStatus != null) {
			switch (orStatus) {
			case "2":
				orStatus = "待付款";
				holderView.btnLeft.setVisibility(View.VISIBLE);
				holderView.btnRight.setVisibility(View.VISIBLE);
				//设置左右按钮文字
				holderView.btnLeft.setText("取消订单");
				holderView.btnRight.setText("现在付款");
				
				//标记每个item左右按钮的作用
				leftMap.put(position, "取消订单");
				rightMap.put(position, "现在付款");
				break;
			case "3":
				orStatus = "待发货";
				// Only rightMap is written for status 3; the left button is invisible, so neither
				// its text nor a leftMap entry is set.
				holderView.btnLeft.setVisibility(View.INVISIBLE);
				holderView.btnRight.setVisibility(View.VISIBLE);
				holderView.btnRight.setText("提醒发货");
				
				//标记每个item左右按钮的作用
				rightMap.put(position, "提醒发货");
				break;
			case "4":
				orStatus = "待收货";
				holderView.btnLeft.setVisibility(View.VISIBLE);
				holderView.btnRight.setVisibility(View.VISIBLE);
				//设置左右按钮文字
				holderView.btnLeft.setText("查看物流");
				holderView.btnRight.setText("确认收货");
				
				//标记每个item左右按钮的作用
				leftMap.put(position, "查看物流");
				rightMap.put(position, "确认收货");
				break;
			case "5":
				orStatus = "待收货";
				holderView.btnLeft.setVisibility(View.VISIBLE);
				holderView.btnRight.setVisibility(View.VISIBLE);
				//设置左右按钮文字
				holderView.btnLeft.setText("查看物流");
				holderView.btnRight.setText("确认收货");
				
				//标记每个item左右按钮的作用
				leftMap.put(position, "查看物流");
				rightMap.put(position, "确认收货");
				break;
			// The cases that hide both buttons write nothing to either map.
			default:
				orStatus = "无效订单";
				//设置左右按钮不可见
				holderView.btnLeft.setVisibility(View.INVISIBLE);
				holderView.btnRight.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			orStatus = "无效订单";
			holderView.btnLeft.setVisibility(View.INVISIBLE);
			holderView.btnRight.setVisibility(View.INVISIBLE);
		}
		holderView.orderstatus.setText(orStatus);
		
		//商品总计、共多少商品
		String totalFee = orderList.getTotal_fee();
		String formatedFee = orderList.getFormated_shipping_fee();
		// For an order with 3 goods entries the summary reads 共3件商品 followed by the total and
		// shipping fee strings exactly as the order gives them.
		int goodsNumber = orderList.getGoods_msg().size();
		holderView.desc.setText("共" + goodsNumber + "件商品  合计：" + totalFee + "（含运费" + formatedFee + "）");
		
		//商品信息，使用ChildListView展示
		adapter = new OrderChildAdapter(context);
		// A new child adapter is built on every bind, so the nested list always shows this row's
		// order even when the row view is recycled. addAll runs before setAdapter, since the child
		// adapter reads the order while binding.
		adapter.addAll(orderList);
		holderView.childListView.setAdapter(adapter);
		
		//提醒发货、现在付款、确认收货 待付款：现在付款  待发货：提醒发货  待收货：确认收货
		holderView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is looked up by this row's position in rightMap, as recorded at bind
				// time.
				String type = rightMap.get(position);
				
				switch (type) {
				case "提醒发货":
					OrderUtils.remindSend(context, orderList.getOrder_sn());
					break;
				case "现在付款":
					// 去掉金额字符串首尾各一个字符
					String totalFee = orderList.getTotal_fee();
					// For a value of length 8, substring(1, 7) keeps the 6 characters at indexes 1
					// to 6, and that string is passed on as the amount.
					totalFee = totalFee.substring(1,totalFee.length()-1);
					OrderUtils.payNow(context, orderList.getOrder_sn(),totalFee, orderList.getOrder_id());
					break;
				case "确认收货":
					OrderUtils.ensureReceive(context, orderList.getOrder_id());
					break;
				}
				
			}
		});
		
		//取消订单、查看物流  待付款：取消订单  待收货：查看物流
		holderView.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same position lookup as the right button, here in leftMap, which only statuses
				// 2, 4 and 5 fill.
				String type = leftMap.get(position);
				
				switch (type) {
				case "取消订单":
					OrderUtils.cancelOrder(context, orderList.getOrder_id());
					break;
				case "查看物流":
					OrderUtils.checkInvoice(context, orderList.getInvoice_no());
					break;
				}
			}
		});
		
		//跳转到订单详情页面
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sets the order id on the shared Intent just before starting it, so the extra
				// always matches the clicked row.
				intent.putExtra("orderId", orderList.getOrder_id());
				context.startActivity(intent);
			}
		});
		
		//点击货品信息listview也要能跳转，所有加如下代码
		holderView.childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int childPosition,
					long id) {
				// childPosition is not used; every goods item opens the detail page of the same
				// order as the row itself.
				intent.putExtra("orderId", orderList.getOrder_id());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one order row's child views on its tag so recycled rows skip the lookups.
	 */
	private static class HolderView {
		private TextView orderSn;
		private TextView orderstatus;
		private ChildListView childListView;  //展示订单的货品信息
		private TextView desc;  //头部：共多少货品、总计多少、几钱邮费
		private Button btnRight; //确认收货、现在付款、提醒发货 待付款：现在付款  待发货：提醒发货  待收货：确认收货
		private Button btnLeft; //取消订单、查看物流  待付款：取消订单  待收货：查看物流
	}
}
