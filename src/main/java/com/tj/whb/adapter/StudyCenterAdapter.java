/*
 * Lists four fixed study-center entries, each row binding an icon, a title and a description from
 * three parallel arrays filled in the constructor. Rows are recycled through a holder stored in
 * the view tag, so each bind only sets the image and the texts.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.whb.activity.R;

/**
 * 学习中心适配器
 */
public class StudyCenterAdapter extends BaseAdapter {
	private String[] names;
	private String[] desc;
	private int[] imgId;
	private Context context;

	public StudyCenterAdapter(Context context) {
		this.context = context;
		// names, desc and imgId are read with the same position, so they must keep equal length;
		// getCount follows names, giving 4 rows.
		names = new String[] { "最新资讯", "干货分享", "微商课程", "我的收藏" };
		desc = new String[] { "汇集行业最新资讯，实时行业最新情况", "源于微商大咖，分享实操经验", "实战+系统+经验，让你蜕变成就电商事业", "点点滴滴，源之于收藏好的经验" };
		imgId = new int[] {R.drawable.zx1, R.drawable.zx2, R.drawable.zx3, R.drawable.zx4  };
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return nothing useful, so callers identify a row by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_study_center, null);
			holder = new HolderView();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_decs);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.img.setImageResource(imgId[position]);
		holder.name.setText(names[position]);
		holder.desc.setText(desc[position]);
		return convertView;
	}

	private class HolderView {
		private ImageView img;
		private TextView name;
		private TextView desc;
	}
}
