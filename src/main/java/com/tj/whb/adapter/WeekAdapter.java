/*
 * Supplies the seven weekday header cells of the sign-in calendar: index 0 is Sunday ("日") through
 * index 6 for Saturday ("六"). Recycled cells have their text rewritten.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;

/**
 * 签到日历的星期表头，从周日开始
 */
public class WeekAdapter extends BaseAdapter {
	private Context context;
	private String[] weeks = new String[] { "日", "一", "二", "三", "四", "五", "六" };

	public WeekAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return weeks.length;
	}

	@Override
	public Object getItem(int position) {
		return weeks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_week, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(weeks[position]);
		return convertView;
	}
}
