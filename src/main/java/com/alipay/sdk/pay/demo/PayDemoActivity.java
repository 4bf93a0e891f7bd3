/*
 * Shows the order number and amount from the "orderSN" and "totalFee" extras, and the pay button
 * starts a payment through PayTask. The payment call runs on a worker thread, and its result
 * string is checked back on the UI thread. On success it posts refresh events over EventBus and
 * closes; otherwise it stays open so the user can pay again.
 */
package com.alipay.sdk.pay.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tj.whb.activity.BaseActivity;
import com.tj.whb.activity.R;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.even.GoodsActivityCancelEven;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付：显示订单与金额，付款后告知结果
 */
public class PayDemoActivity extends BaseActivity {
	private String orderSN;
	private String totalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.pay_main);
		setTitleText("支付宝支付");
		setLeftLayoutVisible(true);
		orderSN = getIntent().getStringExtra("orderSN");
		totalFee = getIntent().getStringExtra("totalFee");
		((TextView) findViewById(R.id.product_subject)).setText("订单编号:" + orderSN);
		((TextView) findViewById(R.id.product_price)).setText("￥" + totalFee);
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * 在子线程调起支付，结果回到主线程
	 */
	private void pay() {
		// Each value is quoted: orderSN "A1" and totalFee "0.01" give
		// out_trade_no="A1"&subject="订单编号:A1"&total_fee="0.01".
		final String orderInfo = "out_trade_no=\"" + orderSN + "\"&subject=\"订单编号:" + orderSN
				+ "\"&total_fee=\"" + totalFee + "\"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				// pay returns its result string only when the payment flow ends, which is why it
				// is called off the main thread.
				final String result = new PayTask(PayDemoActivity.this).pay(orderInfo);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only a result containing resultStatus={9000} counts as paid; any other
						// result leaves the activity open with the unpaid toast.
						if (result.contains("resultStatus={9000}")) {
							ToastUtil.showToast(PayDemoActivity.this, "支付成功");
							// Posts EnsureOrderEvent "BuyNow", EnsureOrderEvent "CarBalance" and a
							// GoodsActivityCancelEven before finish(), so subscribers get them
							// while this screen is still closing.
							EventBus.getDefault().post(new EnsureOrderEvent("BuyNow"));
							EventBus.getDefault().post(new EnsureOrderEvent("CarBalance"));
							EventBus.getDefault().post(new GoodsActivityCancelEven());
							finish();
						} else {
							ToastUtil.showToast(PayDemoActivity.this, "支付未完成，订单尚未付款");
						}
					}
				});
			}
		}).start();
	}
}
