/*
 * Shows one user's orders over a date range, together with a turnover total. The user id and title
 * come from intent extras set by the sales list screen, and both ends of the range start at today.
 * Each picked date updates startDate or endDate and re-sends the order-list request. The activity
 * itself handles the reply in onSuccess, which rebuilds the list adapter and the total. Dates go
 * to the server as yyyyMMdd and appear on the buttons as yyyy-MM-dd.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.SalseDetailParentAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Order;
import com.tj.whb.bean.OrderList;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 销售详情
 */
public class SalseDetailActivity extends BaseActivity implements
		HttpDataImp, View.OnClickListener {
	private static final String TAG = "SalseDetailActivity";
	// 滑动的父列表
	private ListView lv_parent;
	/**
	 * Replaced as a whole on each successful reply; a failed reply leaves it as it was.
	 */
	private ArrayList<OrderList> data;
	private SalseDetailParentAdapter adapter;
	// 用户id
	private String userId;
	private Calendar calendar;
	private Context context;
	private TextView tv_complish_sum;
	private Button btn_start, btn_end;
	private String startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_salse_detail);
		context = this;
		calendar = Calendar.getInstance();
		init();
	}

	/** 初始化 */
	private void init() {
		// getStringExtra returns null when the extra is absent; the value is sent as user_id in
		// every request without a check.
		userId = getIntent().getStringExtra("userId");
		setTitleText(getIntent().getStringExtra("userName"));
		setLeftLayoutVisible(true);
		lv_parent = (ListView) findViewById(R.id.lv_parent);
		tv_complish_sum = (TextView) findViewById(R.id.tv_complish_sum);
		selectDate();
		sendRequest();
	}

	/** 选择日期 */
	private void selectDate() {
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_start.setOnClickListener(this);
		btn_end.setOnClickListener(this);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + dateFormat(month) + "-" + dateFormat(day);
		// Both ends default to today, so the first request covers a single day; month 3, day 7 end
		// in "0307" here and in "03-07" on the buttons.
		startDate = endDate = year + "" + dateFormat(month) + ""
				+ dateFormat(day) + "";
		btn_start.setText(date);
		btn_end.setText(date);
	}

	/** 将1-9的日期加个前缀0 */
	private String dateFormat(int date) {
		// Two-digit padding for months and days: 5 gives "05", 11 gives "11".
		return date < 10 ? 0 + "" + date : date + "";
	}

	private void sendRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "orderlist");
		// A fixed status value is sent with every request; only the dates and the user id vary
		// between calls.
		params.addBodyParameter("status", "6");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("sdate", startDate);
		params.addBodyParameter("edate", endDate);
		// Passing this makes onSuccess below the reply handler.
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Order order = gson.fromJson(json, Order.class);
		// On failure only the server message is toasted; the previous list and total remain
		// visible.
		if (Constant.SUCCESS.equals(order.getStatus())) {
			data = order.getData().getOrderlist();
			adapter = new SalseDetailParentAdapter(context, data);
			lv_parent.setAdapter(adapter);
			tv_complish_sum.setText("￥" + order.getData().getTurnover());
		} else {
			ToastUtil.showToast(context, order.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// The picker opens at the date captured in onCreate, not at the start date currently
			// shown on the button.
			new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker startDatePicker, int year,
						int month, int day) {
					// The picker's month is zero-based, so +1 before formatting, matching the
					// format used in selectDate.
					startDate = year + "" + dateFormat(month + 1) + ""
							+ dateFormat(day);
					// The request is re-sent right after the field changes, so the list follows
					// each new pick.
					sendRequest();
					String date = year + "-" + dateFormat(month + 1) + "-"
							+ dateFormat(day);
					btn_start.setText(date);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true).show();
			break;
		case R.id.btn_end:
			new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker startDatePicker, int year,
						int month, int day) {
					endDate = year + "" + dateFormat(month + 1) + ""
							+ dateFormat(day);
					sendRequest();
					String date = year + "-" + dateFormat(month + 1) + "-"
							+ dateFormat(day);
					btn_end.setText(date);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true).show();
			break;
		default:
			break;
		}
		
	}
}
