/*
 * Shows the shop's goods categories in a grid and routes the user onward from it. Creation
 * registers with EventBus, then posts a shop-list request and passes the activity itself as the
 * callback. onSuccess parses the reply with Gson and binds it to the grid. The data list is shared
 * state: the adapter displays it, and GridListener indexes into it by position, so tapping a
 * category opens GoodsListActivity with that entry's id. The search button opens
 * GoodsSearchActivity instead, and any GoodsActivityCancelEven posted on the default bus closes
 * this screen.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.GoodsManagerAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.bean.GoodsManager;
import com.tj.whb.bean.GoodsManagerData;
import com.tj.whb.even.GoodsActivityCancelEven;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 商品管理activity
 * 
 */
public class GoodsManagerActivity extends BaseActivity implements HttpDataImp {
	public static final String TAG = "GoodsManagerActivity";
	private Context context;
	private EditText et_search;
	private GridView gv_goods;
	private GoodsManagerAdapter adapter;
	private ArrayList<GoodsManagerData> data;
	private GridListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_goods_manager);
		// Registered before init so a cancel event is received for the whole life of the screen;
		// onDestroy unregisters so the bus no longer delivers to this activity.
		EventBus.getDefault().register(this);
		init();
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus for each posted GoodsActivityCancelEven; it only closes this screen.
	 */
	public void onEvent(GoodsActivityCancelEven event) {
		finish();
	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		setTitleText("商品管理");
		setLeftLayoutVisible(true);
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.SHOPLIST, Constant.SHOPLIST_VALUE);
		// Passing this makes onSuccess the handler for the shop-list reply.
		HttpTool.requestData(context, params, Config.SERVERURL, this);
		gv_goods = (GridView) findViewById(R.id.gv_goods);
		et_search = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						search();

					}
				});

	}

	/**
	 * 搜索
	 */
	private void search() {
		String keyWord = et_search.getText().toString().trim();
		Intent intent = new Intent(context, GoodsSearchActivity.class);
		// "-1" goes out as the CommodityList extra, which GoodsSearchActivity forwards unchanged
		// as the CommodityList request field; the keyword may be empty after trimming.
		intent.putExtra("CommodityList", "-1");
		intent.putExtra("keyWord", keyWord);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String message) {
		Log.i(TAG, message);
		Gson gson = new Gson();
		GoodsManager goodsManager = gson.fromJson(message, GoodsManager.class);
		// On any other status the server's message is toasted, and the grid keeps whatever it
		// showed before.
		if (goodsManager.getStatus().equals(Constant.SUCCESS)) {
			// data is replaced before the new adapter and listener are attached, so positions from
			// the new adapter index the same list.
			data = goodsManager.getData();
			adapter = new GoodsManagerAdapter(context, data);
			gv_goods.setAdapter(adapter);
			listener = new GridListener();
			gv_goods.setOnItemClickListener(listener);
		} else {
			ToastUtil.showToast(context, goodsManager.getMessage());
		}

	}

	/**
	 * 条目点击监听
	 * 
	 */
	private class GridListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, GoodsListActivity.class);
			// The grid position maps one-to-one onto data because the adapter was built from this
			// list.
			intent.putExtra(Constant.GOODS_ID, data.get(position).getId());
			context.startActivity(intent);
		}
	}
}
