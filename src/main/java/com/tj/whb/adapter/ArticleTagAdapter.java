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
import com.tj.whb.bean.ArticleTagInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 实战故事文章适配器
 */
public class ArticleTagAdapter extends BaseAdapter {
	private Context context;
	private List<ArticleTagInfo> data;
	private ImageLoader imageLoader = WHBApplication.getImageLoader();

	public ArticleTagAdapter(Context context, List<ArticleTagInfo> data) {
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
			convertView = View.inflate(context, R.layout.item_article, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_article_img);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView date = (TextView) convertView.findViewById(R.id.tv_date);
		ArticleTagInfo info = data.get(position);
		imageLoader.displayImage(info.getFile_url(), img);
		title.setText(info.getTitle());
		// 秒级时间戳转为年-月-日
		date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(info.getAdd_time()) * 1000)));
		return convertView;
	}
}
