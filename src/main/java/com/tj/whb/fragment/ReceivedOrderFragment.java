/*
 * Loads the current user's orders with status "4" and shows them in a ListView; the fragment
 * itself is the HTTP callback, through onSuccess. It is registered on EventBus from onCreate to
 * onDestroy. An OrderRefreshEvent tagged "RefreshReceivedOrder" makes it request again and post
 * "RefreshAllOrder" so the other list reloads. The root view is cached, so the first request runs
 * only once per instance.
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

public class ReceivedOrderFragment extends Fragment implements HttpDataImp {

	private static final String TAG = "ReceivedOrderFragment";
	private View view;
	private OrderParentAdapter adapter;
	private ListView lv_parent;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Events with any other tag are ignored, including the "RefreshAllOrder" event this method
	 * posts itself, so reposting does not loop.
	 */
	public void onEvent(OrderRefreshEvent orderRefreshEvent){
		if (orderRefreshEvent.getWhich().equals("RefreshReceivedOrder")) {
			sendHttpRequest();
			EventBus.getDefault().post(new OrderRefreshEvent("RefreshAllOrder"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is detached from its old parent first, because a View can be attached to
		// only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_all_order, container,false);
			initView();
		}
		return view;
	}
	
	private void initView() {
		lv_parent = (ListView) view.findViewById(R.id.lv_parent);
		sendHttpRequest();
	}
	/**
	 * 联网获取数据，并填充
	 */
	private void sendHttpRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);//token验证
		params.addBodyParameter("order", "orderlist");
		params.addBodyParameter("status", "4");//状态
		params.addBodyParameter("size", "1000");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		
		// Passing this routes the response to onSuccess below.
		HttpTool.requestData(context, params, Config.SERVERURL, this);
	}
	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Order order = gson.fromJson(json, Order.class);
		// On failure the server's message is shown as a toast, and the current list stays as it
		// is.
		if (order.getStatus().equals(Constant.SUCCESS)) {
			ArrayList<OrderList> orderlist = order.getData().getOrderlist();
			// A new adapter is built for each response, replacing the whole list.
			adapter = new OrderParentAdapter(context,orderlist);
			lv_parent.setAdapter(adapter);
		}else{
			ToastUtil.showToast(context, order.getMessage());
		}
	}

	/**
	 * Stores position in the arguments under "position".
	 */
	public static ReceivedOrderFragment newInstance(int position){
		ReceivedOrderFragment fragment = new ReceivedOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
}
