/*
 * Shows a menu screen with an ad carousel, a user avatar and a grid of entries, all filled from
 * two server requests sent the first time the view is built. The ad response builds the ViewPager
 * pages and one dot per ad, and it starts a Handler loop that moves to the next page every
 * DELAYED_TIME ms. onPause, onResume and onDestroy stop and restart that loop. The user-info
 * response stores the user in the application, sets the avatar and sign flag, and binds the grid
 * with a role-dependent click listener. It also shows a one-time tip overlay. A ChangeHeadEvent
 * posted on EventBus reloads the avatar at any later time.
 */
package com.tj.whb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.ArticleListActivity;
import com.tj.whb.activity.EverydaySignActivity;
import com.tj.whb.activity.GoodsManagerActivity;
import com.tj.whb.activity.OrderManagerActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.ShareContentActivity;
import com.tj.whb.activity.StartupActivity;
import com.tj.whb.activity.TeamManagementActivity;
import com.tj.whb.activity.TodaytaskActivity;
import com.tj.whb.adapter.ADAdapter;
import com.tj.whb.adapter.MyWuLinAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Advertisement;
import com.tj.whb.bean.AdvertisementData;
import com.tj.whb.bean.UserData;
import com.tj.whb.bean.UserInfo;
import com.tj.whb.even.ChangeHeadEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.TipMaskUtils;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.ZoomOutPageTransformer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyWuLinFragment extends Fragment {

	/**
	 * Ads from the latest successful ad response; stays null until one arrives, which is why
	 * updateDot checks it.
	 */
	private List<AdvertisementData> data;
	/**
	 * Root view kept across onCreateView calls, so initView and both requests run once per
	 * fragment instance.
	 */
	private View view;
	private MyWuLinAdapter adapter;
	public static final String TAG = "MyWuLinFragment";
	private GridView gridView_MyWuLin;
	private ViewPager mViewPager;
	private ADAdapter mViewPagerAdapter;
	private LinearLayout mDotLayout;
	private SharedPreferences sp;
	/**
	 * True when the server reports is_sign "1"; grid item 0 opens the task screen when true and
	 * the sign screen when false.
	 */
	private boolean isSign;
	private Activity context;
	private WHBApplication app;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView iv_head;
	//广告轮转
		public static final int SCROLL_WHAT = 0;//轮转
		/**
		 * Stays true until an ad response with two or more ads, so onResume does not start the
		 * carousel before pages exist.
		 */
		private boolean isFirstStart = true;//第一次启动,不启动定时器
		/**
		 * Set to true by an ad response with zero or one ad; from then on the timer is never
		 * started or stopped.
		 */
		private boolean isSingleAD=false;
		public final int DELAYED_TIME =3000;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registered here and unregistered in onDestroy, so avatar events reach the fragment
			// for its whole life, not only while its view is shown.
			EventBus.getDefault().register(this);
			context = getActivity();
			sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
			imageLoader = WHBApplication.getImageLoader();
			options = WHBApplication.getCircleOptions();
		}
		
		/**
		 * EventBus delivers ChangeHeadEvent to this method because it is named onEvent and takes
		 * that event type.
		 */
		public void onEvent(ChangeHeadEvent changeHeadEvent) {
			imageLoader.displayImage(changeHeadEvent.getHeadUrl(), iv_head, options);
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
			if (!isSingleAD) {
				mMyHandler.removeMessages(SCROLL_WHAT);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// A View can have only one parent, so the cached view is detached from its old
			// container before it is returned for reuse.
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			} else {
				view = inflater.inflate(R.layout.fragment_my_wulin, container,false);
				initView();
			}
			return view;
		}
		@Override
		public void onPause() {
			super.onPause();
			if (!isSingleAD) {
				mMyHandler.removeMessages(SCROLL_WHAT);
			}
		}
		@Override
		public void onResume() {
			super.onResume();
			if (!isSingleAD && !isFirstStart) {
				// Removing first keeps a single message chain; with two queued messages the pager
				// would move two pages each period.
				mMyHandler.removeMessages(SCROLL_WHAT);
				mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
			}
		}
		private void initView() {
			app = (WHBApplication) context.getApplicationContext();
			iv_head = (ImageView) view.findViewById(R.id.iv_head);
			getUserInfo();
			gridView_MyWuLin = (GridView) view.findViewById(R.id.gridView_MyWuLin);
			initAD();
		}

		private void initAD() {
			getAD();
			
			mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
			mDotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
			// true makes the pager draw its pages in reverse order while ZoomOutPageTransformer
			// animates them.
			mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		}

		private void getAD() {
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);//token验证
			params.addBodyParameter("ad", "1");
			
			HttpTool.requestData(context, params, Config.SERVERURL, new ADImp());
		}

		private class ADImp implements HttpDataImp{

			@Override
			public void onSuccess(String json) {
				Log.i(TAG, "广告："+json);
				Gson gson = new Gson();
				Advertisement advertisement = gson.fromJson(json, Advertisement.class);
				if (advertisement.getStatus().equals(Constant.SUCCESS)) {
					data = advertisement.getData();
					//返回成功,加载广告
					mViewPagerAdapter = new ADAdapter(context, data);
					mViewPager.setAdapter(mViewPagerAdapter);
					mViewPager.setOnPageChangeListener(new ViewPagerListener());//滑动时动点改变
					// Adds one dot per ad; updateDot then enables only the dot of page 0.
					initDots();
					mViewPager.setCurrentItem(0);
					updateDot();
					// The timer starts only with two or more ads, and only on a shown screen (a
					// paused one starts it in onResume). With one ad, isSingleAD stops every later
					// timer call.
					if (data.size()>1) {
						mMyHandler.removeMessages(SCROLL_WHAT);
						if (isResumed()) {
							mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
						}
						isFirstStart = false;
						isSingleAD=false;
					}else{
						isSingleAD=true;
					}
				}else{
					ToastUtil.showToast(context, advertisement.getMessage());
				}
			}
		}
		
		private void initDots() {
			View view ;
			for (int i = 0; i < data.size(); i++) {
				view = new View(context);
				// Each dot is 8 by 8 pixels, with a 5 pixel gap before every dot except the first.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
				if (i != 0) {
					params.leftMargin = 5;
				}
				view.setLayoutParams(params);
				// dot_selector changes its look by enabled state, and updateDot switches that
				// state.
				view.setBackgroundResource(R.drawable.dot_selector);
				mDotLayout.addView(view);
			}
		}

		/**
		 * 当View的内容发生变化,button的UI动态改变·hearder动点改变
		 */
		private void updateDot() {
			// 没有广告时不计算当前页,避免对0取余
			if (data == null || data.isEmpty()) {
				return;
			}
			// Maps the page index to a dot: with 3 ads and current item 4, id is 4 % 3 = 1, so
			// only dot 1 stays enabled.
			int id = mViewPager.getCurrentItem()%data.size();//当前ViewPager的item的id
			for (int i = 0; i < mDotLayout.getChildCount(); i++) {
				mDotLayout.getChildAt(i).setEnabled(i ==id);
			}
		}
		
		//滑动时监听,改变动点
		private class ViewPagerListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {//position:被选择看到的页面
				// Runs for both user swipes and the Handler's setCurrentItem calls, so the dots
				// follow either kind of move.
				updateDot();
			}
		}
		
		/**
		 * 广告自动轮转
		 */
		@SuppressLint("HandlerLeak")
		private Handler mMyHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Moves one page forward with animation and queues the next step, so the loop runs
				// until removeMessages(SCROLL_WHAT) clears it.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
				mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
			};
		};
		private void getUserInfo() {
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);//token验证
			params.addBodyParameter(Constant.USER_MSG, WHBApplication.getUserSign());
			HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
				@Override
				public void onSuccess(String json) {

					Log.i(TAG, json);
					Gson gson = new Gson();
					UserData userData = gson.fromJson(json, UserData.class);
					if(userData.getStatus().equals(Constant.SUCCESS)){
						UserInfo userInfo = userData.getData();
						// Stores the user in the application object for other screens to read.
						app.setUserInfo(userInfo);
						//判断今日任务是否签到
						isSign = userInfo.getIs_sign().equals("1");
						String headUrl = userInfo.getHead_portrait();
						System.out.println("headUrl:"+headUrl);
						if (!TextUtils.isEmpty(headUrl)) {
							imageLoader.displayImage(headUrl, iv_head, options);
						}
						final String role = userInfo.getWhb_role();
						// The adapter and GridListener both take the same role, so the grid
						// contents and the click targets stay in step.
						adapter = new MyWuLinAdapter(context,role);
						gridView_MyWuLin.setAdapter(adapter);
						GridListener gridListener = new GridListener(role);
						gridView_MyWuLin.setOnItemClickListener(gridListener);
						Handler handler = new Handler();
						// Waits 500 ms so the grid can lay out its children; getChildAt returns
						// only child views that already exist.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The "MyWuLin" preference is set once the tips are shown, so they
								// appear only on the first load.
								if (!sp.getBoolean("MyWuLin", false)) {
									View[] views;
									int[] descIds;
									boolean[] direction;
									// Role "3" gets tips on grid items 0 and 4; every other role
									// gets a tip on item 0 only.
									if ("3".equals(role)) {
										views = new View[] {
												gridView_MyWuLin.getChildAt(0),
												gridView_MyWuLin.getChildAt(4) };
										descIds = new int[] { R.layout.info_up_todaytask, R.layout.info_up_team };
										direction = new boolean[] { true, true };
									}else{
										views = new View[] {gridView_MyWuLin.getChildAt(0) };
										descIds = new int[] { R.layout.info_up_todaytask};
										direction = new boolean[] { true};
									}
									TipMaskUtils tipMaskUtils = new TipMaskUtils(context, R.id.tab_rb_1, views, descIds, direction);
									tipMaskUtils.showTipMaskByView();//显示提示图
									sp.edit().putBoolean("MyWuLin", true).commit();
								}
							}
						}, 500);
					}else{
						ToastUtil.showToast(context, userData.getMessage());
					}
				}
			}, false);
		}
		
		//gridView_MyWuLin点击事件
		private class GridListener implements AdapterView.OnItemClickListener {
			
			/**角色*/
			private String role;
			
			/**
			 * 构造方法
			 * @param role 角色
			 */
			public GridListener(String role) {
				this.role = role;
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent  = null;
				// Positions 0 to 5 each choose an activity; any other position leaves intent null,
				// and nothing starts.
				switch (position) {
				case 0://今日任务
					Log.i(TAG, "进入今日任务页面");
					if (isSign) {
						intent = new Intent(context,TodaytaskActivity.class);
					}else{
						intent = new Intent(context,EverydaySignActivity.class);
						// Marked as signed only in memory, so the next tap goes to the task screen
						// until user info is loaded again.
						isSign = true;
					}
					break;
				case 1://分享内容
					Log.i(TAG, "进入分享内容页面");
					intent = new Intent(context,ShareContentActivity.class);
					break;
				case 2://商品管理
					Log.i(TAG, "进入商品管理页面");
					intent = new Intent(context,GoodsManagerActivity.class);
					break;
				case 3://订单管理
					Log.i(TAG, "进入订单管理页面");
					intent = new Intent(context,OrderManagerActivity.class);
					break;
				case 4://团队管理
					Log.i(TAG, "进入团队管理页面");
					// Item 4 opens team management only for role "3"; other roles get
					// StartupActivity.
					if ("3".equals(role)) {
						intent = new Intent(context,TeamManagementActivity.class);
					}else{
						intent = new Intent(context,StartupActivity.class);
					}
					break;
				case 5://公共通知
					Log.i(TAG, "进入公共通知页面");
					intent = new Intent(context,ArticleListActivity.class);
					// Opens the article list for category "25" with the given title and the search
					// box hidden.
					intent.putExtra(Constant.CAT_ID, "25");
					intent.putExtra("title", "公告通知");
					intent.putExtra("HiddenSearchBox", true);
					break;
				default:
					break;
				}
				if (intent!=null) {
					context.startActivity(intent);
				}
			}
		}
}
