/*
 * Shows a web page in a WebView added to the layout's container. The title and address come from
 * the launching intent's "title" and "url" extras, and links clicked inside the page load in the
 * same WebView.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页（用户协议等），标题和地址来自 "title"、"url"
 */
public class WebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("title"));
		setLeftLayoutVisible(true);
		webView = new WebView(this);
		((ViewGroup) findViewById(R.id.container)).addView(webView);
		// Returning true after loading the URL here keeps link navigation inside this WebView
		// instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
