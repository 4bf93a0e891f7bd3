/*
 * Displays one article in a WebView from the Constant.ARTICLE_URL extra. A collect button posts
 * the article id to Config.SERVERURL and toasts the server's message. A share button passes the
 * share text, file URL and page URL to WHBApplication.showShare. Every input comes from Intent
 * extras, filled for example by ArticleListActivity and TodayTaskListActivity.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情：网页显示Constant.ARTICLE_URL，可收藏、分享
 */
public class ArticleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article);
		// These extras are final because the click listeners below capture them; an extra the
		// caller did not set arrives as null.
		final String url = getIntent().getStringExtra(Constant.ARTICLE_URL);
		final String text = getIntent().getStringExtra("text");
		final String fileUrl = getIntent().getStringExtra("fileUrl");
		final String articleId = getIntent().getStringExtra("article_id");
		setTitleText(getIntent().getStringExtra(Constant.ARTICLE_TITLE));
		setLeftLayoutVisible(true);

		WebView wv_article = (WebView) findViewById(R.id.wv_article);
		// 文章内的链接仍在本页打开
		wv_article.setWebViewClient(new WebViewClient());
		wv_article.loadUrl(url);

		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collect body carries token, article=collect, the current user_sign and
				// article_id; only the message field of the reply is used, whatever the status.
				RequestParams params = new RequestParams();
				params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
				params.addBodyParameter("article", "collect");
				params.addBodyParameter("user_sign", WHBApplication.getUserSign());
				params.addBodyParameter("article_id", articleId);
				HttpTool.requestData(ArticleActivity.this, params, Config.SERVERURL, new HttpDataImp() {

					@Override
					public void onSuccess(String json) {
						try {
							ToastUtil.showToast(ArticleActivity.this, new JSONObject(json).getString(Constant.MESSAGE));
						} catch (JSONException e) {
							// A reply that is not JSON or has no message field only logs the stack
							// trace, so no toast appears.
							e.printStackTrace();
						}
					}
				});
			}
		});
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WHBApplication) getApplication()).showShare(text, fileUrl, url);
			}
		});
	}
}
