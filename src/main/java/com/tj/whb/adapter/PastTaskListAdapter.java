/*
 * Lists past tasks as a title plus the add date, formatted as yyyy-MM-dd from the seconds
 * timestamp in add_time. Rows are reused, but their child views are looked up again on each call,
 * and a null list shows nothing.
 */
package com.tj.whb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;
import com.tj.whb.bean.ArticleListInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 以往任务适配器
 */
public class PastTaskListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArticleListInfo> data;

	public PastTaskListAdapter(Context context, ArrayList<ArticleListInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pass_task, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView date = (TextView) convertView.findViewById(R.id.tv_date);
		title.setText(data.get(position).getTitle());
		// add_time is in seconds, so it is multiplied by 1000 to give Date its milliseconds and
		// then formatted in the device's default time zone. A non-numeric value makes Long.valueOf
		// throw NumberFormatException, and a new formatter is made for each row.
		date.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(Long.valueOf(data.get(position).getAdd_time()) * 1000)));
		return convertView;
	}
}
