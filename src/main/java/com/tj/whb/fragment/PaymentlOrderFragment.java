/*
 * Loads the current user's orders with status "2" and shows them in a ListView through
 * OrderParentAdapter. The list, adapter and activity are static, so the static
 * notifyDataSetChanged can reload without an instance. Each onCreate and initView overwrites them,
 * so they point to the most recent instance. Reloading this way also posts
 * OrderRefreshEvent("RefreshAllOrder") to other subscribers.
 */
package com.tj.whb.fragment;

import android.app.Activity;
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

public class PaymentlOrderFragment extends Fragment {

	private static final String TAG = "PaymentlOrderFragment";
	private View view;
	/**
	 * Shared by every instance; notifyDataSetChanged needs initView to have run at least once so
	 * that lv_parent and context are set.
	 */
	private static OrderParentAdapter adapter;
	private static ListView lv_parent;
	private static Activity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is detached from its previous parent before reuse, because a View can
		// have only one parent.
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
	private static void sendHttpRequest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);//token验证
		params.addBodyParameter("order", "orderlist");
		params.addBodyParameter("status", "2");//状态
		// Asks for up to 1000 orders in a single request.
		params.addBodyParameter("size", "1000");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		
		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				Log.i(TAG, json);
				try {
					new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				Order order = gson.fromJson(json, Order.class);
				if (order.getStatus().equals(Constant.SUCCESS)) {
					ArrayList<OrderList> orderlist = order.getData().getOrderlist();
					// Each successful response builds a new adapter, replacing the whole list.
					adapter = new OrderParentAdapter(context,orderlist);
					lv_parent.setAdapter(adapter);
				}else{
					ToastUtil.showToast(context, order.getMessage());
				}
			}
		},false);
	}

	/**
	 * Stores position in the arguments under "position".
	 */
	public static PaymentlOrderFragment newInstance(int position){
		PaymentlOrderFragment fragment = new PaymentlOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 数据发生变化，刷新数据
	 */
	public static void notifyDataSetChanged(){
		sendHttpRequest();
		// Tells subscribers listening for "RefreshAllOrder" to reload their list too.
		EventBus.getDefault().post(new OrderRefreshEvent("RefreshAllOrder"));
	}
}
