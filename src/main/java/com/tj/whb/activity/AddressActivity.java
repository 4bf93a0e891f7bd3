/*
 * Shows the user's address list, with a header button that opens the add-address screen. onCreate
 * loads the list with a loading dialog, and later onStart calls reload it without one, so an added
 * address appears on return. Each successful response replaces the adapter; any other status shows
 * the server message.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.AddressAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Address;
import com.tj.whb.bean.AddressData;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.SlideListView;

import java.util.List;

public class AddressActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "AddressActivity";
	private Context context;
	private SlideListView list;
	private List<AddressData> data;
	private AddressAdapter adapter;
	private boolean isInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_address);
		init();
		sendRequest(true);
		// Left false so the onStart that follows onCreate does not repeat the request just sent.
		isInit = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// True only on returns after the first start, for example back from AddAdddressActivity.
		if (isInit) {
			sendRequest(false);
		}
		isInit = true;
	}

	private void init() {
		context = this;
		setTitleText("管理地址");
		setLeftLayoutVisible(true);
		setRightImage(R.drawable.btn_add_selector);
		setRightImageCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddAdddressActivity.class);
				startActivity(intent);
			}
		});

		list = (SlideListView) findViewById(R.id.list);
	}

	private void sendRequest(boolean isShowDialog) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "consignee_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("default", "0");
		// This activity is the callback, so the response arrives in onSuccess below.
		HttpTool.requestData(context, params, Config.SERVERURL, this, isShowDialog);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Address address = gson.fromJson(json, Address.class);
		// On failure the old adapter and list stay in place.
		if (address.getStatus().equals(Constant.SUCCESS)) {
			data = address.getData();
			adapter = new AddressAdapter(this, data);
			list.setAdapter(adapter);
		} else {
			ToastUtil.showToast(context,address.getMessage());
		}
	}
}
