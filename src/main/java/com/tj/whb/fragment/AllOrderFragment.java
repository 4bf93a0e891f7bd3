/*
 * Loads the orders requested with status "1" from the server and shows them in a list. The view is
 * inflated once and kept, and the first inflation sends the request. The JSON reply is read with
 * Gson into an Order. On success, its order list gets a new OrderParentAdapter; otherwise the
 * server's message is shown as a toast. The fragment is on the EventBus from onCreate to
 * onDestroy, and an OrderRefreshEvent tagged "RefreshAllOrder" sends the same request again.
 */
package com.tj.whb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.OrderParentAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Order;
import com.tj.whb.bean.OrderList;
import com.tj.whb.even.OrderRefreshEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends Fragment implements HttpDataImp {
	private static final String TAG = "AllOrderFragment";

	private Context context;
	private View view;
	private ListView lv_parent;
	private OrderParentAdapter adapter;
	private ArrayList<OrderList> orderlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Registration here and unregistration in onDestroy cover the fragment's whole lifetime,
		// not just the time its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/*
	 * 事件接收
	 */
	public void onEvent(OrderRefreshEvent event) {
		// Only this exact tag triggers a reload; any other tag is ignored.
		if (event.getWhich().equals("RefreshAllOrder")) {
			sendHttpRequest();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is reused. A View can have only one parent, so it is detached from the
		// previous container before it is returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_all_order, container, false);
			// Must run after the view is assigned, because initView looks up the list inside it.
			initView();
		}
		return view;
	}

	private void initView() {
		lv_parent = (ListView) view.findViewById(R.id.lv_parent);
		sendHttpRequest();
	}

	/*
	 * 请求订单列表
	 */
	private void sendHttpRequest() {
		// 请求携带数据
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "orderlist");
		// The status value "1" is the only body field that differs from the delivery list, which
		// sends "3". The size "1000" asks for up to that many orders in one page.
		params.addBodyParameter("status", "1");
		params.addBodyParameter("size", "1000");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// 发送网络请求
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		try {
			// The parsed object is thrown away. A JSONException is only printed, and the Gson
			// parse below still runs.
			new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		Order order = gson.fromJson(json, Order.class);
		if (order.getStatus().equals(Constant.SUCCESS)) {
			orderlist = order.getData().getOrderlist();
			// Each successful reply builds a new adapter, replacing the whole list rather than
			// appending to it.
			adapter = new OrderParentAdapter(context, orderlist);
			lv_parent.setAdapter(adapter);
		} else {
			ToastUtil.showToast(context, order.getMessage());
		}
	}

	/**
	 * Puts the position into the arguments under the key "position"; nothing in this class reads
	 * it.
	 */
	public static AllOrderFragment newInstance(int position) {
		AllOrderFragment fragment = new AllOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

}
