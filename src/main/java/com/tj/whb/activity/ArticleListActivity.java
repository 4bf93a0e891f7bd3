/*
 * Lists articles of one category (Constant.CAT_ID extra) from Config.SERVERURL, seven per page,
 * into articleInfo, which ArticleAdapter shows. sendRequest builds each page request. A
 * PageHttpData callback either replaces the list (first load, pull refresh) or appends to it (load
 * more), then takes nowPage and totalPage from the reply and ends the pull gesture. PullListener
 * chooses the page to request, ListItemListener opens ArticleActivity for a tapped row, and the
 * search button passes keyword, title and category to ArticleSearchActivity.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.ArticleAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpCallBackImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * 某一分类(Constant.CAT_ID)的文章列表，每页7条，下拉刷新、上拉加载更多，搜索框进入ArticleSearchActivity
 */
public class ArticleListActivity extends BaseActivity {
	public static final String TAG = "ArticleListActivity";
	private Context context;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<ArticleListInfo> articleInfo = new ArrayList<ArticleListInfo>();
	/**
	 * totalPage and nowPage are overwritten by every successful reply and drive onLoadMore. Before
	 * the first reply totalPage is 0, so load-more reports the last page (1 < 0 is false).
	 */
	private int totalPage;
	private int nowPage = 1;
	private ListView list;
	private ArticleAdapter adapter;
	private String title;
	private String catId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article_list);
		context = this;
		// HiddenSearchBox true hides the included search bar; the search button listener is still
		// set below.
		if (getIntent().getBooleanExtra("HiddenSearchBox", false)) {
			findViewById(R.id.include).setVisibility(View.GONE);
		}
		catId = getIntent().getStringExtra(Constant.CAT_ID);
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		setLeftLayoutVisible(true);
		list = (ListView) findViewById(R.id.list);
		adapter = new ArticleAdapter(context, articleInfo);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListItemListener());
		((PullToRefreshLayout) findViewById(R.id.refresh)).setOnRefreshListener(new PullListener());
		// The first load passes no pull layout, so PageHttpData.finish has no gesture to end, and
		// it is the only request that asks for the loading dialog.
		sendRequest(new PageHttpData(null, true), nowPage, true);

		final EditText et_search = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleSearchActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("keyWord", et_search.getText().toString().trim());
				intent.putExtra("cat_id", catId);
				startActivity(intent);
			}
		});
	}

	/**
	 * showDialog goes straight to HttpTool.requestData; the pull requests pass false because the
	 * pull layout already shows progress.
	 */
	private void sendRequest(HttpCallBackImp httpData, int page, boolean showDialog) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("article", "arclist");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("cat_id", catId);
		params.addBodyParameter("size", "7");
		params.addBodyParameter("page", page + "");
		HttpTool.requestData(context, params, Config.SERVERURL, httpData, showDialog);
	}

	/**
	 * 一页数据的回调：clear为true时替换列表(首次加载、刷新)，否则追加(加载更多)
	 */
	private class PageHttpData implements HttpCallBackImp {
		private PullToRefreshLayout pull;
		private boolean clear;

		PageHttpData(PullToRefreshLayout pull, boolean clear) {
			this.pull = pull;
			this.clear = clear;
		}

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			ArticleList article = new Gson().fromJson(result, ArticleList.class);
			if (article.getStatus().equals(Constant.SUCCESS)) {
				if (clear) {
					articleInfo.clear();
				}
				// With clear false the new page's arc items go after the existing rows; with clear
				// true the clear above runs first, so a refresh shows page 1 alone.
				articleInfo.addAll(article.getData().getArc());
				adapter.notifyDataSetChanged();
				// Page numbers arrive as strings: count_page "3" and now_page "1" allow two more
				// load-more requests, for pages 2 and 3.
				totalPage = Integer.valueOf(article.getData().getCount_page());
				nowPage = Integer.valueOf(article.getData().getNow_page());
			} else {
				ToastUtil.showToast(context, article.getMessage());
			}
			// Any completed reply ends the gesture with SUCCEED, even when the status is not
			// success and only a toast is shown.
			finish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request ends the gesture with FAIL and leaves articleInfo, nowPage and
			// totalPage unchanged.
			finish(PullToRefreshLayout.FAIL);
			ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
		}

		/**
		 * Uses refreshFinish for a refresh (clear true) and loadmoreFinish for load more, and does
		 * nothing without a pull layout. Inside PageHttpData an unqualified finish call resolves
		 * to this method, not Activity.finish.
		 */
		private void finish(int result) {
			if (pull != null && clear) {
				pull.refreshFinish(result);
			} else if (pull != null) {
				pull.loadmoreFinish(result);
			}
		}
	}

	private class PullListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Refresh always asks for page 1; nowPage is reset when the reply arrives, not here.
			sendRequest(new PageHttpData(pullToRefreshLayout, true), 1, false);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Loads the next page only while the last reply reported pages beyond nowPage;
			// otherwise the gesture ends at once with SUCCEED and a toast.
			if (nowPage < totalPage) {
				sendRequest(new PageHttpData(pullToRefreshLayout, false), nowPage + 1, false);
			} else {
				ToastUtil.showToast(context, "已经是最后一页了");
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes articleInfo directly; it matches the rows because the adapter holds
			// this list.
			ArticleListInfo info = articleInfo.get(position);
			Intent intent = new Intent(context, ArticleActivity.class);
			intent.putExtra(Constant.ARTICLE_URL, info.getArc_url());
			// The next screen is titled with the category title, while the article's own title
			// goes as the share text.
			intent.putExtra(Constant.ARTICLE_TITLE, title);
			intent.putExtra("text", info.getTitle());
			intent.putExtra("fileUrl", info.getFile_url());
			intent.putExtra("article_id", info.getArticle_id());
			startActivity(intent);
		}
	}
}
