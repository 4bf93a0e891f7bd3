/*
 * Lists share-content tags, showing the getAttr() text of each ShareTagData in a row whose
 * TextView is looked up again on each bind. A null list gives no rows, and a row is reused when
 * the list view passes one back.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.whb.activity.R;
import com.tj.whb.bean.ShareTagData;

import java.util.List;

/**
 * 分享内容标签适配器
 */
public class ShareContentTagAdapter extends BaseAdapter {
	private Context context;
	private List<ShareTagData> data;

	public ShareContentTagAdapter(Context context, List<ShareTagData> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_share_content_tag, null);
		}
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(data.get(position).getAttr());
		return convertView;
	}
}
