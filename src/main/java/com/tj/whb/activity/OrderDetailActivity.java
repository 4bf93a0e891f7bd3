/*
 * Loads one order by the orderId extra, fills address, goods list and fees from the parsed reply,
 * and sets up two action buttons according to the order status. onCreate builds the views and
 * sends the request; onSuccess receives the JSON through HttpDataImp. Both button labels are
 * stored in btnMap, and onClick picks the action by the stored label rather than by status, so
 * onClick depends on onSuccess having run first. The actions themselves are delegated to
 * OrderUtils.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.OrderDetailAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.OrderDetail;
import com.tj.whb.bean.OrderDetailData;
import com.tj.whb.bean.OrderGoodsMsg;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.OrderUtils;
import com.tj.whb.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements HttpDataImp, View.OnClickListener {
	private static final String TAG="OrderDetailActivity";
	private Context context;
	private String orderId;
	private TextView orderSn;
	private TextView orderStatus;
	private TextView address;
	private TextView zipCode;
	private ListView orderList;
	private OrderDetailAdapter adapter;
	private TextView shippingFee;
	private TextView totalFee;
	private Button btnLeft;
	private Button btnRight;
	/**
	 * Parsed order from the last successful reply; onClick reads the order number, fees and
	 * invoice number from it.
	 */
	private OrderDetailData data;
	/**
	 * Button keys "btnLeft" and "btnRight" mapped to the label shown, or "" for a hidden left
	 * button; onClick switches on these strings.
	 */
	private Map<String, String> btnMap;
	private TextView name;
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_order_detail);
		context=this;
		orderId=getIntent().getStringExtra("orderId");
		// Created before the request is sent so onSuccess always has a map to fill.
		btnMap=new HashMap<>();
		initView();
		orderDetail();
	}

	private void initView() {

		setTitleText("订单详情");
		setLeftLayoutVisible(true);
		
		orderSn = (TextView) findViewById(R.id.tv_orderSn);
		orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
		address = (TextView) findViewById(R.id.tv_address);
		zipCode = (TextView) findViewById(R.id.tv_zipCode);
		name = (TextView) findViewById(R.id.tv_name);
		phone = (TextView) findViewById(R.id.tv_phone);
		orderList = (ListView) findViewById(R.id.lv_order);
		shippingFee = (TextView) findViewById(R.id.tv_shippingFee);
		totalFee = (TextView) findViewById(R.id.tv_totalFee);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
	}

	private void orderDetail() {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "order_detail");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// orderId comes straight from the launching Intent; this screen shows nothing else without
		// it.
		params.addBodyParameter("order_id", orderId);

		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG,json);
		Gson gson=new Gson();
		OrderDetail orderDetail=gson.fromJson(json, OrderDetail.class);
		// Only the SUCCESS status fills the screen; any other reply shows the server message and
		// leaves the views empty.
		if(orderDetail.getStatus().equals(Constant.SUCCESS)){
			data = orderDetail.getData();
			orderSn.setText("订单编号:" + data.getOrder_sn());
			
			String order_status=data.getOrder_status();
			String status;
			// Status codes: "2" awaiting payment (cancel and pay), "3" awaiting shipment (remind
			// only, left hidden), "4" and "5" both awaiting receipt (logistics and confirm). Any
			// other code is shown as its raw value and leaves the buttons and btnMap untouched.
			switch (order_status) {
			case "2":
				status="待付款";
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				
				btnLeft.setText("取消订单");
				btnRight.setText("现在付款");
				
				btnMap.put("btnLeft", "取消订单");
				btnMap.put("btnRight", "现在付款");
				
				break;
			case "3":
				status="待发货";
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				
				btnRight.setText("提醒发货");
				
				// Empty label so a click on the hidden left button matches no case.
				btnMap.put("btnLeft", "");
				btnMap.put("btnRight", "提醒发货");
				
				break;
			case "4":
			case "5":
				status="待收货";
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				
				btnLeft.setText("查看物流");
				btnRight.setText("确认收货");
				
				btnMap.put("btnLeft", "查看物流");
				btnMap.put("btnRight", "确认收货");
				
				break;

			default:
				status=order_status;
				break;
			}
			
			orderStatus.setText("订单状态:"+status);
			// Province, city and street are joined with no separator.
			String detailAddress=(data.getProvince()+data.getCity()
					+data.getAddress());
			address.setText("地址:"+detailAddress);
			zipCode.setText("邮编:"+data.getZipcode());
			name.setText("姓名:"+data.getConsignee());
			phone.setText("手机:"+data.getMobile());
			
			ArrayList<OrderGoodsMsg> goodsMsg=data.getGoods_list();
			adapter = new OrderDetailAdapter(context, goodsMsg);
			orderList.setAdapter(adapter);
			
			shippingFee.setText(data.getFormated_shipping_fee());
			totalFee.setText(data.getFormated_total_fee());
			
		}else{
			ToastUtil.showToast(context, orderDetail.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			String rightLabel=btnMap.get("btnRight");
			switch (rightLabel) {
			case "提醒发货":
				OrderUtils.remindSend(context,data.getOrder_sn());
				break;
			case "现在付款":
				String fee=data.getFormated_total_fee();
				// Drops the first and last character of the formatted total, keeping characters 1
				// through n-2 of a string of length n, before passing the amount to payNow.
				fee=fee.substring(1, fee.length()-1);
				OrderUtils.payNow(context,data.getOrder_sn(),fee,orderId);
				break;
			case "确认收货":
				OrderUtils.ensureReceive(context,orderId);
				break;

			default:
				break;
			}
			break;
		case R.id.btn_left:
			String leftLabel=btnMap.get("btnLeft");
			switch (leftLabel) {
			case "取消订单":
				// Cancel is handed to OrderUtils, then the screen waits 300 ms and closes itself.
				OrderUtils.cancelOrder(context,orderId);
				try {
					Thread.sleep(300);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case "查看物流":
				// Uses the invoice number from the loaded order to look up shipping.
				OrderUtils.checkInvoice(context,data.getInvoice_no());
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
