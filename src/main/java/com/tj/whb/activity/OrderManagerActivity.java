/*
 * Order dashboard: a link to all orders, a row of shortcuts to single order states and a profit
 * figure loaded from the wallet endpoint. Shortcuts are the children of ll_layout, renumbered at
 * runtime, so their position in the layout decides which tab of OrderActivity opens. Refunds go to
 * RefundListActivity instead.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Wallet;
import com.tj.whb.bean.WalletData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

public class OrderManagerActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "OrderManagerActivity";
	/**
	 * Shortcut ids equal child positions in ll_layout: payment 0, delivery 1, received 2, refund
	 * 3.
	 */
	protected static final int PAYMENT = 0;
	protected static final int DELIVERY = 1;
	protected static final int RECEIVED = 2;
	protected static final int REFUND = 3;
	private Context context;
	private LinearLayout ll_layout;
	private TextView myProfits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_order_manager);
		init();
	}

	private void init() {
		context = this;
		setTitleText("订单管理");
		setLeftLayoutVisible(true);
		findViewById(R.id.rl_checked_all_order).setOnClickListener(this);

		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		int childCount = ll_layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = ll_layout.getChildAt(i);
			// Overwrites any id from the layout with the child's index so onClick can switch on
			// PAYMENT to REFUND; reordering the children in the layout changes which shortcut
			// opens which screen.
			childAt.setId(i);
			childAt.setOnClickListener(this);
		}
		
		myProfits = (TextView) findViewById(R.id.tv_myProfits);
		myWallet();
	}

	private void myWallet() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		// Requests the user's money figures; only whb_income is shown.
		params.addBodyParameter("myinfo", "user_money");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());

		HttpTool.requestData(context, params, Config.SERVERURL,
				new HttpDataImp() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, json);
						Gson gson = new Gson();
						Wallet wallet = gson.fromJson(json, Wallet.class);
						// Constant.SUCCESS is on the left, so a missing status goes to the toast
						// branch instead of throwing.
						if(Constant.SUCCESS.equals(wallet.getStatus())){
							WalletData data=wallet.getData();
							myProfits.setText("￥"+data.getWhb_income());
						}else{
							ToastUtil.showToast(context, wallet.getMessage());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.rl_checked_all_order:
			Log.i(TAG, "全部订单");
			// Tab 0 of OrderActivity is all orders; each state shortcut opens the tab one higher
			// than its own id, e.g. DELIVERY 1 opens tab 2.
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("CURRENT_ITEM", 0);
			break;
		case PAYMENT:
			Log.i(TAG, "待付款");
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("CURRENT_ITEM", 1);
			break;
		case DELIVERY:
			Log.i(TAG, "待发货");
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("CURRENT_ITEM", 2);
			break;
		case RECEIVED:
			Log.i(TAG, "待收货");
			intent = new Intent(context, OrderActivity.class);
			intent.putExtra("CURRENT_ITEM", 3);
			break;
		case REFUND:
			Log.i(TAG, "退款");
			intent = new Intent(context, RefundListActivity.class);
			break;

		default:
			break;
		}

		// Clicks on any other id leave intent null and do nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

}
