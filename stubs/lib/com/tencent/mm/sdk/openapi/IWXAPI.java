// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk): no WeChat exists here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
