/*
 * Withdraws wallet money to a bank card. The available balance arrives as the "notMention" string
 * extra and is shown as the amount hint. The target card arrives later through a SelectedBankEvent
 * on EventBus. Confirm checks for a card, then the 100 minimum, then the balance, before it sends
 * a Withdrawals request. onSuccess lowers the local balance and posts UpdateWalletEvent. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.tj.whb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.MyBankData;
import com.tj.whb.even.SelectedBankEvent;
import com.tj.whb.even.UpdateWalletEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdraweActivity extends BaseActivity implements View.OnClickListener,
		HttpDataImp {

	protected static final String TAG = "WithdraweActivity";
	private ImageView iv_icon;
	private TextView cardName;
	private TextView tv_num;
	private EditText et_money;
	private Context context;
	/**
	 * Null until a SelectedBankEvent arrives, and confirm refuses to go on while it is null.
	 */
	private MyBankData bankData;
	private ImageLoader imageLoader;
	/**
	 * Last amount sent. It is kept so onSuccess can show it and subtract it from notMention.
	 */
	private Double extraction;
	/**
	 * Available balance. It starts from the intent extra and is reduced after each successful
	 * withdrawal.
	 */
	private Double notMention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_withdrawe);
		context = this;

		imageLoader = WHBApplication.getImageLoader();

		initView();
		// Registered after initView, so the views onEvent writes to already exist when an event is
		// delivered.
		EventBus.getDefault().register(this);
	}

	/**
	 * 显示选中的银行卡
	 */
	public void onEvent(SelectedBankEvent event) {
		// Keeps the card picked on another screen for confirm and shows it, displaying only its last
		// four digits, e.g. "6222001234567890" shows as "尾号7890".
		bankData = event.getBank();
		imageLoader.displayImage(event.getImg(), iv_icon);
		cardName.setText(event.getName());
		String cardNo = event.getCardNo();
		tv_num.setText("尾号"
				+ cardNo.subSequence(cardNo.length() - 4, cardNo.length()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delivery to this finished Activity, so EventBus no longer holds it.
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		setTitleText("提现");
		setLeftLayoutVisible(true);
		setRightImage(R.drawable.btn_add_selector);
		setRightImageCallback(this);

		findViewById(R.id.rl_select).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		cardName = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);

		et_money = (EditText) findViewById(R.id.et_money);

		// The extra is a string parsed here, e.g. "350.5" gives the hint "可提现金额￥350.5".
		notMention = Double.valueOf(getIntent().getStringExtra("notMention"));

		et_money.setHint("可提现金额￥" + notMention);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select:// 选择银行卡
			Intent intent = new Intent(context, MyBankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.title_layout2:
			Intent intent1 = new Intent(context, AddBankCardActivity.class);
			startActivityForResult(intent1, 2);
			break;
		case R.id.confirm:

			if (bankData == null) {
				ToastUtil.showToast(context, "请选择银行卡");
				break;
			}

			// An empty or unreadable amount counts as 0, below the minimum.
			Double money;
			try {
				money = Double.valueOf(et_money.getText().toString().trim());
			} catch (NumberFormatException e) {
				money = 0d;
			}
			// The order of checks decides the message. With a card chosen, 80 against a balance of
			// 50 reports the minimum, not the balance.
			if (money < 100) {
				ToastUtil.showToast(context, "提现金额不能少于100元");
				break;
			}

			extraction = money;

			// An amount equal to the balance passes, e.g. 200 against 200.
			if (extraction > notMention) {
				ToastUtil.showToast(context, "余额不足，提取失败！");
				break;
			}
			doWithdrawe(extraction);
			break;
		}
	}

	/**
	 * 做提现操作
	 * 
	 * @param extraction
	 */
	private void doWithdrawe(Double extraction) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("myinfo", "Withdrawals");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("cid", bankData.getCid());
		// Sent as the Double's string form, so a typed "150" goes out as "150.0".
		params.addBodyParameter("extraction", extraction + "");
		HttpTool.requestData(this, params, Config.SERVERURL, this);
	}

	/**
	 * A refusal shows the server's message. Success shows the confirmation, lowers the local
	 * balance by the amount (e.g. 350.0 − 150.0 = 200.0) and posts UpdateWalletEvent so wallet
	 * views reload.
	 */
	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);
		try {
			JSONObject jObject = new JSONObject(json);
			if (!Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
				ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Reached only when the status equals SUCCESS.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提现");
		builder.setMessage("申请提现" + extraction
				+ "元成功，将在一个工作日内转到您的银行卡，请注意查收！！");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
		notMention = notMention - extraction;
		et_money.setHint("可提现金额￥" + notMention);
		EventBus.getDefault().post(new UpdateWalletEvent());

	}
}
