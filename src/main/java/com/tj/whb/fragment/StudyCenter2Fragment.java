/*
 * Shows the articles of one fixed category under an auto-scrolling ad banner with indicator dots.
 * onCreateView inflates and caches the layout. initView then sends two requests: the article list,
 * answered by the fragment's own onSuccess, and the ads, answered by ADImp. The article callback
 * binds the list and a click listener that opens ArticleActivity for the tapped entry from the
 * stored articleTagInfo. The ad callback fills the ViewPager and adds one dot per ad; when more
 * than one ad came back, it starts a Handler loop that turns the page every DELAYED_TIME ms, which
 * the lifecycle methods stop and resume through isFirstStart and isSingleAD.
 */
package com.tj.whb.fragment;

import android.annotation.SuppressLint;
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
import com.tj.whb.activity.ArticleActivity;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.ADAdapter;
import com.tj.whb.adapter.ArticleTagAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.Advertisement;
import com.tj.whb.bean.AdvertisementData;
import com.tj.whb.bean.ArticleTag;
import com.tj.whb.bean.ArticleTagData;
import com.tj.whb.bean.ArticleTagInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.List;

/*
 * 实战故事
 */
public class StudyCenter2Fragment extends Fragment implements HttpDataImp{

    private static final String TAG = "StudyCenter2Fragment";

    private Context context;

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and both requests are
     * sent only once per fragment instance.
     */
    private View view;

    private ListView list;
    // 进入文章详情需要的数据
    private List<ArticleTagInfo> articleTagInfo;

    // 定义ViewPager广告条目，存放帖子
    private ViewPager mViewPager;
    // 循环轮播的时间间隔 2s
    public static final int SCROLL_WHAT = 0;
    /**
     * Delay between automatic page turns in milliseconds, used both for the first post and for
     * every repost in handleMessage.
     */
    public final int DELAYED_TIME = 2000;

    private ADAdapter mViewPagerAdapter;
    // 定义广告条的点，根据轮播图片张数，动态添加
    private LinearLayout mDotLayout;

    // 定义手机消息机制类，实现无限轮播广告条
    @SuppressLint("HandlerLeak")
    private Handler mMyHandler = new Handler() {
        // Each tick advances the pager one page and posts the next tick, so the loop continues
        // until SCROLL_WHAT messages are removed; updateDot then maps the growing item number back
        // onto a dot.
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

    /**
     * Stays true until an ad response with more than one ad has arrived, so the first onResume
     * starts nothing.
     */
    private boolean isFirstStart = true;

    /**
     * Set true once an ad response holds at most one ad; the lifecycle methods then skip the
     * handler because no loop is running.
     */
    private boolean isSingleAD = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for views, adapters, intents and both network requests; getActivity is available
        // here because onCreate runs after attachment.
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
            // Removing first keeps only one self-reposting chain alive, so a still-queued tick
            // cannot double the page-turn rate.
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
        view = inflater.inflate(R.layout.fragment_study_center2, container, false);

        initView();
        return view;
    }

    private void initView() {
        // The article request asks for up to 1000 entries of the fixed category in one call, so
        // the list has no paging.
        RequestParams params = new RequestParams();
        params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
        params.addBodyParameter("article", "arclist");
        params.addBodyParameter("cat_id", "19");// 微商故事19已写死
        params.addBodyParameter("size", "1000");

        // The fragment itself receives this response in onSuccess, while the ad request gets a
        // separate ADImp callback, so the two results are handled independently in whichever order
        // they arrive.
        HttpTool.requestData(context, params, Config.SERVERURL, this);

        initAD();
    }

    // 初始化ViewPager广告
    private void initAD() {
        // ADImp dereferences mViewPager and mDotLayout, so both must be assigned by the time the
        // ad response callback runs.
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
                    // The carousel loop starts only once more than one ad is known, and only on a
                    // shown screen; a paused one starts it in onResume.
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

     @Override
    public void onSuccess(String json) {
        Log.i(TAG, json);
        Gson gson = new Gson();
        ArticleTag articleTag = gson.fromJson(json, ArticleTag.class);

        // Putting the constant on the left makes a missing status count as failure and show the
        // retry toast.
        if (Constant.SUCCESS.equals(articleTag.getStatus())) {
            // The ListView is looked up only when data arrives, which relies on view having been
            // inflated in onCreateView before the request was sent.
            list = (ListView) view.findViewById(R.id.list);

            ArticleTagData data = articleTag.getData();
            // Kept in a field because MyListener reads entries from it by position at click time.
            articleTagInfo = data.getArc();
            list.setAdapter(new ArticleTagAdapter(context, articleTagInfo));

            list.setOnItemClickListener(new MyListener());
        } else {
            ToastUtil.showToast(context, "请稍后重试 ... ");
        }

    }

     private class MyListener implements AdapterView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row position indexes articleTagInfo directly, so the adapter rows
                // must follow the list's order; the intent carries that entry's URL, title and id
                // under a fixed screen title.
                Intent intent = new Intent(context, ArticleActivity.class);

                intent.putExtra(Constant.ARTICLE_TITLE, "学习中心");
                intent.putExtra(Constant.ARTICLE_URL, articleTagInfo.get(position).getArc_url());
                intent.putExtra("text", articleTagInfo.get(position).getTitle());
                intent.putExtra("article_id", articleTagInfo.get(position).getArticle_id());

                startActivity(intent);
            }

        }

}
