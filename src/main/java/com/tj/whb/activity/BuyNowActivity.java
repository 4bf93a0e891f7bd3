/*
 * Shows the confirmation for buying one product directly. gid, attr_id and count from the intent
 * drive a default-address request and a single-item settlement request, whose replies fill the
 * header and the list footer. Commit opens a payment sheet. The chosen label goes to commitOrder,
 * which posts a purchase and hands the order number, amount and id to PayUtils for WeChat Pay or
 * Alipay. The screen listens on EventBus from onCreate until onDestroy.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.BuyNowAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Address;
import com.tj.whb.bean.AddressData;
import com.tj.whb.bean.Balance;
import com.tj.whb.bean.BalanceData;
import com.tj.whb.bean.BalanceInfo;
import com.tj.whb.bean.EnsureOrder;
import com.tj.whb.bean.EnsureOrderData;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.ActionSheet;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.PayUtils;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买
 */
public class BuyNowActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "BuyNowActivity";
	private Context context;
	private String gid;
	private String attrId;
	private TextView tv_freight_price;
	private TextView tv_total_price;
	private TextView tv_price;
	private TextView tv_count;
	private EditText et_postscript;
	private BuyNowAdapter adapter;
	private ListView lv_order;
	private String number;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_buy_now);
		context = this;
		// The three extras are passed through unchanged to the settlement and purchase requests;
		// "count" is sent as "number".
		gid = getIntent().getStringExtra("gid");
		attrId = getIntent().getStringExtra("attr_id");
		number = getIntent().getStringExtra("count");
		initView();
		// Registration happens after initView, so the first requests are already under way before
		// events can arrive.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * "BuyNow" closes the screen and "Refresh" repeats both server requests. Any other mode is
	 * ignored.
	 */
	public void onEvent(EnsureOrderEvent event) {
		if ("BuyNow".equals(event.getMode())) {
		finish();
		}
		if("Refresh".equals(event.getMode())){
			initAddress();
			initData();
		}
	}

	private void initView() {
		setTitleText("立即购买");
		setLeftLayoutVisible(true);
		initReceiver();
		lv_order = (ListView) findViewById(R.id.lv_order);
		// The footer must be built before initData, because BuyNowImp writes its prices into the
		// footer views.
		initFootLayout();
		initData();
	}

	/**
	 * 初始化listview的底部
	 */
	private void initFootLayout() {
		View view = View.inflate(context,
				R.layout.layout_ensure_order_list_footer, null);
		tv_freight_price = (TextView) view.findViewById(R.id.tv_freight_price);
		tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		et_postscript = (EditText) view.findViewById(R.id.et_postscript);
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		lv_order.addFooterView(view);
	}

	private void initReceiver() {
		findViewById(R.id.rl_receiver_info).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		initAddress();
	}

	/**
	 * 初始化地址
	 */
	private void initAddress() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "consignee_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// Asks for the default consignee only. AddressImp displays the first entry returned.
		params.addBodyParameter("default", "1");
		HttpTool.requestData(context, params, Config.SERVERURL,
				new AddressImp());
	}

	/**
	 * 获取立即购买的数据
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "one_settlement");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("attr_id", attrId);
		params.addBodyParameter("number", number);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new BuyNowImp());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_commit:
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.rl_receiver_info:
			Intent intent = new Intent(context,Address2Activity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * 弹出操作按钮菜单
	 */
	private void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		// Item positions 0 and 1 follow this label order. The label itself is passed on and later
		// picks the payment path.
		menuView.addItems("微信支付", "支付宝");
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					commitOrder("微信支付");
					break;
				case 1:
					commitOrder("支付宝");
					break;
				default:
					break;
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}
	/**
	 * 提交订单
	 */
	private void commitOrder(String payMode) {
		
		String postscript=et_postscript.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		// The pay mode is not sent with the order. It is kept in CommitOrderImp and used only once
		// the order exists.
		params.addBodyParameter("order", "purchase");
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("attr_id", attrId);
		params.addBodyParameter("number", number);
		params.addBodyParameter("postscript",postscript);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new CommitOrderImp(payMode));
	}
	
	/**
	 * 提交订单，响应
	 */
	private class CommitOrderImp implements HttpDataImp{
		private String payMode;
		public CommitOrderImp(String payMode) {
			this.payMode=payMode;
		}
		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				// Parses once only to confirm the reply is valid JSON. Invalid text shows a
				// failure toast and returns before Gson runs.
				new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "提交订单失败！！！");
				return;
			}
			Gson gson=new Gson();
			EnsureOrder ensureOrder=	gson.fromJson(json,EnsureOrder.class);
			if(Constant.SUCCESS.equals(ensureOrder.getStatus())){
				EnsureOrderData data=ensureOrder.getData();
				String orderId=data.getOrder_id();
				String orderSN=data.getOrder_sn();
				String totalFee=data.getFormated_total_fee();
				// Drops the first and last characters of the formatted total, so "x12.50y" becomes
				// "12.50" before it is passed to PayUtils.
				totalFee=totalFee.substring(1,totalFee.length()-1);
				// Any mode other than the exact "微信支付" label goes to Alipay.
				if(payMode.equals("微信支付")){
					PayUtils.payByWeChat(context, orderSN,totalFee,orderId);
				}else{
					PayUtils.payByAlipay(context, orderSN, totalFee, orderId);
				}
			}else{
				ToastUtil.showToast(context, ensureOrder.getMessage());
			}
		}
		
	}
	/**
	 * 地址响应
	 */
	private class AddressImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			Gson gson=new Gson();
			Address address=gson.fromJson(json,Address.class);
			// Success with entries shows the first as province-city-address. Success with no
			// entries asks for a default address. Any other status shows the server's message.
			if(Constant.SUCCESS.equals(address.getStatus())&&address.getData().size()>0){
				AddressData data=address.getData().get(0);
				tv_name.setText("收货人："+data.getConsignee());
				tv_phone.setText(data.getMobile());
				String detailAddress=data.getProvince()+"-"+data.getCity()+"-"+data.getAddress();
				tv_address.setText(detailAddress);
			}else if(Constant.SUCCESS.equals(address.getStatus())){
				ToastUtil.showToast(context, "请先设置默认收货地址");
			}else{
				ToastUtil.showToast(context, address.getMessage());
			}
		}

	}
	private class BuyNowImp implements HttpDataImp{

		@Override
		public void onSuccess(String json) {
			Log.i(TAG,json);
			Gson gson=new Gson();
			Balance buyNow=gson.fromJson(json,Balance.class);
			if(buyNow.getStatus().equals(Constant.SUCCESS)){
				BalanceData data= buyNow.getData();
				List<BalanceInfo> info=data.getSelectedCommodities();
				if(info.size()>0){
					// Both fees are parsed to Float. The sum is then taken through BigDecimal of
					// their string forms, so 12.5 and 0.1 display as 12.6 without float rounding
					// noise.
					Float shippingFee=Float.valueOf(data.getTotal().getShipping_fee());
					Float totalFee=Float.valueOf(data.getTotal().getGoods_price());
					tv_freight_price.setText("￥"+shippingFee);
					tv_total_price.setText("￥"+totalFee);
					tv_price.setText("￥"+new BigDecimal(totalFee.toString()).add(new BigDecimal(shippingFee.toString())));
					tv_count.setText("共"+data.getTotal().getReal_goods_count()+"件商品，合计：");
					// The adapter is set only when the list of selected items is non-empty; an
					// empty list leaves the screen unchanged.
					adapter = new BuyNowAdapter(context,info);
					lv_order.setAdapter(adapter);
				}
			}else{
				ToastUtil.showToast(context, buyNow.getMessage());
			}
		}
		
	}
	
}
