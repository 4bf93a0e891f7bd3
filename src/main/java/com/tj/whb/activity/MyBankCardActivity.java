/*
 * Lists the signed-in user's bank cards so that one can be chosen for another screen. onCreate
 * posts a my_bankcard request carrying the token and the user sign, with this activity as the
 * callback. onSuccess parses the reply with Gson, binds the cards to the list and keeps them in
 * data, which the click handler reads by position. A failure status only toasts the server
 * message.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.adapter.MyBankCardAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.MyBank;
import com.tj.whb.bean.MyBankData;
import com.tj.whb.even.SelectedBankEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的银行卡activity
 * 
 */
public class MyBankCardActivity extends BaseActivity implements HttpDataImp {
	private static final String TAG = "MyBankCardActivity";
	private Context context;
	private ArrayList<MyBankData> data;
	private MyBankCardAdapter adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_my_bank_card);
		context = this;
		setTitleText("我的银行卡");
		setLeftLayoutVisible(true);
		list = (ListView) findViewById(R.id.list);
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("myinfo", "my_bankcard");
		HttpTool.requestData(this, params, Config.SERVERURL,
				MyBankCardActivity.this);

	}

	@Override
	public void onSuccess(String message) {
		Log.i(TAG, message);
		Gson gson = new Gson();
		MyBank bank = gson.fromJson(message, MyBank.class);
		if (bank.getStatus().equals(Constant.SUCCESS)) {
			// data is replaced on each successful reply and is the list the click handler indexes.
			data = bank.getData();
			adapter = new MyBankCardAdapter(context, data);
			list.setAdapter(adapter);
			// Picking a card hands its image, name, number and record back through EventBus and
			// closes the list.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 当选中银行卡item时的操作
					MyBankData bank = data.get(position);
					String bank_img = bank.getBank_img();
					String bank_name = bank.getBank_name();
					String cardNo = bank.getCardNo();
					EventBus.getDefault().post(new SelectedBankEvent(bank_img, bank_name, cardNo, bank));
					MyBankCardActivity.this.finish();
				}
			});
		} else {
			ToastUtil.showToast(context, bank.getMessage());
		}
	}
}
