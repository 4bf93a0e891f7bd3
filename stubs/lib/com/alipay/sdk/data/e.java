// Stand-in for an Alipay SDK request type: only named by protocol.h.
package com.alipay.sdk.data;

public class e {
}
