/*
 * Abstract base that passes its two constructor arguments on to c. It holds seven int constants, a
 * boolean flag k that starts false and has private accessors, and three abstract methods for
 * subclasses.
 */
package com.alipay.sdk.protocol;

public abstract class h extends c {

	public static final int d = 4;

	public static final int e = 6;

	public static final int f_5 = 7;

	public static final int g = 8;

	public static final int h = 9;

	public static final int i = 10;

	public static final int j = -10;

	boolean k = false;

	protected h(com.alipay.sdk.data.e requestObject, com.alipay.sdk.data.f handler) {
		super(requestObject, handler);
	}

	private boolean d() {
		return k;
	}

	private void a(boolean flag) {
		k = flag;
	}

	public abstract boolean a();

	public abstract int b();

	public abstract String c();
	
	
}
