/*
 * Starts a payment in one of two ways: WeChat payment runs on a new background thread with the
 * amount sent as whole fen, while Alipay opens its own activity carrying the order fields as
 * intent extras.
 */
package com.tj.whb.utils;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.tj.whb.activity.wxapi.PayByWeChatThread;

/**
 *微信支付和支付宝支付的工具类
 */
public class PayUtils {
	public static void payByWeChat(Context context,String orderSN,String payAmount,String orderId){
		// 金额转换为分，截去小数部分
		String totalFee = "" + Float.valueOf(payAmount) * 100;
		// Keeps only the integer part, e.g. "12.5" gives 1250.0 and then "1250".
		totalFee = totalFee.split("\\.")[0];
		new Thread(new PayByWeChatThread(context, orderSN, "订单编号:" + orderSN, totalFee)).start();
	}
	public static void payByAlipay(Context context, String orderSN,String totalFee,String orderId){
		Intent i=new Intent(context,PayDemoActivity.class);
		i.putExtra("orderSN", orderSN);
		i.putExtra("totalFee", totalFee);
		i.putExtra("orderId", orderId);
		context.startActivity(i);
	}
}
