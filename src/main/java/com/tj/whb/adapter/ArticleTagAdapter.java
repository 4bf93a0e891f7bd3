/*
 * Reuses ArticleAdapter for ArticleTagInfo items, which are ArticleListInfo subclasses.
 */
package com.tj.whb.adapter;

import android.content.Context;

import com.tj.whb.bean.ArticleListInfo;
import com.tj.whb.bean.ArticleTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实战故事文章适配器，行与ArticleAdapter相同
 */
public class ArticleTagAdapter extends ArticleAdapter {

	public ArticleTagAdapter(Context context, List<ArticleTagInfo> data) {
		// A List<ArticleTagInfo> is not a List<ArticleListInfo>, so the items are copied into a
		// new list; later changes to data are not seen by the adapter.
		super(context, new ArrayList<ArticleListInfo>(data));
	}
}
