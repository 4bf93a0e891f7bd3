/*
 * Fills a grid with six fixed menu entries, each an icon and a name. Both are chosen once in the
 * constructor from the role. Role "3" and any other role differ only in the fifth entry. Each
 * getView call inflates a new cell for its position.
 */
package com.tj.whb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.whb.activity.R;

/**
 * @ClassName: MyWuLinAdapter
 * @Description: 我的无邻gridView适配器
 * 
 */
public class MyWuLinAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Parallel arrays: the name and icon for a cell share one index, and names sets the count.
	 */
	private String[] names;
	private int[] imgId;

	public MyWuLinAdapter(Context context, String role) {
		this.context = context;
		// Only the exact text "3" takes this set; any other role, null included, gets the other
		// fifth entry and its icon.
		if ("3".equals(role)) {
			names = new String[] { "今日任务", "分享内容", "商品管理", "订单管理", "团队管理",
					"公告通知" };
			imgId = new int[] { R.drawable.nav1, R.drawable.nav2,
					R.drawable.nav3, R.drawable.nav4, R.drawable.nav5,
					R.drawable.nav6 };
		} else {
			names = new String[] { "今日任务", "分享内容", "商品管理", "订单管理", "出师创业",
					"公告通知" };
			imgId = new int[] { R.drawable.nav1, R.drawable.nav2,
					R.drawable.nav3, R.drawable.nav4, R.drawable.nav5_1,
					R.drawable.nav6 };
		}
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is kept, so callers can go only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call rather than reusing convertView.
		RelativeLayout contentView = (RelativeLayout) View.inflate(context,
				R.layout.item_my_wulin, null);
		TextView tv_item = (TextView) contentView.findViewById(R.id.tv_item);
		ImageView iv_item = (ImageView) contentView.findViewById(R.id.iv_item);

		iv_item.setImageResource(imgId[position]);
		tv_item.setText(names[position]);

		return contentView;
	}
}
