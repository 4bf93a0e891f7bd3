/*
 * Lists the orders matching an order number, reusing the all-orders layout and OrderParentAdapter.
 * The number comes from the orderSN extra and is kept so the same search can run again. An
 * OrderRefreshEvent named "RefreshOrderSearch" on the default EventBus repeats the request, and
 * each successful reply builds a new adapter, replacing the list.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.OrderParentAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Order;
import com.tj.whb.bean.OrderList;
import com.tj.whb.even.OrderRefreshEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderSearchActivity extends BaseActivity {
	private static final String TAG="OrderSearchActivity";
	private Context context;
	private ListView lv_parent;
	private ArrayList<OrderList> orderlist;
	private OrderParentAdapter adapter;
	/**
	 * Kept from the launching Intent so refresh events can reissue the identical query.
	 */
	private String orderSN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.fragment_all_order);
		context=this;
		orderSN=getIntent().getStringExtra("orderSN");
		
		setTitleText("订单列表");
		setLeftLayoutVisible(true);
		lv_parent = (ListView) findViewById(R.id.lv_parent);
		
		searchOrder(orderSN);
		
		// Registered after the first request; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEvent(OrderRefreshEvent event){
		if(event.getWhich().equals("RefreshOrderSearch")){
			searchOrder(orderSN);
		}
	}
	
	/**
	 * Sends status "1" with a page size of 1000 together with the order number, so matches come
	 * back as a single page.
	 */
	private void searchOrder(String orderSN){
		RequestParams params=new RequestParams();
		
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
        params.addBodyParameter("order", "orderlist");
        params.addBodyParameter("status", "1");
        params.addBodyParameter("size", "1000");
        params.addBodyParameter("user_sign", WHBApplication.getUserSign());
        params.addBodyParameter("order_sn", orderSN);
        
        HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				Log.i(TAG,json);
				Gson gson=new Gson();
				Order order=gson.fromJson(json, Order.class);
				// Unlike the wallet check in OrderManagerActivity, this calls equals on the
				// reply's status, so the reply must carry one.
				if(order.getStatus().equals(Constant.SUCCESS)){
					orderlist = order.getData().getOrderlist();
					// A fresh adapter per reply replaces whatever a previous search showed.
					adapter=new OrderParentAdapter(context, orderlist);
					lv_parent.setAdapter(adapter);
				}else{
					ToastUtil.showToast(context, order.getMessage());
				}
			}
		});
	}
	
}
