/*
 * Hosts a four-tab order list: a ViewPager whose pages come from OrderAdapter, a RadioGroup of
 * tabs, a search box and a sliding "thums" indicator one quarter of the screen wide. Swiping a
 * page checks the matching radio button, and checking a button sets the page and slides the
 * indicator from the old tab to the new one, with currentItem shared between the two listeners.
 * The starting tab comes from the CURRENT_ITEM extra. An OrderRefreshEvent posted on the default
 * EventBus with "FinshOrderActivity" closes the screen.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tj.whb.activity.R;
import com.tj.whb.adapter.OrderAdapter;
import com.tj.whb.even.OrderRefreshEvent;

import de.greenrobot.event.EventBus;

public class OrderActivity extends FragmentActivity {
	private ViewPager viewPager;
	private float fromXDelta;// 动画的开始X坐标
	private float toXDelta;// 动画的结束X坐标
	private View thums;
	/**
	 * Quarter of the display width in pixels; it is both the indicator's width and the distance it
	 * moves per tab.
	 */
	private int offset;
	private OrderAdapter adapter;
	private RadioGroup radioGroup;
	/**
	 * Index of the selected tab, 0 to 3; onCheckedChanged reads the old value before overwriting
	 * it, to get where the slide starts.
	 */
	private int currentItem;
	private Context context;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.activity_order);
		context=this;
		initView();
		thums = findViewById(R.id.thums);
		Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = thums.getLayoutParams();
		// On a 1080 px wide display offset is 270, so the indicator covers exactly one of the four
		// tabs.
		offset = display.getWidth() / 4;
		params.width = offset;
		thums.setLayoutParams(params);

		// offset must already be set here, because selecting a page can reach onCheckedChanged,
		// which multiplies by offset.
		currentItem = getIntent().getIntExtra("CURRENT_ITEM", 0);
		viewPager.setCurrentItem(currentItem);
		
		// Paired with the unregister in onDestroy so the bus does not keep delivering events to a
		// finished activity.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEvent(OrderRefreshEvent event){
		// Events with any other name are ignored here.
		if(event.getWhich().equals("FinshOrderActivity")){
			finish();
		}
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		viewPager = (ViewPager) findViewById(R.id.order_viewpager);
		adapter = new OrderAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroupListener());
		viewPager.setOnPageChangeListener(new ViewPagerListener());
		
		et_search = (EditText) findViewById(R.id.et_search);
		// Numeric keyboard only; the trimmed text is passed unchecked, so an empty search still
		// opens OrderSearchActivity.
		et_search.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_search.setHint("请输入订单号");
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderSN=et_search.getText().toString().trim();
				Intent intent=new Intent(context,OrderSearchActivity.class);
				intent.putExtra("orderSN", orderSN);
				context.startActivity(intent);
			}
		});
	}

	private class ViewPagerListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page index maps to tab in the same 0 to 3 order that RadioGroupListener uses in
			// reverse, keeping both views in sync.
			switch (position) {
			case 0:
				radioGroup.check(R.id.tab_rb_all);
				break;
			case 1:
				radioGroup.check(R.id.tab_rb_payment);
				break;
			case 2:
				radioGroup.check(R.id.tab_rb_delivery);
				break;
			case 3:
				radioGroup.check(R.id.tab_rb_received);
				break;

			default:
				break;
			}

		}

	}

	private class RadioGroupListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Start position comes from the tab being left; e.g. moving from tab 1 to tab 3 with
			// offset 270 slides from 270 to 810.
			fromXDelta = (currentItem * offset);
			switch (checkedId) {
			case R.id.tab_rb_all:
				currentItem = 0;
				break;
			case R.id.tab_rb_payment:
				currentItem = 1;
				break;
			case R.id.tab_rb_delivery:
				currentItem = 2;
				break;
			case R.id.tab_rb_received:
				currentItem = 3;
				break;
			}
			viewPager.setCurrentItem(currentItem);
			toXDelta = (currentItem * offset);

			moveThums(fromXDelta, toXDelta);//动画
		}

	}

	private void moveThums(float fromXDelta, float toXDelta) {
		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		animation.setDuration(300);
		// Keeps the indicator at the end position; its layout position never changes, so both
		// deltas are measured from its original left edge, which is why absolute index times
		// offset is used.
		animation.setFillAfter(true);
		thums.startAnimation(animation);
	}

	public void goback(View view) {
		finish();
	}
}
