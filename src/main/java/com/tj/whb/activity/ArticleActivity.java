package com.tj.whb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tj.whb.app.WHBApplication;
import com.tj.whb.utils.Constant;

/**
 * 文章详情：网页显示Constant.ARTICLE_URL，可分享
 */
public class ArticleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article);
		final String url = getIntent().getStringExtra(Constant.ARTICLE_URL);
		final String text = getIntent().getStringExtra("text");
		final String fileUrl = getIntent().getStringExtra("fileUrl");
		setTitleText(getIntent().getStringExtra(Constant.ARTICLE_TITLE));
		setLeftLayoutVisible(true);

		WebView wv_article = (WebView) findViewById(R.id.wv_article);
		// 文章内的链接仍在本页打开
		wv_article.setWebViewClient(new WebViewClient());
		wv_article.loadUrl(url);

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WHBApplication) getApplication()).showShare(text, fileUrl, url);
			}
		});
	}
}
