/*
 * Reuses GoodsSearchActivity as a category listing by copying the Constant.GOODS_ID extra into
 * "CommodityList" before super.onCreate reads the intent.
 */
package com.tj.whb.activity;

import android.os.Bundle;

import com.tj.whb.utils.Constant;

/**
 * 某一分类的商品列表：与搜索结果同一页面，以分类id查询
 */
public class GoodsListActivity extends GoodsSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("CommodityList",
				getIntent().getStringExtra(Constant.GOODS_ID));
		super.onCreate(savedInstanceState);
	}
}
