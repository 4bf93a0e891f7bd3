/*
 * Builds a WeChat PayReq from fixed fields plus the order number and hands it to the WeChat API,
 * then moves to the main thread to report the outcome. When sendReq returns true it shows a
 * success toast and posts two EnsureOrderEvent events ("BuyNow" and "CarBalance") and one
 * GoodsActivityCancelEven through the default EventBus. When it returns false it only shows the
 * unfinished-payment toast. run() may execute on any thread, because all result handling is posted
 * to the main looper.
 */
package com.tj.whb.activity.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.even.GoodsActivityCancelEven;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 微信支付：向微信发起支付请求，结果回到主线程告知用户
 */
public class PayByWeChatThread implements Runnable {
	private static final String TAG = "PayByWeChatThread";
	private Context context;
	private String orderSN;
	private String body;
	private String totalFee;// 单位：分

	public PayByWeChatThread(Context context, String orderSN, String body, String totalFee) {
		this.context = context;
		this.orderSN = orderSN;
		this.body = body;
		this.totalFee = totalFee;
	}

	@Override
	public void run() {
		Log.i(TAG, body + " " + totalFee + "分");
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		// The nonce comes from System.nanoTime and the timestamp is in whole seconds, e.g.
		// 1000000000123 ms becomes "1000000000".
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// extData carries the order number along with the request.
		req.extData = orderSN;
		final boolean paid = api.sendReq(req);
		// Toasts and event posts are handed to the main looper so they run on the UI thread
		// whichever thread called run(); paid is final so the inner Runnable can read it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (paid) {
					ToastUtil.showToast(context, "支付成功");
					EventBus.getDefault().post(new EnsureOrderEvent("BuyNow"));
					EventBus.getDefault().post(new EnsureOrderEvent("CarBalance"));
					EventBus.getDefault().post(new GoodsActivityCancelEven());
				} else {
					ToastUtil.showToast(context, "微信支付未完成，订单尚未付款");
				}
			}
		});
	}
}
