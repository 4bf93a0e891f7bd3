// Stand-in for an Alipay SDK handler type: only named by protocol.h.
package com.alipay.sdk.data;

public class f {
}
