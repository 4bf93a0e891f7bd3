/*
 * Signs the user in, or skips the form entirely when a saved sign and the auto-login flag allow
 * it. Without auto-login, init wires the fields, the auto-login box and the two links, and keeps
 * isChecked in step with the box. doLogin checks the inputs and posts the mobile and password,
 * passing this activity as the callback. onSuccess parses the reply with org.json, stores the
 * returned user_sign in the application and in preferences, records isChecked as the auto-login
 * flag and opens MainTabActivity. The next launch's onCreate reads those same two preference
 * values.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.LoginInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 登录activity
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		HttpDataImp {
	private static final String TAG = "LoginActivity";
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private CheckBox cb_auto_login;
	private Context context;
	private TextView tv_forget_pwd;
	private TextView tv_reg;
	private boolean isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自动登录：保存的签名作为登录信息，直接进入主页
		String userSign = sp.getString(Constant.USER_SIGN, null);
		// A stored sign without the flag, or the flag with an empty or missing sign, falls through
		// to the login form.
		if (sp.getBoolean(Constant.IS_AUTO_LOGIN, false) && !TextUtils.isEmpty(userSign)) {
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setUser_sign(userSign);
			WHBApplication.getmInstance().setLoginInfo(loginInfo);
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
			// Returning here skips the layout and init, because the activity is already finishing.
			return;
		}
		setBaseContentView(R.layout.activity_login);
		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		setTitleText("登录");
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_password = (EditText) this.findViewById(R.id.et_password);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		// On the first run the "isFirstLogin" marker is written and auto-login is switched on by
		// default, so the box below starts checked.
		if (!sp.getBoolean("isFirstLogin", false)) {
			sp.edit().putBoolean("isFirstLogin", true).commit();
			sp.edit().putBoolean(Constant.IS_AUTO_LOGIN, true).commit();
			isChecked = true;
		}
		cb_auto_login = (CheckBox) this.findViewById(R.id.cb_auto_login);
		// The box shows the stored preference, and isChecked starts from it.
		isChecked = sp.getBoolean(Constant.IS_AUTO_LOGIN, false);
		cb_auto_login.setChecked(isChecked);
		cb_auto_login
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked_) {
						// isChecked only records the box; it is written to preferences in
						// onSuccess, so toggling the box without logging in changes nothing
						// stored.
						isChecked = isChecked_;

					}
				});
		tv_forget_pwd = (TextView) this.findViewById(R.id.tv_forget_password);
		tv_forget_pwd.setOnClickListener(this);
		tv_reg = (TextView) this.findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);

		// Places the cursor after any text already in the fields.
		et_username.setSelection(et_username.getText().length());
		et_password.setSelection(et_password.getText().length());
	}

	@Override
	public void onClick(View v) {
		// Only the two links set an intent; the login button leaves it null and acts through
		// doLogin.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();

			break;
		case R.id.tv_forget_password:
			Log.i(TAG, "进入找回密码页面");
			intent = new Intent(this, RetrievePassword1Activity.class);
			// Whatever was typed as the username is forwarded as the phone to the
			// password-recovery page.
			intent.putExtra("phone", et_username.getText().toString().trim());
			break;
		case R.id.tv_reg:
			Log.i(TAG, "进入注册页面");
			intent = new Intent(this, RegisterActivity.class);
			break;

		}
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * 执行登录
	 */
	private void doLogin() {
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// The username is checked first, so with both fields empty only the username tip shows,
		// and no request is sent while either is empty.
		if (TextUtils.isEmpty(username)) {
			AnimationUtil.tip(et_username, "用户名不能为空", context);
		} else if (TextUtils.isEmpty(password)) {
			AnimationUtil.tip(et_password, "密码不能为空", context);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter(Constant.LOGIN, Constant.LOGIN_VALUE);
			params.addBodyParameter(Constant.MOBILE, username);
			params.addBodyParameter(Constant.PASSWORD, password);
			HttpTool.requestData(context, params, Config.SERVERURL,
					LoginActivity.this);
		}

	}

	@Override
	public void onSuccess(String message) {
		Log.i(TAG, message);
		try {
			JSONObject jObject = new JSONObject(message);
			// The cast throws ClassCastException if status is not a JSON string; that, malformed
			// JSON or a missing key all land in the catch below, which prints the trace without
			// telling the user.
			String status = (String) jObject.get(Constant.STATUS);
			if ("success".equals(status)) {
				Log.i(TAG, "登录成功");
				JSONObject data = (JSONObject) jObject.get(Constant.DATA);
				WHBApplication app = WHBApplication.getmInstance();
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setUser_sign(data.getString(Constant.USER_SIGN));
				app.setLoginInfo(loginInfo);
				// The sign is kept both in memory for this session and in preferences, where
				// onCreate looks for it on the next launch.
				sp.edit()
						.putString(Constant.USER_SIGN,
								data.getString(Constant.USER_SIGN)).commit();
				sp.edit().putBoolean(Constant.IS_AUTO_LOGIN, isChecked)
						.commit();
				Intent intent = new Intent(LoginActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();

			} else {
				// Any status other than "success" shows the server's message and leaves the form
				// open for another try.
				String mes = jObject.getString(Constant.MESSAGE);
				ToastUtil.showToast(context, mes);
				Log.i(TAG, mes);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
