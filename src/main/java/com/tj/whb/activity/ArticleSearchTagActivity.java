/*
 * Runs a one-shot keyword search of articles that carry one attribute, using the attrarc action
 * with the attrId and keyWord extras, and lists the results. It is the target of the search button
 * on ArticleListTagActivity, which sends title, keyWord and attrId under the same keys read here.
 * onSuccess turns the reply into an adapter and click listener. A non-success status leaves the
 * list without an adapter and shows no message.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.ArticleAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import java.util.ArrayList;

//文章搜索界面
public class ArticleSearchTagActivity extends BaseActivity implements
		HttpDataImp {
	/**
	 * Shares its log tag string with ArticleSearchActivity, so replies from both screens appear
	 * under one tag in the log.
	 */
	private static final String TAG = "ArticleSearchActivity";
	
	private String title;
	private String keyWord;
	private String attrId;
	
	private Context context;
	private ListView lv_article;
	private ListItemListener listener;
	private ArticleAdapter adapter;
	private ArrayList<ArticleListInfo> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article_search);
		context = this;
		
		title = getIntent().getStringExtra("title");
		keyWord = getIntent().getStringExtra("keyWord");
		attrId = getIntent().getStringExtra("attrId");
		
		initTitle();
		search();
		lv_article = (ListView) findViewById(R.id.lv_article);
		
	}
	
	private void initTitle(){
		setTitleText(title);
		setLeftLayoutVisible(true);
	}
	
	//搜索请求
	private void search(){
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		// No size or page is sent, so the reply is whatever the server returns for attrarc without
		// paging parameters.
		params.addBodyParameter("article", "attrarc");
		params.addBodyParameter("attr_id", attrId);
		params.addBodyParameter("keyword", keyWord);
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String result) {
		Log.i(TAG, result);
		Gson gson = new Gson();
		ArticleList article = gson.fromJson(result, ArticleList.class);
		if (article.getStatus().equals(Constant.SUCCESS)) {
			data = article.getData().getArc();
			System.out.println(data.toString() + ":data");
			adapter = new ArticleAdapter(context, data);
			lv_article.setAdapter(adapter);
			listener = new ListItemListener();
			lv_article.setOnItemClickListener(listener);
		}
	}
	
	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, ArticleActivity.class);
			// position is used directly as an index into data, the list the adapter was built
			// from.
			String url = data.get(position).getArc_url();
			String text = data.get(position).getTitle();
			intent.putExtra(Constant.ARTICLE_URL, url);
			intent.putExtra(Constant.ARTICLE_TITLE, title);
			intent.putExtra("text", text);
			intent.putExtra("article_id", data.get(position)
					.getArticle_id());
			startActivity(intent);

		}

	}
}
