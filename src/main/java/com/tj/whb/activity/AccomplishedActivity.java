/*
 * Lists the tasks completed on one day. onCreate captures the current time in calendar. init then
 * formats that day twice, compactly into the date field for the request and with dashes for the
 * button label, and requests the list at once. Picking a day in the DatePickerDialog overwrites
 * date and requests again. onSuccess parses each reply with Gson and swaps in a fresh
 * AccomplishedAdapter.
 */
package com.tj.whb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.AccomplishedAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Accomplished;
import com.tj.whb.bean.AccomplishedTaskMsg;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/** 已完成任务情况 */
public class AccomplishedActivity extends BaseActivity implements
		View.OnClickListener, HttpDataImp {

	private static final String TAG = "AccomplishedActivity";
	private Context context;
	private ListView list;
	private Button btn_date;// 选择时间

	/**
	 * Holds the year followed by a two-digit month and a two-digit day with no separators, in the
	 * form posted to the server.
	 */
	private String date;// 查询日期
	private Calendar calendar;

	private AccomplishedAdapter adapter;
	private List<AccomplishedTaskMsg> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_accomplished);
		context = this;
		calendar = Calendar.getInstance();
		init();
	}

	private void init() {
		setTitleText("任务完成情况");
		setLeftLayoutVisible(true);
		list = (ListView) findViewById(R.id.list);
		// selectDate has to run first, because it fills the date field that sendRequest posts.
		selectDate();
		sendRequest();

	}

	// 选择时间
	private void selectDate() {
		btn_date = (Button) findViewById(R.id.btn_date);
		btn_date.setOnClickListener(this);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added: index 2 becomes 3 and is then padded to 03.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		date = year + dateFormat(month) + dateFormat(day);
		String defaultDate = year + "-" + dateFormat(month) + "-"
				+ dateFormat(day);
		btn_date.setText(defaultDate);
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 gives 07 while 12 stays 12.
	 */
	private String dateFormat(int date) {
		String result;
		if (date < 10) {
			result = "0" + date;
		} else {
			result = "" + date;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_date:
			DatePickerDialog dateDialog = new DatePickerDialog(context,
					AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker startDatePicker,
								int year, int month, int day) {
							// The picker month is also zero-based. The field is updated before
							// sendRequest because the request reads it, while the local date below
							// only builds the dashed label.
							date = year + dateFormat(month + 1)
									+ dateFormat(day);
							sendRequest();
							String date = year + "-" + dateFormat(month + 1)
									+ "-" + dateFormat(day);
							btn_date.setText(date);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar.get(Calendar.DATE),
					true);
			dateDialog.show();
			break;

		default:
			break;
		}
	}

	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "member_task_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("date", date);
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Accomplished accomplished = gson.fromJson(json, Accomplished.class);
		// On success, each reply replaces the adapter with a new one over the returned task list.
		// Otherwise the server message is shown and the old list stays.
		if (Constant.SUCCESS.equals(accomplished.getStatus())) {
			data = accomplished.getData().getTaskmsg();
			adapter = new AccomplishedAdapter(context, data);
			list.setAdapter(adapter);
		}else{
			ToastUtil.showToast(context, accomplished.getMessage());
		}

	}

}
