/*
 * Daily sign-in screen that shows today's date, a week header and a calendar of signed days. On
 * start, checkSign asks the server for past sign-ins, and CheckedSignImp rebuilds the calendar
 * from their sign_time strings. The sign button posts a sign request; on success SignImp adds
 * today to both lists, redraws the calendar and shows a tip dialog. A background thread waits two
 * seconds, closes the dialog and messages mHandler, which bumps the cached sign count and moves on
 * to TodaytaskActivity.
 */
package com.tj.whb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.CalenderAdapter;
import com.tj.whb.adapter.WeekAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.AllSign;
import com.tj.whb.bean.SignData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.DateUtil;
import com.tj.whb.utils.ToastUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * @Document 每日签到
 * 
 */
public class EverydaySignActivity extends BaseActivity {

	public static final String TAG = "EverydaySignActivity";
	private Context context;
	private WHBApplication app;
	private TextView tv_date;
	private GridView gv_week;
	private GridView gv_calender;
	private Button btn_sign;
	private WeekAdapter weekAdapter;
	private CalenderAdapter calenderAdapter;

	/**
	 * The array holds the sign beans, and the linked list holds their sign_time strings for
	 * CalenderAdapter; CheckedSignImp replaces both.
	 */
	private ArrayList<AllSign> allSignArray = new ArrayList<AllSign>();
	private LinkedList<String> allSignLinked = new LinkedList<String>();

	protected static final int SUCCESS_SIGN = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_SIGN:
				// Raises the cached count by one, e.g. 4 becomes 5, so other screens see the new
				// sign without reloading.
				app.getUserInfo().setSign_number(
						app.getUserInfo().getSign_number() + 1);
				Intent intent = new Intent(EverydaySignActivity.this,
						TodaytaskActivity.class);
				startActivity(intent);
				// Finishing means Back from TodaytaskActivity does not return to this screen.
				EverydaySignActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_everyday_sign);
		init();
	}

	private void init() {
		context = this;
		app = (WHBApplication) getApplicationContext();

		setTitleText("每日签到");
		setLeftLayoutVisible(true);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText(DateUtil.getDate());

		gv_week = (GridView) findViewById(R.id.gv_week);
		weekAdapter = new WeekAdapter(context);
		gv_week.setAdapter(weekAdapter);

		gv_calender = (GridView) findViewById(R.id.gv_calender);
		// Starts with a null list; it is replaced once CheckedSignImp answers.
		calenderAdapter = new CalenderAdapter(context, null);
		gv_calender.setAdapter(calenderAdapter);

		checkSign();

		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(new BtnListener());
	}

	/**
	 * 检测用户是否已经签到
	 */
	private void checkSign() {
		RequestParams params = new RequestParams();
		// 添加固定参数
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		// CHECK_USIGN queries the sign history, whereas BtnListener sends USIGN to sign.
		params.addBodyParameter(Constant.SIGN, Constant.CHECK_USIGN);
		params.addBodyParameter(Constant.USER_SIGN, WHBApplication.getUserSign());

		HttpTool.requestData(context, params, Config.SERVERURL,
				new CheckedSignImp());
	}

	/**
	 * 显示dialog, 2秒钟后自动消失
	 */
	private void showDialog(Context context) {

		// The dialog cannot be cancelled, so only the timer thread closes it.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		ImageView view = (ImageView) View
				.inflate(context, R.layout.dialog_tip, null);
		view.setImageResource(R.drawable.qdcg_hx);
		dialog.setView(view, 0, 0, 0, 0);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		window.getAttributes().alpha = 0.6f;
		dialog.setCancelable(false);

		new Thread() {

			@Override
			public void run() {
				// Sleeps 2000 ms off the main thread so the dialog stays visible for about two
				// seconds.
				SystemClock.sleep(2000);
				// If the dialog is no longer showing, no message is sent and no navigation
				// happens.
				if (dialog.isShowing()) {
					dialog.dismiss();
					Message msg = new Message();
					msg.what = SUCCESS_SIGN;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
		dialog.show();
	}

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			RequestParams params = new RequestParams();
			// 添加固定参数
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			// Each tap sends a new sign request; the server's status decides whether it counts.
			params.addBodyParameter(Constant.SIGN, Constant.USIGN);
			params.addBodyParameter(Constant.USER_SIGN, WHBApplication.getUserSign());

			HttpTool.requestData(context, params, Config.SERVERURL,
					new SignImp());
		}
	}

	private class SignImp implements HttpDataImp {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				String status = jObject.getString(Constant.STATUS);
				if (status.equals(Constant.SUCCESS)) {
					Date date = new Date();
					// Today's entry is formatted as an eight-digit year-month-day string and
					// placed beside the server's sign_time values.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String dataStr = sdf.format(date);
					// 日历添加
					AllSign todaySign = new AllSign();
					todaySign.setSign_time(dataStr);
					// allSignArray and allSignLinked are filled by CheckedSignImp; if the check
					// failed they are still empty.
					allSignArray.add(todaySign);
					allSignLinked.add(dataStr);
					// A new adapter is built rather than notified, because the list reference it
					// holds may be a different one.
					calenderAdapter = new CalenderAdapter(context,
							allSignLinked);
					gv_calender.setAdapter(calenderAdapter);
					showDialog(context);
				} else {
					String message = jObject.getString(Constant.MESSAGE);
					ToastUtil.showToast(context, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class CheckedSignImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				String status = jObject.getString(Constant.STATUS);
				if (status.equals(Constant.SUCCESS)) {
					String data = jObject.getString(Constant.DATA);
					Gson gson = new Gson();
					SignData signData = gson.fromJson(data, SignData.class);
					// The server's list replaces the local one in order, so three returned entries
					// yield three strings in allSignLinked.
					allSignArray = signData.getAllsign();
					allSignLinked = new LinkedList<String>();
					for (int i = 0; i < allSignArray.size(); i++) {
						allSignLinked.add(allSignArray.get(i).getSign_time());
					}
					calenderAdapter = new CalenderAdapter(context, allSignLinked);
					gv_calender.setAdapter(calenderAdapter);

				} else {
					String message = jObject.getString(Constant.MESSAGE);
					// The failure message is URL-decoded with Constant.CHARSET here, which SignImp
					// does not do.
					message = URLDecoder.decode(message, Constant.CHARSET);
					ToastUtil.showToast(context, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
