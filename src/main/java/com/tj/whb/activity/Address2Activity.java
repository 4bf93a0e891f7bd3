/*
 * Lists the user's addresses and makes the tapped one the default. onCreate loads the list with a
 * dialog; each later onStart, such as returning from the add screen, reloads it silently. A tap
 * resends that address's fields with its id and default set to 1. On a success status it posts
 * EnsureOrderEvent("Refresh") and closes. The loading steps match AddressActivity.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.AddressAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Address;
import com.tj.whb.bean.AddressData;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.SlideListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Address2Activity extends BaseActivity implements HttpDataImp {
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
		// onCreate already requests the list, so isInit is left false to make the first onStart
		// skip a second request.
		sendRequest(true);
		isInit = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first onStart follows onCreate and only sets isInit; every later onStart reloads
		// without a dialog.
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
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list from the latest response, the same list the adapter
				// was built with.
				AddressData info = data.get(position);
				setDefaultAddress(info);
			}
		});
	}
	
	protected void setDefaultAddress(AddressData info) {
		String addressId = info.getAddress_id();
		// Province and city are joined with a bar, so "A" and "B" become "A|B".
		String area = info.getProvince() + "|" + info.getCity();
		String consignee = info.getConsignee();
		String userAddress = info.getAddress();
		String zipcode = info.getZipcode();
		String mobile = info.getMobile();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "add_address");
		params.addBodyParameter("address_id", addressId);
		// Marks this address default; the other fields are sent back unchanged from the tapped
		// item.
		params.addBodyParameter("default", "1");
		params.addBodyParameter("area", area);
		params.addBodyParameter("consignee", consignee);
		params.addBodyParameter("user_address", userAddress);
		params.addBodyParameter("zipcode", zipcode);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			
			@Override
			public void onSuccess(String json) {
				Log.i(TAG, json);
				try {
					JSONObject jObject = new JSONObject(json);
					// Only a success status posts the refresh event and closes; any other status
					// leaves the screen open with no message.
					if(Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))){
						EventBus.getDefault().post(new EnsureOrderEvent("Refresh"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void sendRequest(boolean isShowDialog) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "consignee_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		// Always asks for the full list with default 0.
		params.addBodyParameter("default", "0");
		HttpTool.requestData(context, params, Config.SERVERURL, this, isShowDialog);
	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		Gson gson = new Gson();
		Address address = gson.fromJson(json, Address.class);
		// A new adapter is built on each successful response, replacing the shown list; on failure
		// the message is shown and the previous list stays.
		if (address.getStatus().equals(Constant.SUCCESS)) {
			data = address.getData();
			adapter = new AddressAdapter(this, data);
			list.setAdapter(adapter);
		} else {
			ToastUtil.showToast(context,address.getMessage());
		}
	}
}
