// Stand-in for the WeChat SDK's pay request: the fields a pay call fills in.
package com.tencent.mm.sdk.modelpay;

/**
 * Lacks the partnerId, prepayId and sign fields of the WeChat SDK's PayReq.
 */
public class PayReq {

	public String appId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String extData;
}
