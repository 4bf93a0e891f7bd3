/*
 * Lets the user pick a bank from a list fetched from the server and hands the choice back through
 * the default EventBus. selectBank requests the bank_type list with the user sign. BankTypeImp
 * fills the list on success or shows the server message. Tapping a row posts a BankEvent with that
 * bank's name and id and then closes the screen, so any subscriber registered for BankEvent
 * receives the selection.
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
import com.tj.whb.adapter.BankCardAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.SelectBank;
import com.tj.whb.bean.SelectBankData;
import com.tj.whb.even.BankEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BankCardActivity extends BaseActivity {
	public static final String TAG = "BankCardActivity";

	private Context context;
	private ListView list;
	private ArrayList<SelectBankData> data;
	private BankCardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_bank_card);

		context = this;
		setTitleText("选择银行卡");
		setLeftLayoutVisible(true);
		list = (ListView) this.findViewById(R.id.list);
		selectBank();

	}

	/*
	 * 选择银行
	 */
	private void selectBank() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("myinfo", "bank_type");
		HttpTool.requestData(this, params, Config.SERVERURL,
				new BankTypeImp(), true);
	}

	private class BankTypeImp implements HttpDataImp {

		@Override
		public void onSuccess(String result) {
			Log.i(TAG, result);
			Gson gson = new Gson();
			SelectBank bank = gson.fromJson(result, SelectBank.class);
			// Comparing from the constant side keeps a null status on the failure branch instead
			// of throwing.
			if (Constant.SUCCESS.equals(bank.getStatus())) {
				data = bank.getData();
				adapter = new BankCardAdapter(context, data);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes data, the list the adapter was built from. The event is
						// posted before finish, so the selection goes out before the screen
						// closes.
						SelectBankData selectedData=data.get(position);
						EventBus.getDefault().post(new BankEvent( selectedData.getBank_name(), selectedData.getBank_id()));
						finish();
					}
				});
			} else {
				ToastUtil.showToast(context, bank.getMessage());
			}
		}

	}

}
