/*
 * Shows six fixed share categories, each item pairing a name with an icon and a background shape
 * taken from three parallel arrays set up in the constructor. getView indexes all three arrays by
 * the same position.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.whb.activity.R;

public class ShareContentGeneralAdapter extends BaseAdapter {

	private String[] names;
	private int[] imgIds;
	private int[] backgroundIds;
	private Context context;

	public ShareContentGeneralAdapter(Context context) {
		this.context = context;
		// The three arrays must keep the same length and order: getCount uses names.length, so
		// position 5 reads the sixth entry of each, and a shorter array would throw on that index.
		names = new String[] { "产品知识", "健康知识", "生活常识", "中华文明", "家庭教育", "情感天地" };
		imgIds = new int[] { R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6 };
		backgroundIds = new int[] { R.drawable.shape_share_shop, R.drawable.shape_share_health, R.drawable.shape_share_life,
				R.drawable.shape_share_civilization, R.drawable.shape_share_education, R.drawable.shape_share_emotional };

	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is given, so callers must work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view and ignores the recycled one, so every bind allocates a
		// view.
		// 将对应的布局文件转成view对象
		View view = View.inflate(context, R.layout.item_share_content_general, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tag = (TextView) view.findViewById(R.id.tag);
		img.setImageResource(imgIds[position]);
		tag.setText(names[position]);
		view.setBackgroundResource(backgroundIds[position]);
		return view;
	}

}
