/*
 * Shows sales figures for a date range. On creation both the start and end dates default to today,
 * a request is posted, and the reply fills an income label and a list. Each date picker writes its
 * day into startDate or endDate and immediately re-sends the request, and every successful reply
 * replaces the list. Dates go to the server as yyyyMMdd strings and appear on the buttons as
 * yyyy-MM-dd. Tapping a row opens the per-user detail screen with that row's name and id.
 */
package com.tj.whb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.SalesDataAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Sales;
import com.tj.whb.bean.SalesInfo;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 销售数据
 * 
 */
public class SalesDataActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SalesDataActivity";
	private Context context;
	/**
	 * Captured once in onCreate, so both pickers always open at the creation-time date rather than
	 * at the last picked date.
	 */
	private Calendar calendar;
	private Button btn_start, btn_end;
	private TextView tv_my_income;
	private ListView list;
	private SalesDataAdapter adapter;
	/**
	 * Kept so the row click listener can look up the tapped row by position; it is replaced on
	 * each successful reply.
	 */
	private List<SalesInfo> data;
	private String startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_sales_data);
		calendar = Calendar.getInstance();
		init();
	}

	private void init() {
		context = this;
		setTitleText("销售数据");
		setLeftLayoutVisible(true);
		tv_my_income = (TextView) findViewById(R.id.tv_my_income);
		selectDate();
		list = (ListView) findViewById(R.id.list);
		salesData();
	}

	/** 选择日期 */
	private void selectDate() {
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_end = (Button) findViewById(R.id.btn_end);
		btn_start.setOnClickListener(this);
		btn_end.setOnClickListener(this);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1: January is 0, becomes 1 and is shown as
		// "01".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + dateFormat(month) + "-" + dateFormat(day);
		// Server form joins the year, two-digit month and two-digit day with no separators, so
		// month 3 and day 7 end in "0307"; both ends start equal, so the first query covers one
		// day.
		startDate = endDate = year + "" + dateFormat(month) + ""
				+ dateFormat(day) + "";
		btn_start.setText(date);
		btn_end.setText(date);
	}

	/** 将1-9的日期加个前缀0 */
	private String dateFormat(int date) {
		// Pads only single digits: 7 gives "07", 12 gives "12"; the 0 + "" makes the expression
		// string concatenation, so the result is the text "07" and not a numeric sum.
		return date < 10 ? 0 + "" + date : date + "";
	}

	private void salesData() {
		// Builds a fresh parameter set from the current startDate and endDate each time, so it
		// must run after those fields are updated.
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("member", "sales_data");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("sdate", startDate);
		params.addBodyParameter("edate", endDate);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new SalesDataImp());
	}

	private class SalesDataImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			Gson gson = new Gson();
			Sales sales = gson.fromJson(json, Sales.class);
			// On a non-success status only the server message is toasted; the previous income and
			// list stay on screen.
			if (Constant.SUCCESS.equals(sales.getStatus())) {
				tv_my_income.setText("￥" + sales.getData().getBoss_income());// 我的收入
				data = sales.getData().getInfo();
				adapter = new SalesDataAdapter(context, data);
				list.setAdapter(adapter);
				// The listener indexes data by position, so it relies on data being the list just
				// given to the adapter.
				list.setOnItemClickListener(new MyListener());
			} else {
				ToastUtil.showToast(context, sales.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker startDatePicker, int year,
						int month, int day) {
					// onDateSet delivers a zero-based month like Calendar does, so +1 is applied
					// again before formatting.
					startDate = year + "" + dateFormat(month + 1) + ""
							+ dateFormat(day);
					// The request goes out before the button text changes; both use the same
					// picked values.
					salesData();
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
					salesData();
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

	/** 跳转到销售详情页面 */
	private class MyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The extras "userName" and "userId" are the keys SalseDetailActivity reads for its
			// title and its request.
			Intent intent = new Intent(context, SalseDetailActivity.class);
			intent.putExtra("userName", data.get(position).getUname());
			intent.putExtra("userId", data.get(position).getUser_id());
			startActivity(intent);
		}
	}
}
