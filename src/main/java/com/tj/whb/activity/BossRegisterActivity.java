/*
 * Runs the company registration form: the user fills in the fields, requests a verification code
 * for the entered phone, and then submits. GetVerify stores the code from the server in verifNet
 * and starts CountdownTask, which locks the request button for up to 60 seconds. doRegister
 * compares the typed code with verifNet, checks the required fields in a fixed order, and posts
 * the registration. A successful registration or a tap on the login link posts
 * PersonRegisterSuccessEven(true) on EventBus and finishes the screen. stopCountdownTask is shared
 * between the UI thread and the countdown's background loop.
 */
package com.tj.whb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.even.PersonRegisterSuccessEven;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.ActionSheet;
import com.tj.whb.utils.AnimationUtil;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.PhoneUtil;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.DatePickerDialog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 企业用户注册
 */
public class BossRegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BossRegisterActivity";
	private Context context;

	/**
	 * Set only by GetVerify from the server reply. It stays null until a code arrives, so before
	 * that doRegister's equals check fails and shows the wrong-code toast.
	 */
	private String verifNet;// 网络验证码
	private String verifLocate;// 输入的验证码
	private EditText et_company_name;
	private String phone;
	private String sex;
	private RelativeLayout rl_birthday;
	private TextView tv_birthday;
	/**
	 * Starts empty and changes only when an item is picked in the income sheet, so it is sent as
	 * an empty string if nothing was picked.
	 */
	private String income = "";// 月收入
	private RadioGroup rg_sex;
	private EditText et_phone;
	private Button btn_receive;
	private EditText et_verification;
	private EditText et_password1;
	private EditText et_password2;
	private EditText et_address;
	private EditText et_name;
	private EditText et_business_license;

	private LinearLayout ll_uname;
	private LinearLayout ll_password1;
	private LinearLayout ll_password2;
	private Calendar calendar;
	private String birthday;
	private TextView tv_incoming;
	private CheckBox cb_user_agreement;
	private TextView tv_user_agreement;
	/**
	 * Written on the UI thread and read once per second by CountdownTask.doInBackground, where
	 * true ends the loop early. onDestroy and commit set it to true; requesting a code sets it to
	 * false.
	 */
	private boolean stopCountdownTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_boss_register);
		calendar = Calendar.getInstance();
		context = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// Raising the flag before teardown lets a running countdown loop exit at its next check
		// instead of running on after the screen is gone.
		stopCountdownTask = true;
		super.onDestroy();
	}
	private void init() {
		setTitleText("企业注册");
		setLeftLayoutVisible(true);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_business_license = (EditText) findViewById(R.id.et_business_license);
		et_name=(EditText) findViewById(R.id.et_name);
		ll_uname = (LinearLayout) findViewById(R.id.ll_uname);
		
		
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		// sex stays null until a button is checked, and doRegister rejects a null sex. Male maps
		// to "1" and female to "0".
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_male:
					Log.i(TAG, "男");
					sex = "1";
					break;
				case R.id.rb_female:
					Log.i(TAG, "女");
					sex = "0";
					break;
				}
			}
		});
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);
		findViewById(R.id.rl_incoming).setOnClickListener(this);
		tv_incoming = (TextView) findViewById(R.id.tv_incoming);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		ll_password1 = (LinearLayout) findViewById(R.id.ll_password1);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		ll_password2 = (LinearLayout) findViewById(R.id.ll_password2);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_receive.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		
		cb_user_agreement = (CheckBox) findViewById(R.id.cb_user_agreement);
		tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_user_agreement.setOnClickListener(this);
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". This keeps
	 * month and day at two digits in the birthday string.
	 */
	private String dateFormat(int date) {
		String result;
		if (date < 10) {
			result = "0" + date;
		} else {
			result = "" + date;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:// 提交注册
			Log.i(TAG, "提交注册");
			// The flag is raised before any validation, so a running countdown ends and the button
			// is re-enabled even when doRegister then rejects the form.
			stopCountdownTask = true;
			doRegister();
			break;
		case R.id.rl_birthday:
			// The picker opens on the date captured in onCreate. onDateSet receives a zero-based
			// month, hence month + 1: month 2, day 5 yields "-03-05" after the year.
			DatePickerDialog datePickerDialog = new DatePickerDialog(context,
					AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker startDatePicker,
								int year, int month, int day) {
							birthday = year + "-" + dateFormat(month + 1) + "-"
									+ dateFormat(day);
							tv_birthday.setText("生日：" + birthday);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);
			datePickerDialog.show();
			break;
		case R.id.rl_incoming:
			// The activity theme is switched to the action-sheet style before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.tv_user_agreement:// 用户协议
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://www.shop.example/site/article.php?id=189");
			startActivity(intent);
			break;
		case R.id.tv_login:// 进入登录页面
			Log.i(TAG,"进入登录页面");
			// Posts the same event as a successful registration before closing, so subscribers
			// handle both exits alike.
			EventBus.getDefault().post(new PersonRegisterSuccessEven(true));
			finish();
			break;
		case R.id.btn_receive:// 获取验证码
			// Clears the flag so the countdown started by the coming response can run. The code is
			// requested only when PhoneUtil accepts the trimmed number.
			stopCountdownTask = false;
			Log.i(TAG, "获取验证码");
			phone = et_phone.getText().toString().trim();
			if (PhoneUtil.matchesPhone(context, phone, et_phone)) {// 验证手机号
				getVerify();
			}
			break;
		}
	}

	/**
	 * 弹出操作按钮菜单
	 */
	private void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		// Must list the same labels in the same order as addItems, because the click position
		// indexes this array: position 1 gives "1万-5万".
		final String incomes[] = { "1万以下", "1万-5万", "5万以上" };
		menuView.addItems("1万以下", "1万-5万", "5万以上");
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				income = incomes[position];
				tv_incoming.setText("月收入：" + income);
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * 获取验证码
	 */
	private void getVerify() {
		phone = et_phone.getText().toString().trim();
		RequestParams params = new RequestParams();
		// The VERIF key carries the phone number as its value, and GetVerify handles the reply.
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.VERIF, phone);
		HttpTool.requestData(context, params, Config.SERVERURL, new GetVerify());
	}

	/**
	 * 执行注册
	 */
	private void doRegister() {
		// The code check comes first. A mismatch, or a null verifNet because no code was fetched,
		// shows a toast and stops before any field is read.
		verifLocate = et_verification.getText().toString().trim();
		System.out.println("verifLocate:" + verifLocate);
		if (!verifLocate.equals(verifNet)) {
			ToastUtil.showToast(context, "验证码有误");
		} else {
			// Company name, license and address are read but not checked below, so empty strings
			// can be sent.
			String qiye_name=et_company_name.getText().toString().trim();
			String zhizhao=et_business_license.getText().toString().trim();
			String uname = et_name.getText().toString().trim();
			String position = et_address.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			String password1 = et_password1.getText().toString().trim();
			String password2 = et_password2.getText().toString().trim();
			// 验证注册信息
			if (TextUtils.isEmpty(uname)) {
				AnimationUtil.tip(ll_uname, "用户名不能为空", context);
			} else if (TextUtils.isEmpty(sex)) {
				AnimationUtil.tip(rg_sex, "性别不能为空", context);
			} else if (TextUtils.isEmpty(birthday) || getString(R.string.birthday).equals(birthday)) {
				AnimationUtil.tip(rl_birthday, "生日不能未空", context);
			} else if (TextUtils.isEmpty(password1)) {
				AnimationUtil.tip(ll_password1, "密码不能为空", context);
			} else if (!password1.equals(password2)) {
				// Clearing only the second field makes the user retype the confirmation.
				AnimationUtil.tip(ll_password2, "密码不一致", context);
				et_password2.setText("");
			} else if(!cb_user_agreement.isChecked()){
				ToastUtil.showToast(context, "请阅读用户协议");
			}
			else {
				RequestParams params = new RequestParams();
				params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
				params.addBodyParameter(Constant.REGISTER, Constant.REGISTER_VALUE);
				params.addBodyParameter(Constant.MOBILE_PHONE, phone);
				params.addBodyParameter(Constant.UNAME, uname);
				params.addBodyParameter(Constant.PASSWORD, password1);
				params.addBodyParameter(Constant.SEX, sex);
				params.addBodyParameter(Constant.QIYE_NAME, qiye_name);
				params.addBodyParameter(Constant.ZHIZHAO, zhizhao);
				params.addBodyParameter(Constant.POSITION, position);
				params.addBodyParameter("birthday", birthday);
				// birthday has the form built in onDateSet, zhuce_type is fixed at "2" for this
				// screen, and income may be empty.
				params.addBodyParameter("zhuce_type", "2");
				params.addBodyParameter(Constant.INCOME, income);
				params.addBodyParameter("VerifyCode", verifLocate);
				HttpTool.requestData(context, params, Config.SERVERURL,
						new DoRegisterImp());
			}
		}
	}

	/**
	 * 执行注册结果
	 */
	private class DoRegisterImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			// A null reply is ignored. Parse errors are only printed, so the screen stays open
			// without a toast.
			if (json != null) {
				Log.i(TAG, json);
				try {
					JSONObject jObject = new JSONObject(json);
					String status = jObject.getString(Constant.STATUS);
					if ("success".equals(status)) {
						ToastUtil.showToast(context, "注册成功");
						// finish() only schedules closing, so the event post on the next line
						// still runs.
						finish();
						EventBus.getDefault().post(new PersonRegisterSuccessEven(true));
					} else {
						ToastUtil.showToast(context,
								jObject.getString(Constant.MESSAGE));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取验证码响应
	 */
	private class GetVerify implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			Log.i(TAG, json);
			try {
				// Keeps the text from the first "{" to the last "}", so "ab{...}cd" becomes
				// "{...}". A reply with no brace makes substring throw, and the catch below
				// swallows it.
				json = json.substring(json.indexOf("{"),
						json.lastIndexOf("}") + 1);
				JSONObject jObject = new JSONObject(json.trim());
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				verifNet = dObject.getString("VerifyCode");
				// The countdown starts only after the code has been parsed and stored, so a failed
				// reply leaves the button enabled.
				new CountdownTask().execute();// 执行倒计时

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 验证码倒计时
	 */
	private class CountdownTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the seconds left. The UI runnable reads it when it runs.
		 */
		int countdown;

		protected void onPreExecute() {
			super.onPreExecute();
			btn_receive.setClickable(false);// 使按钮在倒计时的时候，不能被点击
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_pressed);
		};

		@Override
		protected String doInBackground(String... params) {
			// Counts 60 down to 1, posting the label before each flag check and one-second sleep.
			// When the flag is set, the loop exits after at most one more label update.
			for (int i = 60; i > 0; i--) {
				countdown = i;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_receive.setText(countdown + "s后重新获取");
					}
				});
				if (stopCountdownTask) {
					break;
				}
				SystemClock.sleep(1000);// 线程暂停一秒
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs after both a full countdown and an early stop, restoring the label,
			// clickability and normal background.
			btn_receive.setText("获取验证码");
			btn_receive.setClickable(true);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_selector);
		}
	}

}
