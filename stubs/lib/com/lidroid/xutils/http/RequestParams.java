// Stand-in for xUtils' RequestParams: the form fields of a request, in insertion order.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** Each entry is {name, value}; value may be null. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
