/*
 * Shows a study-center screen made of a fixed list of four article categories and an
 * auto-scrolling ad banner with indicator dots. onCreateView inflates and caches the layout, and
 * initView sets up the list and sends the ad request. The ADImp callback fills the ViewPager and
 * builds one dot per ad. When more than one ad came back, it starts a Handler loop that advances
 * the page every DELAYED_TIME ms. The lifecycle methods stop and restart that loop through the
 * shared flags isFirstStart and isSingleAD, and each page change refreshes the dots through
 * updateDot.
 */
package com.tj.whb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.ArticleListActivity;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ADAdapter;
import com.tj.whb.adapter.StudyCenterAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.Advertisement;
import com.tj.whb.bean.AdvertisementData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

/*
 * 微商课堂
 */
public class StudyCenter1Fragment extends Fragment {

    public static final String TAG = "StudyCenterFragment";

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the ad request sent
     * only once per fragment instance.
     */
    private View view;

    private Context context;

    private ListView lv_study;

    /**
     * Stays true until an ad response with more than one ad has arrived. This keeps onResume from
     * starting the loop before any ads exist.
     */
    private boolean isFirstStart = true;

    /**
     * Set true once an ad response holds at most one ad; onPause, onResume and onDestroy then
     * leave the handler alone because no loop was started.
     */
    private boolean isSingleAD = false;

    // 定义ViewPager广告条目，存放帖子
    private ViewPager mViewPager;
    // 循环轮播的时间间隔 2s
    public static final int SCROLL_WHAT = 0;
    /**
     * Delay between automatic page turns in milliseconds, used both for the first post and for
     * every repost inside handleMessage.
     */
    public final int DELAYED_TIME = 2000;

    private ADAdapter mViewPagerAdapter;
    // 定义广告条的点，根据轮播图片张数，动态添加
    private LinearLayout mDotLayout;

