/*
 * Sends user feedback to the server. The commit button trims the text and shows a tip instead of
 * sending when it is empty; otherwise it posts the jianyi request with the user sign. onSuccess
 * checks the status: success shows a thank-you toast and clears the field, anything else shows the
 * server message.
 */
package com.tj.whb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "AdviceActivity";
	private EditText et_advice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_advice);
		init();
	}

	private void init() {
		setTitleText("投诉与建议");
		setLeftLayoutVisible(true);
		et_advice = (EditText) findViewById(R.id.et_advice);
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String advice = et_advice.getText().toString().trim();
				// Whitespace-only input is trimmed to empty and blocked here, so no request is
				// sent.
				if (TextUtils.isEmpty(advice)) {
					AnimationUtil.tip(et_advice, "请输入您的意见", AdviceActivity.this);
				} else {
					sendRequest(advice);
				}
			}
		});
	}

	private void sendRequest(String advice) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("myinfo", "jianyi");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("content", advice);
		HttpTool.requestData(this, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		try {
			JSONObject jObject = new JSONObject(json);
			if (Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
				ToastUtil.showToast(AdviceActivity.this, "亲~您的留言已经成功提交！");
				// The field is cleared only on success, so a failed send keeps the text for
				// another try.
				et_advice.setText("");
			} else {
				ToastUtil.showToast(AdviceActivity.this, jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; no message is shown and the text stays.
			e.printStackTrace();
		}
	}
}
