/*
 * Resets a password with two requests that share verifNet. getVerify requests a code for the
 * phone, stores the reply's VerifyCode and locks the request button for 60 seconds. The commit
 * click checks the typed code against verifNet on the device; only if they match and a password is
 * entered does alterPassword post the mobile, new password and code. The phone field can be
 * prefilled from the "phone" extra.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号、短信验证码、新密码
 */
public class RetrievePassword1Activity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_verification, et_password;
	private Button btn_receive;
	// 服务器返回的验证码
	private String verifNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_retrieve_password1);
		setTitleText("找回密码");
		setLeftLayoutVisible(true);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(getIntent().getStringExtra("phone"));
		et_verification = (EditText) findViewById(R.id.et_verification);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons check the phone first; an empty phone shows a tip on et_phone and nothing
		// is sent.
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AnimationUtil.tip(et_phone, "请输入手机号码", this);
		} else if (v.getId() == R.id.btn_receive) {
			getVerify(phone);
		} else if (!et_verification.getText().toString().trim().equals(verifNet)) {
			ToastUtil.showToast(this, "验证码有误");
		} else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			AnimationUtil.tip(et_password, "请输入密码", this);
		} else {
			alterPassword(phone, et_password.getText().toString().trim());
		}
	}

	private void getVerify(String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.VERIF, phone);
		HttpTool.requestData(this, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				try {
					// If the reply has no data.VerifyCode, the JSONException skips countdown and
					// the button stays usable.
					verifNet = new JSONObject(json).getJSONObject(Constant.DATA).getString("VerifyCode");
					countdown();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void countdown() {
		// The button stays unclickable until the timer's onFinish makes it clickable again.
		btn_receive.setClickable(false);
		// 60000 ms in all, ticking every 1000 ms; with 45999 ms left the integer division shows
		// "45s后重新获取".
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_receive.setText(millisUntilFinished / 1000 + "s后重新获取");
			}

			@Override
			public void onFinish() {
				btn_receive.setText("获取验证码");
				btn_receive.setClickable(true);
			}
		}.start();
	}

	private void alterPassword(String phone, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("alter_password", "1");
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("new_password", password);
		params.addBodyParameter("VerifyCode", et_verification.getText().toString().trim());
		HttpTool.requestData(this, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jObject = new JSONObject(json);
					// On success the screen closes; otherwise the server message is shown and the
					// form stays filled.
					if (Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
						ToastUtil.showToast(RetrievePassword1Activity.this, "密码已重置，请重新登录");
						finish();
					} else {
						ToastUtil.showToast(RetrievePassword1Activity.this, jObject.getString(Constant.MESSAGE));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
