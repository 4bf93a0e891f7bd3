/*
 * Loads the user's refund_list from Config.SERVERURL once in onCreate. On success it shows the
 * reply's orderlist through RefundListAdapter in lv_parent, reusing the fragment_all_order layout;
 * any other status shows the server message instead. Nothing reloads the list, so it shows the
 * state from when the screen opened.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.RefundListAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Order;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

/**
 * 退款列表：申请过退款的订单商品
 */
public class RefundListActivity extends BaseActivity {
	private Context context;
	private ListView lv_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.fragment_all_order);
		context = this;
		setTitleText("退款");
		setLeftLayoutVisible(true);
		lv_parent = (ListView) findViewById(R.id.lv_parent);

		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "refund_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());

		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				Order order = new Gson().fromJson(json, Order.class);
				if (Constant.SUCCESS.equals(order.getStatus())) {
					// The adapter is set only on success; until then, and after a non-success
					// reply, the list stays empty.
					lv_parent.setAdapter(new RefundListAdapter(context, order.getData().getOrderlist()));
				} else {
					ToastUtil.showToast(context, order.getMessage());
				}
			}
		});
	}
}
