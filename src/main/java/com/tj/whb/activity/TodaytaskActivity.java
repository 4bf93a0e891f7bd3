/*
 * Shows the today's-task summary. Creation sends one sign_task query with the token and the
 * current user's sign. A SUCCESS reply fills in the sign-in day count and the unfinished-task
 * count. The Activity is both the click listener for the two rows and the HTTP callback, so
 * replies come back to onSuccess.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 工作类：今日任务
 * 
 */
public class TodaytaskActivity extends BaseActivity implements View.OnClickListener,
		HttpDataImp {
	public static final String TAG = "TodaytaskActivity";
	private TextView tv_sign, tv_task_count;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_todayt_ask);
		init();
	}

	private void init() {
		// Set before sendRequest, which hands it to HttpTool, and before any click uses it to
		// start an activity.
		context = this;
		setTitleText("今日任务");
		setLeftLayoutVisible(true);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_task_count = (TextView) findViewById(R.id.tv_task_count);
		findViewById(R.id.rl_today_task).setOnClickListener(this);
		findViewById(R.id.rl_pass_task).setOnClickListener(this);
		sendRequest();
	}

	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("myinfo", "sign_task");
		params.addBodyParameter(Constant.USER_SIGN,
				WHBApplication.getUserSign());
		HttpTool.requestData(context, params, Config.SERVERURL, this, true);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		try {
			JSONObject jObject = new JSONObject(json);
			// Any other status leaves both labels unchanged. A reply missing status, data,
			// sign_number or notf throws JSONException, which is only printed.
			if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				String signNumber = dObject.getString("sign_number");
				String notf = dObject.getString("notf");
				// e.g. sign_number "5" and notf "2" show as "5天" and "2次".
				tv_sign.setText(signNumber + "天");
				tv_task_count.setText(notf + "次");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_today_task:
			Log.i(TAG, "今日任务");
			intent = new Intent(context, TodayTaskListActivity.class);
			break;
		case R.id.rl_pass_task:
			Log.i(TAG, "以往任务");
			intent = new Intent(context, PastTaskListActivity.class);
			break;

		default:
			break;
		}

		// Stays null for any other view id, so nothing is started.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

}
