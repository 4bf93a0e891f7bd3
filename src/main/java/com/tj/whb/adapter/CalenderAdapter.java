/*
 * Fills the sign-in calendar grid. days gives each cell's label and dates gives the key for that
 * same cell; a cell whose key appears in signs gets the signed-in background. Both lists are built
 * from Utils once per adapter.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;
import com.tj.whb.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 签到日历：当月每一天一格，已签到的日子做标记
 */
public class CalenderAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> signs;// 已签到的日期(yyyyMMdd)，可为null
	/**
	 * days and dates are parallel lists: days sets the cell count and labels, so dates needs an
	 * entry at every index of days.
	 */
	private ArrayList<String> days = Utils.getCalender();
	private ArrayList<String> dates = Utils.getTotalData();

	public CalenderAdapter(Context context, LinkedList<String> signs) {
		this.context = context;
		this.signs = signs;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_calender, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(days.get(position));
		// Keys are matched with String.equals, so they must be in the same form as the strings in
		// signs; a null signs list marks nothing.
		if (signs != null && signs.contains(dates.get(position))) {
			tv.setBackgroundResource(R.drawable.jrqd2);
		} else {
			// The background is cleared because a recycled cell may still carry the mark of an
			// earlier day.
			tv.setBackgroundResource(0);
		}
		return convertView;
	}
}
