/*
 * Loads the task articles (cat_id "24", size 1000, with user_sign) once into articleData and shows
 * them through TodayTaskListAdapter. Tapping a row opens ArticleActivity, where the article can be
 * read and shared. The adapter gets a CommitListener, which finds the row from the clicked view's
 * tag, posts commit_task for that article and, on success, marks it finished and redraws. The
 * activity itself is the callback for the list request.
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
import com.tj.whb.adapter.TodayTaskListAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 今日任务列表：点任务阅读、分享文章，分享后点“提交任务”完成任务
 */
public class TodayTaskListActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "TodayTaskListActivity";
	private Context context;
	private ListView lv_tasklist;
	/**
	 * Null until the list reply succeeds; the row and commit listeners are attached only then, so
	 * they never see null.
	 */
	private ArrayList<ArticleListInfo> articleData;
	private TodayTaskListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_task_list);
		context = this;
		setTitleText("今日任务");
		setLeftLayoutVisible(true);
		// 与以往任务共用布局，今日任务不显示广告
		findViewById(R.id.rl_viewPager).setVisibility(View.GONE);
		lv_tasklist = (ListView) findViewById(R.id.lv_tasklist);

		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.ARTICLE, "arclist");
		params.addBodyParameter(Constant.CAT_ID, "24");
		// One request of size 1000 with no paging; only what that single reply returns is listed.
		params.addBodyParameter("size", "1000");
		params.addBodyParameter(Constant.USER_SIGN, WHBApplication.getUserSign());
		HttpTool.requestData(context, params, Config.SERVERURL, this, true);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		ArticleList articleList = new Gson().fromJson(json, ArticleList.class);
		if (articleList.getStatus().equals(Constant.SUCCESS)) {
			articleData = articleList.getData().getArc();
			adapter = new TodayTaskListAdapter(context, articleData, new CommitListener());
			lv_tasklist.setAdapter(adapter);
			// The row listener is attached together with the adapter, so taps always index the
			// articleData that adapter shows.
			lv_tasklist.setOnItemClickListener(new ListItemListener());
		} else {
			ToastUtil.showToast(context, articleList.getMessage());
		}
	}

	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArticleListInfo info = articleData.get(position);
			Intent intent = new Intent(context, ArticleActivity.class);
			intent.putExtra(Constant.ARTICLE_URL, info.getArc_url());
			// The article screen gets the fixed title "今日任务" instead of a category title.
			intent.putExtra(Constant.ARTICLE_TITLE, "今日任务");
			intent.putExtra("text", info.getTitle());
			intent.putExtra("fileUrl", info.getFile_url());
			intent.putExtra("article_id", info.getArticle_id());
			startActivity(intent);
		}
	}

	/**
	 * 提交任务(myinfo=commit_task)，成功后该任务显示为已提交
	 */
	private class CommitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The clicked view's tag is cast to Integer and used as the index into articleData, so
			// whatever creates the button must tag it with its row position.
			final ArticleListInfo info = articleData.get((Integer) v.getTag());
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter("myinfo", "commit_task");
			params.addBodyParameter("article_id", info.getArticle_id());
			params.addBodyParameter(Constant.USER_SIGN, WHBApplication.getUserSign());
			HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {

				@Override
				public void onSuccess(String json) {
					Log.i(TAG, json);
					try {
						JSONObject jObject = new JSONObject(json);
						if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
							// info is the same object held in articleData, so changing it and
							// notifying the adapter updates that row without a new list request.
							info.setFinish("1");
							adapter.notifyDataSetChanged();
						}
						// The server message is toasted whether or not the commit succeeded.
						ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
