/*
 * Loads the orders requested with status "3" and shows them through OrderParentAdapter. The view
 * is inflated once and cached, and the only request is sent on that first inflation. Nothing in
 * this class sends the request again. The reply is read with Gson into an Order. It either fills
 * the list or shows the server's message as a toast.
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
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import java.util.ArrayList;

public class DeliveryOrderFragment extends Fragment implements HttpDataImp{
	private static final String TAG = "DeliveryOrderFragment";
	
	private Context context;
	private View view;
	private ListView lv_parent;
	private OrderParentAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the cached view. It is detached from its old parent because a View can belong to
		// only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_all_order, container,
					false);
			initView();
		}
		return view;
	}
	
	private void initView() {
		// The list must be found before the request is sent, because onSuccess sets its adapter.
		lv_parent = (ListView) view.findViewById(R.id.lv_parent);
		sendHttpRequest();

	}
	
	/*
	 * 发送网络请求
	 */
	private void sendHttpRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "orderlist");
		// Only the status differs from the all-orders request ("1"); size "1000" fetches up to
		// that many orders at once.
		params.addBodyParameter("status", "3");
		params.addBodyParameter("size", "1000");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// The trailing false picks the five-argument overload of HttpTool.requestData.
		HttpTool.requestData(context, params, Config.SERVERURL, this, false);
	}
	
	/*
	 * 获取网络请求成功
	 */
	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Order order = gson.fromJson(json, Order.class);
		// A status other than Constant.SUCCESS leaves the current list unchanged and only shows
		// the server message.
		if(order.getStatus().equals(Constant.SUCCESS)){
			ArrayList<OrderList> orderlist = order.getData().getOrderlist();
			adapter = new OrderParentAdapter(context, orderlist);
			lv_parent.setAdapter(adapter);	
		}else{
			ToastUtil.showToast(context, order.getMessage());
		}
	}
	/**
	 * Puts the position into the arguments under the key "position" for the caller.
	 */
	public static DeliveryOrderFragment newInstance(int position) {
		DeliveryOrderFragment fragment = new DeliveryOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
}
