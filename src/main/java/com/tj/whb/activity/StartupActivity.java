/*
 * A static page that places activity_startup under the title "出师创业" with a back button; it sends
 * no requests.
 */
package com.tj.whb.activity;

import android.os.Bundle;

/**
 * 出师创业：非帮主用户的创业说明页
 */
public class StartupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_startup);
		setTitleText("出师创业");
		setLeftLayoutVisible(true);
	}
}
