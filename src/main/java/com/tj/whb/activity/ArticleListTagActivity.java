/*
 * Shows a paged list of articles for one attribute id taken from the launching intent, and lets
 * the user search within it or open an article. The first page is loaded once in init; pulling
 * down reloads page 1 and replaces the list, and pulling up fetches the next page and appends it.
 * Refresh and load-more replies go through getArticleInfos, the only place that assigns nowPage,
 * while the first load sets totalPage alone. articleInfo is the list the adapter was built from
 * and the list that item clicks index into.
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
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpCallBackImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.PullToRefreshLayout;

import java.util.ArrayList;

public class ArticleListTagActivity extends BaseActivity {
	public static final String TAG = "ArticleActivity";
	private Context context;

	private ArrayList<ArticleListInfo> articleInfo;
	/**
	 * Page count from the server's count_page. It stays 0 until a load succeeds, so a pull-up
	 * before then finds nowPage 1 not below 0 and shows the last-page toast.
	 */
	private int totalPage;
	/**
	 * One-based page counter; starts at 1 and is set from the server's now_page on success only,
	 * so a failed request leaves it as it was.
	 */
	private int nowPage = 1;
	private PullToRefreshLayout ptrl;
	private ListView list;
	private ArticleAdapter adapter;
	private ListItemListener listener;
	/**
	 * Set only when the user first pulls, so the refresh and load-more callbacks may run only
	 * after onRefresh or onLoadMore has stored it.
	 */
	private PullToRefreshLayout pull;
	private String title;
	private String attrId;

	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_article_list);
		context = this;
		init();
	}

	private void init() {
		// When the launcher passes HiddenSearchBox as true, the included search bar is hidden,
		// though search() still looks up its views.
		if (getIntent().getBooleanExtra("HiddenSearchBox", false)) {
			findViewById(R.id.include).setVisibility(View.GONE);
		}
		attrId = getIntent().getStringExtra("attr_id");
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		setLeftLayoutVisible(true);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh);
		ptrl.setOnRefreshListener(new PullListener());
		list = (ListView) findViewById(R.id.list);
		// Page 1 is fetched with showDialog true, while the pull-triggered requests below pass
		// false.
		sendRequest(new InitHttpData(), nowPage, true);
		search();
	}

	private void search() {
		et_search = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The trimmed keyword is forwarded even when empty. The search screen also
						// gets the title and attrId, under the same keys that
						// ArticleSearchTagActivity reads.
						String keyWord = et_search.getText().toString().trim();
						Intent intent = new Intent(context,
								ArticleSearchTagActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("keyWord", keyWord);
						intent.putExtra("attrId", attrId);
						startActivity(intent);
					}
				});
	}

	private void sendRequest(HttpCallBackImp httpData, int page,
			boolean showDialog) {
		// Builds the attrarc query with seven articles per page for attrId, where page is
		// one-based like nowPage. The first load, refresh and load-more all share these
		// parameters, and only the callback and page differ.
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("article", "attrarc");
		params.addBodyParameter("attr_id", attrId);
		params.addBodyParameter("size", "7");
		params.addBodyParameter("page", page + "");
		HttpTool.requestData(context, params, Config.SERVERURL, httpData,
				showDialog);
	}

	/*
	 * 首次加载列表数据的回调
	 */
	private class InitHttpData implements HttpCallBackImp {

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			Gson gson = new Gson();
			ArticleList article = gson.fromJson(result, ArticleList.class);
			// Unlike getArticleInfos, this path leaves nowPage at 1 and shows no toast when the
			// status is not a success.
			if (article.getStatus().equals(Constant.SUCCESS)) {
				articleInfo = article.getData().getArc();
				adapter = new ArticleAdapter(context, articleInfo);
				list.setAdapter(adapter);
				listener = new ListItemListener();
				list.setOnItemClickListener(listener);

				// Integer.valueOf throws NumberFormatException if count_page is not a plain
				// decimal number.
				totalPage = Integer.valueOf(article.getData().getCount_page());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
		}

	}

	/*
	 * 上拉加载更多HttpCallBackImp对象
	 */
	private class LoadingMoreHttpData implements HttpCallBackImp {

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			ArrayList<ArticleListInfo> more = getArticleInfos(result);
			if (more != null) {
				// Appends to articleInfo, the list the adapter was built with and the one clicks
				// read from. A non-success reply adds nothing, but the footer is still closed.
				articleInfo.addAll(more);
			}
			adapter.notifyDataSetChanged();
			pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The footer is closed with SUCCEED on failure too, so it closes whichever way the
			// request ends.
			pull.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
		}

	}

	/*
	 * 刷新监听对象
	 */
	private class RefreshHttpData implements HttpCallBackImp {

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			// On a non-success status this is null and the list shown stays as it was.
			ArrayList<ArticleListInfo> info = getArticleInfos(result);
			if (info != null) {
				// Replaces the whole list with page 1 and rebuilds the adapter and click listener
				// around the new list, so clicks index the rows now shown.
				articleInfo = info;
				adapter = new ArticleAdapter(context, articleInfo);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new ListItemListener());
			}
			pull.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			pull.refreshFinish(PullToRefreshLayout.SUCCEED);
			ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
		}

	}

	private class PullListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(
				PullToRefreshLayout pullToRefreshLayout) {
			pull = pullToRefreshLayout;
			// Refresh always asks for page 1. getArticleInfos then resets nowPage from the reply,
			// so the next pull-up continues from that page.
			sendRequest(new RefreshHttpData(), 1, false);

		}

		@Override
		public void onLoadMore(
				PullToRefreshLayout pullToRefreshLayout) {
			pull = pullToRefreshLayout;
			// Example: with totalPage 3 and nowPage 1, page 2 is requested. Once the reply sets
			// nowPage to 2 the next pull requests page 3, and at nowPage 3 this branch shows the
			// toast instead.
			if (nowPage < totalPage) {
				sendRequest(new LoadingMoreHttpData(), nowPage + 1, false);

			} else {
				ToastUtil.showToast(context, "已经是最后一页了");
				// No request and so no callback runs on this branch, so the footer is closed
				// directly here.
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}

	}

	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, ArticleActivity.class);
			// position is used directly as an index into articleInfo.
			String url = articleInfo.get(position).getArc_url();
			String text = articleInfo.get(position).getTitle();
			String fileUrl = articleInfo.get(position).getFile_url();
			intent.putExtra(Constant.ARTICLE_URL, url);
			// ARTICLE_TITLE carries this screen's title, while the item's own title goes in text.
			intent.putExtra(Constant.ARTICLE_TITLE, title);
			intent.putExtra("text", text);
			intent.putExtra("fileUrl", fileUrl);
			intent.putExtra("article_id", articleInfo.get(position)
					.getArticle_id());
			startActivity(intent);

		}

	}

	/**
	 * Parses a reply. On success it returns the article list and updates totalPage and nowPage
	 * from count_page and now_page. Otherwise it shows the server message and returns null,
	 * leaving both counters unchanged.
	 */
	private ArrayList<ArticleListInfo> getArticleInfos(String result) {
		Log.i(TAG, result);
		ArrayList<ArticleListInfo> info = null;
		Gson gson = new Gson();
		ArticleList article = gson.fromJson(result, ArticleList.class);
		if (article.getStatus().equals(Constant.SUCCESS)) {
			info = article.getData().getArc();
			totalPage = Integer.valueOf(article.getData().getCount_page());
			nowPage = Integer.valueOf(article.getData().getNow_page());
		} else {
			ToastUtil.showToast(context, article.getMessage());
		}
		return info;
	}
}
