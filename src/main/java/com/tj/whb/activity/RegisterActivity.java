/*
 * Registration chooser screen with two buttons, each opening its own registration activity. It
 * also subscribes to the default EventBus, so a PersonRegisterSuccessEven posted elsewhere closes
 * this screen. Subscribing in onCreate and unsubscribing in onDestroy tie the subscription to the
 * activity's lifetime.
 */
package com.tj.whb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tj.whb.even.PersonRegisterSuccessEven;

import de.greenrobot.event.EventBus;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_register);
		EventBus.getDefault().register(this);
		/** 初始化 */
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void init() {
		setTitleText("注册");
		setLeftLayoutVisible(true);
		findViewById(R.id.btn_boss_register).setOnClickListener(this);
		findViewById(R.id.btn_person_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_boss_register:
			Log.i(TAG, "进入企业注册页面");
			intent = new Intent(this, BossRegisterActivity.class);
			break;
		case R.id.btn_person_register:
			Log.i(TAG, "进入个人注册页面");
			intent = new Intent(this, PersonalRegisterActivity.class);
			break;
		default:
			break;
		}
		// intent stays null for any other view id, so a click from an unknown view starts nothing.
		if (null != intent) {
			startActivity(intent);
		}
	}
	
	/**
	 * EventBus delivers the event here by the onEvent method name; finishing removes the chooser
	 * once personal registration has succeeded.
	 */
	public void onEvent(PersonRegisterSuccessEven personRegisterEven) {
		finish();
	}
}
