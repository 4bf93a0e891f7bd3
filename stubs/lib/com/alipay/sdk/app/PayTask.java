// Stand-in for the Alipay SDK's PayTask: no Alipay exists here, so a payment answers "not paid"
// (resultStatus 6001); only a test may make it answer paid (9000) through setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={支付未完成};result={}";
	}

	/** Tests only. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}
}
