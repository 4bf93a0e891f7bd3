/*
 * Binds a bank card to the signed-in user. The bank choice arrives as a BankEvent over EventBus
 * and sets bankId. The receive button checks the phone number, starts a 60-second countdown on
 * itself and asks the server for a code, which GetVerify stores in verifNet. Confirm checks the
 * card number, the typed code against verifNet, and that a bank was chosen, then posts the
 * add_bankcard request. stopCountdownTask is shared by both click paths, onDestroy and the
 * background countdown.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.even.BankEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.BankCardUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.PhoneUtil;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "AddBankCardActivity";
	private Context context;
	private RelativeLayout rl_select;
	private TextView tv_name;
	private Button btn_receive;
	private EditText et_bank, et_phone, et_verification;
	/**
	 * cardNo, phone and verifLocate are read from the fields on confirm, verifNet is filled by the
	 * code response and bankId by onEvent; each stays null until then.
	 */
	private String cardNo, phone, verifLocate, verifNet, bankId;
	/**
	 * Read by the countdown loop once per second; confirm and onDestroy set it to stop the loop,
	 * and a new code request clears it.
	 */
	private boolean stopCountdownTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_add_bank_card);
		context = this;
		setTitleText("绑定银行卡");
		setLeftLayoutVisible(true);

		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_select.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setOnClickListener(this);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("请选择银行卡");

		// Registration lets onEvent receive BankEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	/**
	 * Without this event bankId stays null and confirm halts at the bank check with a toast.
	 */
	public void onEvent(BankEvent event) {
		tv_name.setText(event.getName());
		bankId = event.getId();
	}

	@Override
	protected void onDestroy() {
		// Ends the countdown loop within about one second so it does not keep sleeping after the
		// screen is gone.
		stopCountdownTask = true;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 确定
		case R.id.btn_confirm:
			// Set before validation, so confirm stops a running countdown and restores the button
			// even when a later check fails.
			stopCountdownTask = true;
			// 检测银行卡号
			cardNo = et_bank.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			verifLocate = et_verification.getText().toString().trim();
			if (TextUtils.isEmpty(cardNo)) {
				AnimationUtil.tip(et_bank, "请输入银行卡号", this);
				break;
			}
			if (!BankCardUtil.checkBankCard(cardNo)) {
				AnimationUtil.tip(et_bank, "银行卡号有误", this);
				break;
			}
			// 检测验证码
			if (TextUtils.isEmpty(verifLocate)) {
				AnimationUtil.tip(et_verification, "请输入验证码", this);
				break;
			}
			// verifLocate is non-empty here; if no code response has arrived, verifNet is null,
			// equals returns false and the tip is shown.
			if (!verifLocate.equals(verifNet)) {
				AnimationUtil.tip(et_verification, "验证码有误", this);
				break;
			}
			if (TextUtils.isEmpty(bankId)) {
				ToastUtil.showToast(this, "请选择银行卡");
				break;

			}
			bindBank();
			break;
		// 选择银行卡
		case R.id.rl_select:
			intent = new Intent(context, BankCardActivity.class);
			startActivityForResult(intent, 1);
			break;
		// 获取验证码
		case R.id.btn_receive:
			// Cleared so a countdown can run again after an earlier one was stopped.
			stopCountdownTask = false;
			phone = et_phone.getText().toString().trim();
			// The countdown and the code request start only when the phone passes
			// PhoneUtil.matchesPhone.
			if (PhoneUtil.matchesPhone(this, phone, et_phone)) {
				new CountdownTask().execute();
				getVerify();
			}
			break;
		}
	}

	private void bindBank() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("myinfo", "add_bankcard");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("bank_id", bankId);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("VerifyCode", verifLocate);
		HttpTool.requestData(this, params, Config.SERVERURL, new BindBankImp());
	}

	private class BindBankImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				JSONObject jObject = new JSONObject(json);
				// A success status closes the screen; any other status shows the server message,
				// and unparseable JSON is only logged, leaving the screen open.
				if (jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)) {
					finish();
				} else {
					ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	private void getVerify() {
		// Re-reads the field, so the request uses the current text even if phone was set earlier.
		phone = et_phone.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.VERIF, phone);
		HttpTool.requestData(this, params, Config.SERVERURL, new GetVerify());
	}

	private class GetVerify implements HttpDataImp {
		@Override
		public void onSuccess(String json) {
			try {
				// 去除多余字符串
				String s = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);

				JSONObject jObject = new JSONObject(s.trim());
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				// This server code is what confirm compares the typed code against.
				verifNet = dObject.getString("VerifyCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class CountdownTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written on the background thread and read by the posted Runnable on the UI thread to
		 * build the label.
		 */
		int countdown;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays unclickable until onPostExecute, so only one countdown runs per
			// request.
			btn_receive.setClickable(false);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_pressed);
		}

		@Override
		protected String doInBackground(String... params) {
			// Counts 60 down to 1 with about a second between steps, so the label goes from 60 to
			// 1.
			for (int i = 60; i > 0; i--) {
				countdown = i;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_receive.setText(countdown + "s后重新获取");
					}
				});
				// Checked after posting the label, so a stop leaves the current number briefly
				// before onPostExecute resets the text.
				if (stopCountdownTask) {
					break;
				}
				SystemClock.sleep(1000);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs whether the loop ended naturally or broke early, restoring text, clickability
			// and background.
			btn_receive.setText("获取验证码");
			btn_receive.setClickable(true);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_selector);
		}
	}

}
