/*
 * Shows a list of past tasks fetched from the server, with an ad banner above it that pages by
 * itself. init sends the article request and then the ad request. Each response is handled by its
 * own callback: onSuccess fills the list, and ADImp fills the ViewPager and its dots. When more
 * than one ad arrives, mMyHandler moves the pager forward every DELAYED_TIME ms. The lifecycle
 * methods stop and restart that loop using the isSingleAD and isFirstStart flags.
 */
package com.tj.whb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ADAdapter;
import com.tj.whb.adapter.PastTaskListAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Advertisement;
import com.tj.whb.bean.AdvertisementData;
import com.tj.whb.bean.ArticleList;
import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the HttpDataImp for the article list request only, and the ad response goes to
 * ADImp.
 */
public class PastTaskListActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "PastTaskListActivity";
	private Context context;
	private ListView lv_tasklist;
	// viewpager 部分
	private ViewPager mViewPager;
	// viewpager 的点部分
	private LinearLayout mDotLayout;
	// viewpager适配器
	private ADAdapter mViewPagerAdapter;
	// viewpager中滚动所使用的handler 的what值
	public static final int SCROLL_WHAT = 0;
	// 延迟滚动的时间
	public final int DELAYED_TIME = 2000;
	// 第一次开启应用时为true
	private boolean isFirstStart = true;
	// 当前页面广告数据条数小于2时，不执行handler
	private boolean isSingleAD = false;
	/**
	 * Ad entries from the last successful ad response, null until then. initDots and updateDot
	 * take the dot count from data.size().
	 */
	private List<AdvertisementData> data;
	private PastTaskListAdapter adapter;
	/**
	 * Rows shown in the list. ListItemListener indexes this same list by row position, so it must
	 * stay the list handed to the adapter.
	 */
	private ArrayList<ArticleListInfo> articleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_task_list);
		context = this;
		init();
	}

	/** 页面不可见的时候应当停止handler,否则非常浪费资源 */
	@Override
	public void onPause() {
		super.onPause();
		// When isSingleAD is true no scroll message was ever queued, so there is nothing to
		// remove.
		if (isSingleAD == false)
			mMyHandler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * 重新开始滚动。首次启动或广告数据条数小于2时，不执行handler线程
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The loop is restarted only after an ad response has started it once. Removing before
		// sending leaves a single pending message, so resuming several times does not make paging
		// faster.
		if (isSingleAD == false && isFirstStart == false) {
			mMyHandler.removeMessages(SCROLL_WHAT);
			mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
		}
	}

	/** 页面销毁的时候停止handler */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isSingleAD == false)
			mMyHandler.removeMessages(SCROLL_WHAT);
	}
	
	private void init() {
		setTitleText("以往任务列表");
		setLeftLayoutVisible(true);
		// Passes this activity as the callback, so the response arrives in onSuccess below.
		sendRequest();
		lv_tasklist = (ListView) findViewById(R.id.lv_tasklist);
		
		initAD();
	}

	private void initAD() {
		
		getAD();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
	}
	private void getAD() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("ad", "2");
		HttpTool.requestData(context, params, Config.SERVERURL, new ADImp());
	}
	private class ADImp implements HttpDataImp {
		@Override
		public void onSuccess(String json) {
			Log.i(TAG,"广告："+ json);
			Gson gson = new Gson();

			Advertisement advertisement = gson.fromJson(json,
					Advertisement.class);
			// On any other status only the server message is toasted, and the banner stays empty.
			if (advertisement.getStatus().equals(Constant.SUCCESS)) {
				data = advertisement.getData();
				mViewPagerAdapter = new ADAdapter(context, data);
				mViewPager.setAdapter(mViewPagerAdapter);
				mViewPager.setOnPageChangeListener(new ViewPagerListener());
				// The dots must exist before updateDot runs. Setting item 0 and then calling
				// updateDot enables the first dot.
				initDots();
				mViewPager.setCurrentItem(0);
				updateDot();
				// 页面销毁后到达的广告不再开启轮播
				if (data.size() > 1 && !isDestroyed()) {
					// 重新启动滚动
					mMyHandler.removeMessages(SCROLL_WHAT);
					mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT,
							DELAYED_TIME);
					// Clearing isFirstStart lets onResume restart the loop after a pause.
					isFirstStart = false;
					isSingleAD = false;
				} else {
					// With zero or one ad no scrolling starts, and onPause and onDestroy skip
					// removing messages.
					isSingleAD = true;
				}
			} else {
				ToastUtil.showToast(context, advertisement.getMessage());
			}

		}
	}

	private void initDots() {
		// 在Layout中动态添加与ViewPager条目相同数量的点
		for (int i = 0; i < data.size(); i++) {
			View view = new View(context);
			// 为View指定宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
			// 第一个点不需要左边距，其他都需要
			if (i != 0)
				params.leftMargin = 5;
			view.setLayoutParams(params);
			// 为View添加背景
			view.setBackgroundResource(R.drawable.dot_selector);
			// 将View添加至Layout中
			mDotLayout.addView(view);
		}
	}
	private void updateDot() {
		// 取余得到当前页对应的点，count为0的时候curPage为0
		int currentPage = data.size() == 0 ? 0 : mViewPager.getCurrentItem() % data.size();
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			// Only the dot for the current page is enabled, and every other dot is disabled.
			mDotLayout.getChildAt(i).setEnabled(i == currentPage);
		}

	}
	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.ARTICLE, "arclist");
		params.addBodyParameter(Constant.CAT_ID, "24");
		params.addBodyParameter("add_time", "-1");
		params.addBodyParameter("size", "1000");
		params.addBodyParameter(Constant.USER_SIGN, WHBApplication.getUserSign());

		HttpTool.requestData(context, params, Config.SERVERURL, this, true);
	}


	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		ArticleList articleList = gson.fromJson(json,ArticleList.class);
		// On a non-success status nothing is shown and the list stays empty.
		if (articleList.getStatus().equals(Constant.SUCCESS)) {
			articleData = articleList.getData().getArc();
			adapter = new PastTaskListAdapter(context, articleData);
			lv_tasklist.setAdapter(adapter);
			lv_tasklist.setOnItemClickListener(new ListItemListener());
		}
	}

	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, ArticleActivity.class);
			// The row position is used directly as the index into articleData, which matches
			// because the adapter was built from this list.
			String articleUrl = articleData.get(position).getArc_url();
			intent.putExtra(Constant.ARTICLE_URL, articleUrl);
			intent.putExtra(Constant.ARTICLE_TITLE, "以往任务");
			intent.putExtra("article_id", articleData.get(position).getArticle_id());
			startActivity(intent);
		}
	}
	/** viewpager页面切换时更新点的状态 */
	private class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Called for both swipes and handler-driven page changes, so the dots follow either.
			updateDot();
		}

	}
	/** 滚动的handler */
	@SuppressLint("HandlerLeak")
	private Handler mMyHandler = new Handler() {
		// Each tick moves one page forward and posts the next tick, so exactly one message keeps
		// the loop alive. For example, item 2 becomes item 3 after 2000 ms. Removing SCROLL_WHAT
		// breaks the chain.
		@Override
		public void handleMessage(Message msg) {
			// 改变viewpager的当前页面
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			// 重新发送延迟消息，实现轮询
			mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
		}
	};
}
