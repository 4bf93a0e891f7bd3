/*
 * Lists today's tasks with one button per row. A finished task shows the hangup_task text on a
 * disabled button, and any other task shows commit_task on an enabled one. Every button shares the
 * listener given to the constructor and carries its row position as its tag, so the listener can
 * tell which task was clicked.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tj.whb.activity.R;
import com.tj.whb.bean.ArticleListInfo;

import java.util.ArrayList;

/**
 * 今日任务适配器：未完成的任务可提交，按钮的tag为位置
 */
public class TodayTaskListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArticleListInfo> data;
	private View.OnClickListener commitListener;

	public TodayTaskListAdapter(Context context, ArrayList<ArticleListInfo> data,
			View.OnClickListener commitListener) {
		this.context = context;
		this.data = data;
		this.commitListener = commitListener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_today_task, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_item_task);
		Button commit = (Button) convertView.findViewById(R.id.btn_commit);
		title.setText(data.get(position).getTitle());
		// Only the exact string "1" counts as finished; null or any other value leaves the button
		// enabled.
		boolean finished = "1".equals(data.get(position).getFinish());
		commit.setText(finished ? R.string.hangup_task : R.string.commit_task);
		commit.setEnabled(!finished);
		// The tag and listener are set again on every bind because a recycled row may have
		// belonged to another position.
		commit.setTag(position);
		commit.setOnClickListener(commitListener);
		return convertView;
	}
}
