// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk): no WeChat exists here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Here it answers whether the payment was made: false (unpaid) unless a test said otherwise. */
	boolean sendReq(PayReq req);
}
