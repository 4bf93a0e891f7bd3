// Stand-in for the WeChat SDK's WXAPIFactory: returns a plain local IWXAPI whose pay requests answer
// unpaid; only a test may make them answer paid through setPaidForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean paid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return paid;
			}
		};
	}

	/** Tests only. */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}
}
