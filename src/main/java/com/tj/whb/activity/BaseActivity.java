/*
 * Base activity that puts the shared activity_base title bar in place in onCreate and lets
 * subclasses inflate their own layout into the container below it with setBaseContentView.
 * Subclasses must call super.onCreate before any setter here, because those setters use views that
 * are looked up only in onCreate. It also opens the Constant.SP_NAME preferences as sp and makes
 * the left title area finish the activity.
 */
package com.tj.whb.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.whb.utils.Constant;

/**
 * 带公共标题栏的activity基类
 */
public class BaseActivity extends Activity {

	protected SharedPreferences sp;
	private TextView title;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private ImageView rightImg;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar layout is set here, so a subclass calling setContentView itself would
		// replace it; subclasses add content through setBaseContentView instead.
		super.setContentView(R.layout.activity_base);
		sp = getSharedPreferences(Constant.SP_NAME, MODE_PRIVATE);
		title = (TextView) findViewById(R.id.title);
		leftLayout = (LinearLayout) findViewById(R.id.title_layout1);
		rightLayout = (LinearLayout) findViewById(R.id.title_layout2);
		rightImg = (ImageView) findViewById(R.id.title_right_img);
		container = (FrameLayout) findViewById(R.id.container);
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 把页面布局放进标题栏下方的内容区
	 */
	public void setBaseContentView(int layoutResId) {
		// With attachToRoot true the layout is added into container, so findViewById in a subclass
		// finds its views right after this call.
		LayoutInflater.from(this).inflate(layoutResId, container, true);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	/**
	 * 显示或隐藏返回键，默认隐藏
	 */
	public void setLeftLayoutVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the back area's space in the title bar when hidden.
		leftLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 标题栏右侧图标，默认隐藏
	 */
	public void setRightImage(int resId) {
		// Clicks anywhere on rightLayout, not only on the image, reach the listener given to
		// setRightImageCallback.
		rightImg.setImageResource(resId);
		rightImg.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void setRightImageCallback(View.OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
