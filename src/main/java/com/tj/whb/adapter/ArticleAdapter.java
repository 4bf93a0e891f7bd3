/*
 * Binds article items to rows showing a cover image loaded from its URL, the title, and a date
 * formatted from a seconds timestamp. Rows are recycled through a HolderView stored in the view
 * tag.
 */
package com.tj.whb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.R;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.ArticleListInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 文章适配器
 * 
 */
public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArticleListInfo> articleInfo;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public ArticleAdapter(Context context, ArrayList<ArticleListInfo> articleInfo) {
		this.context = context;
		this.articleInfo = articleInfo;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, and getItem returns null for it.
		return articleInfo == null ? 0 : articleInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return articleInfo == null ? null : articleInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Only new rows are inflated and searched for children.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_article, null);
			holderView = new HolderView();

			holderView.img = (ImageView) convertView
					.findViewById(R.id.iv_article_img);
			holderView.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holderView.date = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		imageLoader.displayImage(articleInfo.get(position).getFile_url(),
				holderView.img);
		holderView.title.setText(articleInfo.get(position).getTitle());
		// 转换日期格式（秒级时间戳转为年-月-日）
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long time = Long.valueOf(articleInfo.get(position).getAdd_time());

		Calendar calendar = Calendar.getInstance();
		// Seconds become milliseconds, e.g. add_time "86400" becomes 86400000 ms, one day after
		// the epoch, shown as yyyy-MM-dd.
		calendar.setTimeInMillis(time * 1000);
		holderView.date.setText(formatter.format(calendar.getTime()));
		return convertView;
	}

	private class HolderView {
		private ImageView img;
		private TextView date, title;
	}
}
