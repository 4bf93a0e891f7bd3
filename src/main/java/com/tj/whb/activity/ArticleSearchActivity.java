/*
 * Runs a one-shot keyword search of articles in the category given by the cat_id extra, sends the
 * user sign along, and lists the results. onCreate reads the title, keyWord and cat_id extras,
 * sets the title bar and starts the request. onSuccess builds the adapter from the reply and
 * attaches the click listener, which opens the chosen article. There is no paging or refresh, and
 * a non-success status leaves the list without an adapter and shows no message.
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
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import java.util.ArrayList;

//文章搜索界面
public class ArticleSearchActivity extends BaseActivity implements
		HttpDataImp {
	private static final String TAG = "ArticleSearchActivity";
	
	private String title;
	private String keyWord;
	private String catId;
	
	private Context context;
	private ListView lv_article;
	private ListItemListener listener;
	private ArticleAdapter adapter;
	/**
	 * Set only by a successful reply, and item clicks index into it.
	 */
	private ArrayList<ArticleListInfo> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article_search);
		context = this;
		
		title = getIntent().getStringExtra("title");
		keyWord = getIntent().getStringExtra("keyWord");
		catId = getIntent().getStringExtra("cat_id");
		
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
		// Unlike the attribute search, this uses the arclist action and filters by cat_id and
		// keyword, with the user sign added.
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("article", "arclist");
		params.addBodyParameter("cat_id", catId);
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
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
			String url = data.get(position).getArc_url();
			String text = data.get(position).getTitle();
			intent.putExtra(Constant.ARTICLE_URL, url);
			// The screen title is sent as ARTICLE_TITLE and the article's own title as text, and
			// no file URL is passed.
			intent.putExtra(Constant.ARTICLE_TITLE, title);
			intent.putExtra("text", text);
			intent.putExtra("article_id", data.get(position)
					.getArticle_id());
			startActivity(intent);

		}

	}
}