    // 定义手机消息机制类，实现无限轮播广告条
    private Handler mMyHandler = new Handler() {
        // Each tick moves the pager one page forward and posts the next tick, so the loop runs
        // until SCROLL_WHAT messages are removed; with 3 ads the current item goes 0, 1, 2, 3 and
        // updateDot maps it to dots 0, 1, 2, 0.
        @Override
        public void handleMessage(Message msg) {
            // 切换到下一个广告
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

            // 继续循环发送消息
            this.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);

        }
    };

    // 定义网络请求返回的广告集合
    private List<AdvertisementData> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for views, adapters, intents and the network request; getActivity is available here
        // because onCreate runs after the fragment is attached.
        context = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 只有一个广告的时候，不用刷新
        if (!isSingleAD)
            mMyHandler.removeMessages(SCROLL_WHAT);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSingleAD && !isFirstStart) { // 只有一个广告的时候，不用刷新;首次开启应用，也不用刷新
            // Removing first keeps a single chain of delayed messages even if a tick is still
            // queued; since each tick reposts itself, two chains would turn pages twice per
            // interval.
            mMyHandler.removeMessages(SCROLL_WHAT);
            mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks here keeps the handler from moving the pager after the fragment
        // is destroyed.
        if (!isSingleAD)
            mMyHandler.removeMessages(SCROLL_WHAT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached view still attached to an old container is
        // detached before it is returned again.
        if (null != view) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (null != p) {
                p.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_study_center1, container, false);

        initView();
        return view;
    }

    private void initView() {
        lv_study = (ListView) view.findViewById(R.id.lv_study);

        // The category rows come from StudyCenterAdapter, and their positions must match the
        // switch in ItemClickListener.
        lv_study.setAdapter(new StudyCenterAdapter(context));

        lv_study.setOnItemClickListener(new ItemClickListener());

        initAD();
    }

    // 初始化ViewPager广告
    private void initAD() {
        // onSuccess dereferences mViewPager and mDotLayout, so both must be assigned by the time
        // the response callback runs.
        getAD();

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // 获取广告条的布局
        mDotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
    }

    private void getAD() {
        RequestParams params = new RequestParams();
        params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
        params.addBodyParameter("ad", "3");

        HttpTool.requestData(context, params, Config.SERVERURL, new ADImp());
    }

    // 网络请求广告条的数据
    private class ADImp implements HttpDataImp {
        @Override
        public void onSuccess(String json) {
            Log.i(TAG, "广告：" + json);
            Gson gson = new Gson();
            Advertisement advertisement = gson.fromJson(json, Advertisement.class);

            // Only a matching status fills the banner; otherwise the server message is shown as a
            // toast and the banner stays empty.
            if (advertisement.getStatus().equals(Constant.SUCCESS)) {
                data = advertisement.getData();
                // 初始化ViewPager数据

                mViewPagerAdapter = new ADAdapter(context, data);
                mViewPager.setAdapter(mViewPagerAdapter);

                mViewPager.setOnPageChangeListener(new ViewPagerListener());

                // 动态初始化广告条小圆点
                initDots();
                // ViewPager的起始位置
                mViewPager.setCurrentItem(0);
                // 更新小圆点位置
                updateDot();

                // 如果有多个广告，那么就刷新数据
                if (data.size() > 1) {
                    // 继续循环发送消息,移除消息，防止handler累积
                    mMyHandler.removeMessages(SCROLL_WHAT);
                    // The loop starts here, not in onResume, because the ad count is only known
                    // once the response arrives; a paused screen starts it in onResume.
                    if (isResumed())
                        mMyHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DELAYED_TIME);

                    // Clearing isFirstStart lets later onResume calls restart the loop that
                    // onPause stopped.
                    isFirstStart = false;
                    isSingleAD = false;
                } else {
                    // 如果只有一个广告
                    isSingleAD = true;
                }
            } else {
                ToastUtil.showToast(context, advertisement.getMessage());
            }

        }
    }

    /**
     * 动态生成广告栏小圆点
     */
    private void initDots() {
        for (int i = 0; i < data.size(); i++) {
            View view = new View(context);
            // 设置小圆点的宽和高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            // 设置小圆点左边距
            if (i != 0) {
                // Only dots after the first get a left margin, so spacing appears only between
                // dots; the sizes and margin are raw pixel values.
                params.leftMargin = 5;
            }
            view.setLayoutParams(params);
            // 设置小圆点的背景为圆点选择器
            view.setBackgroundResource(R.drawable.dot_selector);
            // 动态添加到线性布局中
            mDotLayout.addView(view);
        }

    }

    /**
     * ViewPager滚动事件监听器
     */
    private class ViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 更新小圆点位置
            updateDot();
        }
    }

    // 根据条状总数更新小圆点位置
    private void updateDot() {
        // 没有广告时无需更新
        if (data.isEmpty()) {
            return;
        }
        // 条幅在无线循环的viewpager中，要获取到当前的条幅位置，根据数据源集合的总数，即可得到具体值
        int index = mViewPager.getCurrentItem() % data.size();

        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            // Only the dot matching index is enabled and all others are disabled, which the
            // selector background can show as the current-page marker.
            mDotLayout.getChildAt(i).setEnabled(i == index);
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String catId = null;
            String title = null;
            // Each row position maps to a title and a category id passed to ArticleListActivity;
            // for example, tapping position 2 sends catId "23". A position outside 0 to 3 leaves
            // both extras null.
            switch (position) {
            case 0:
                Log.i(TAG, "最新资讯");
                title = "最新资讯";
                catId = "20";
                break;
            case 1:
                Log.i(TAG, "干货分享");
                title = "干货分享";
                catId = "21";
                break;
            case 2:
                Log.i(TAG, "微商课程");
                title = "微商课程";
                catId = "23";
                break;
            case 3:
                Log.i(TAG, "我的收藏");
                title = "我的收藏";
                catId = "0";
                break;
            }

            Intent intent = new Intent(context, ArticleListActivity.class);
            intent.putExtra(Constant.CAT_ID, catId);
            intent.putExtra("title", title);
            startActivity(intent);
        }

    }

}
