/*
 * Account settings screen for changing the password with an SMS verification code. The phone
 * number comes from the logged-in user held by the application. Tapping receive asks the server
 * for a code, keeps the returned code in verifNet and starts a 60-second countdown that disables
 * the button. Tapping modify compares the typed code with verifNet and, on a match, sends the new
 * password. Success posts a MainEvent, clears the stored user sign and opens the login screen. The
 * stopCountdownTask flag, set by modify and by onDestroy, ends the countdown early.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.even.MainEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "SettingActivity";
	private TextView tv_phone;
	private Button btn_receive;
	private Context context;
	private String phone, password;
	// 判断是否中断计时任务
	private boolean stopCountdownTask;
	private EditText et_password;
	private EditText et_verification;
	// 服务器返回本地
	private String verifNet, verifLocate;
	private WHBApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_setting);
		init();

	}

	private void init() {
		app = (WHBApplication) getApplicationContext();
		// Read once here, so getUserInfo must already hold the logged-in user when this screen
		// opens.
		phone = app.getUserInfo().getMobile_phone();
		System.out.println(phone);
		context = this;
		setTitleText("账号设置");
		setLeftLayoutVisible(true);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phone);// 手机号
		et_password = (EditText) findViewById(R.id.et_password);
		btn_receive = (Button) findViewById(R.id.btn_receive);// 接收验证码
		btn_receive.setOnClickListener(this);
		et_verification = (EditText) findViewById(R.id.et_verification);// 手机验证码
		findViewById(R.id.btn_modify_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_receive:
			// Cleared before each request, so an earlier modify tap cannot stop the countdown this
			// tap starts.
			stopCountdownTask = false;
			if (TextUtils.isEmpty(phone)) {
				AnimationUtil.tip(tv_phone, "请输入手机号码", context);
			} else {
				getVerify();
			}
			break;
		case R.id.btn_modify_password:
			// Set even when the checks in doAlter fail, so any running countdown ends and the
			// receive button becomes usable again.
			stopCountdownTask = true;
			doAlter();
			break;

		default:
			break;
		}
	}

	/** 修改密码 */
	private void doAlter() {
		phone = tv_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AnimationUtil.tip(tv_phone, "请输入手机号码", context);
			return;
		}
		password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			AnimationUtil.tip(et_password, "请输入密码", context);
			return;
		}
		verifLocate = et_verification.getText().toString().trim();
		// String.equals returns false for a null argument, so before any code has been received
		// every attempt ends in the error toast.
		if (!verifLocate.equals(verifNet)) {
			ToastUtil.showToast(context, "验证码有误");
			return;
		} else {
			alterPassword();
		}
	}

	private void alterPassword() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("alter_password", "1");
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("new_password", password);
		params.addBodyParameter("VerifyCode", verifLocate);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new AlterPasswordImp());
	}

	private class AlterPasswordImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.getString(Constant.STATUS)
						.equals(Constant.SUCCESS)) {
					ToastUtil.showToast(context, "您的密码已经成功修改...");
					EventBus.getDefault().post(new MainEvent());
					// Removes the saved user sign before sending the user to the login screen and
					// closing this one.
					sp.edit().putString(Constant.USER_SIGN, null).commit();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					finish();
				} else {
					ToastUtil.showToast(context,
							jObject.getString(Constant.MESSAGE));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	private void getVerify() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.VERIF, phone);
		HttpTool.requestData(context, params, Config.SERVERURL, new GetVerify());
	}

	/** 获取验证码 */
	private class GetVerify implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			try {
				// Keeps the text from the first "{" to the last "}", so characters around the JSON
				// object are dropped; if a brace is missing, substring throws, the catch below
				// swallows it and verifNet stays unchanged.
				String s = json.substring(json.indexOf("{"),
						json.lastIndexOf("}") + 1);
				JSONObject jObject = new JSONObject(s.trim());
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				verifNet = dObject.getString("VerifyCode");

				// The countdown starts only after a code has been parsed, so a failed parse leaves
				// the button clickable.
				new CountdownTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class CountdownTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written on the background thread and read by the posted runnables, so a runnable may
		 * show a later value than the one current when it was posted.
		 */
		int countdown;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks further code requests until onPostExecute restores the button.
			btn_receive.setClickable(false);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_pressed);

		}

		@Override
		protected String doInBackground(String... params) {
			// 60秒倒计时
			for (int i = 60; i > 0; i--) {
				countdown = i;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_receive.setText(countdown + "s后重新获取");
					}
				});
				if (stopCountdownTask) {
					break;
				} else {
					SystemClock.sleep(1000);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after a full countdown or an early break and restores the label, clickability
			// and background.
			btn_receive.setText("获取验证码");
			btn_receive.setClickable(true);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_selector);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a running countdown loop exit instead of sleeping through its remaining seconds
		// after the screen is gone.
		stopCountdownTask = true;
	}

}
