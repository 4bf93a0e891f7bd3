/*
 * Lists the goods that match a category and keyword passed in by the caller, and opens a detail
 * page for a tapped item. onCreate reads the CommodityList and keyWord extras into fields, then
 * search posts them with the token, with this activity as the callback. onSuccess unwraps the
 * goods list from the Gson-parsed reply, keeps it in data and binds it to the list view.
 * ItemClickListener reads the tapped entry from that same list to fill the detail intent.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.GoodsListAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.GoodsList;
import com.tj.whb.bean.GoodsListInfos;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 商品具体分类的页面
 * 
 */
public class GoodsSearchActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "GoodsSearchActivity";
	private Context context;
	private String commodityList;
	private String keyWord;
	private ListView lv_goods;
	private GoodsListAdapter adapter;
	private ArrayList<GoodsListInfos> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_goods_search);
		context = this;
		setTitleText("商品列表");
		setLeftLayoutVisible(true);
		// getStringExtra yields null when the caller left an extra out; GoodsManagerActivity sends
		// "-1" and the trimmed search text.
		commodityList = getIntent().getStringExtra("CommodityList");
		keyWord = getIntent().getStringExtra("keyWord");
		System.out.println("CommodityList:" + commodityList);
		System.out.println("keyWord:" + keyWord);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		search();

	}

	/**
	 * 服务器查询，并解析
	 */
	private void search() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		// The request field names differ from the extra names: the keyword travels as "keywords".
		params.addBodyParameter("CommodityList", commodityList);
		params.addBodyParameter("keywords", keyWord);
		HttpTool.requestData(context, params, Config.SERVERURL,
				GoodsSearchActivity.this);
	}

	@Override
	public void onSuccess(String message) {
		Log.i(TAG, message);
		Gson gson = new Gson();
		GoodsList goodsList = gson.fromJson(message, GoodsList.class);
		// Goods sit one level deeper than in GoodsManagerActivity's reply, under data then goods;
		// a failure only toasts the server message.
		if (goodsList.getStatus().equals(Constant.SUCCESS)) {
			data = goodsList.getData().getGoods();
			adapter = new GoodsListAdapter(context, data);
			lv_goods.setAdapter(adapter);
			lv_goods.setOnItemClickListener(new ItemClickListener());
		} else {
			ToastUtil.showToast(context, goodsList.getMessage());
		}

	}

	/**
	 * item点击监听
	 * 
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			// The detail page receives the url, thumbnail, name and goods id of the tapped row,
			// each read from data at the clicked position.
			intent.putExtra(Constant.URL, data.get(position).getUrl());
			intent.putExtra("goods_thumb", data.get(position).getGoods_thumb());
			intent.putExtra("title", data.get(position).getGoods_name());
			intent.putExtra("gid", data.get(position).getGoods_id());
			startActivity(intent);

		}

	}
}
