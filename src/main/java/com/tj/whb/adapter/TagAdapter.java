/*
 * Adapter for tag labels that keeps its own list, which grows only through onlyAddAll, and shows
 * the String.valueOf text of each item in a freshly inflated tag view.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签的适配器：每项一个标签文字
 */
public class TagAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final List<T> mDataList = new ArrayList<T>();

	public TagAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new view.
		View view = View.inflate(mContext, R.layout.item_tag, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_tag);
		// String.valueOf turns a null item into the text "null".
		textView.setText(String.valueOf(mDataList.get(position)));
		return view;
	}

	/**
	 * Appends the items, keeping duplicates and never clearing earlier ones, then refreshes the
	 * view.
	 */
	public void onlyAddAll(List<T> datas) {
		mDataList.addAll(datas);
		notifyDataSetChanged();
	}
}
