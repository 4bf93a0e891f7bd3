// Stand-in for the Alipay SDK's protocol base class: only what protocol.h needs to compile.
package com.alipay.sdk.protocol;

public abstract class c {

	protected c(com.alipay.sdk.data.e requestObject, com.alipay.sdk.data.f handler) {
	}
}
