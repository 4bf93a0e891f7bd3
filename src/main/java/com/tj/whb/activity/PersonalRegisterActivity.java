/*
 * Runs the personal registration form. Relation and income come from action sheets, birthday from
 * a date dialog, and sex from a radio group. Requesting a code sends the phone number to the
 * server. GetVerify keeps the returned VerifyCode in verifNet and starts a 60-second countdown on
 * the button. Submitting compares the typed code with verifNet, checks the fields in order and
 * posts the registration. On success the screen closes and a PersonRegisterSuccessEven goes out on
 * EventBus. stopCountdownTask is shared between the UI thread and the countdown's background
 * thread.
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
import com.tj.whb.activity.R;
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

import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * @ClassName: PersonalRegisterActivity
 * @Description: 个人注册
 */
public class PersonalRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "PersonalRegisterActivity";
	private Context context;
	private EditText et_register_id, et_name, et_id_card, et_phone,
			et_verification, et_password1, et_password2;
	private Button btn_receive;
	private TextView tv_relationship, tv_birthday, tv_incoming,
			tv_user_agreement;
	private RadioGroup rg_sex;
	private CheckBox cb_user_agreement;
	private LinearLayout ll_uname, ll_phone, ll_password1, ll_password2;

	private Calendar calendar;
	/**
	 * sex stays null until a radio button is chosen, and birthday until a date is set. verifNet is
	 * only set by GetVerify, so doRegister reports a wrong code until a code has been received.
	 */
	private String sex, birthday, verifNet, verifLocate, phone;
	/** 帮主与本人的关系 */
	private String relation = "";
	/** 月收入 */
	private String income = "";
	private RelativeLayout rl_birthday;
	/**
	 * Read once per second by CountdownTask's background loop. It is set true on destroy and on
	 * submit, and false when a new code is requested.
	 */
	private boolean stopCountdownTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_personal_register);
		calendar = Calendar.getInstance();
		context = this;
		init();
	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the countdown loop leaves at its next check instead of
		// updating the button for up to a minute.
		stopCountdownTask = true;
		super.onDestroy();
	}

	private void init() {
		setTitleText("个人注册");
		setLeftLayoutVisible(true);

		et_register_id = (EditText) findViewById(R.id.et_register_id);
		findViewById(R.id.rl_relationship).setOnClickListener(this);
		tv_relationship = (TextView) findViewById(R.id.tv_relationship);
		et_name = (EditText) findViewById(R.id.et_name);
		ll_uname = (LinearLayout) findViewById(R.id.ll_uname);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// "1" means male and "0" means female. Any other id leaves sex unchanged.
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
		et_id_card = (EditText) findViewById(R.id.et_id_card);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);
		findViewById(R.id.rl_incoming).setOnClickListener(this);
		tv_incoming = (TextView) findViewById(R.id.tv_incoming);
		et_phone = (EditText) findViewById(R.id.et_phone);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_relationship:// 与帮主的关系
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheetRelate();
			break;
		case R.id.rl_birthday:// 生日
			new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int year, int month, int day) {
							// The picker month is zero-based, so 1 is added: month index 8 gives
							// "09".
							birthday = year + "-" + dateFormat(month + 1)
									+ "-" + dateFormat(day);
							tv_birthday.setText("生日：" + birthday);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true).show();
			break;
		case R.id.rl_incoming:// 每月收入
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheetIncoming();
			break;
		case R.id.btn_receive:// 获取验证码
			// Clears a stop left over from an earlier submit or destroy, so the next countdown can
			// run its full length.
			stopCountdownTask = false; 
			Log.i(TAG, "获取验证码");
			phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AnimationUtil.tip(ll_phone, "请输入手机号码", context);
				break;
			}
			// getVerify is called only when PhoneUtil.matchesPhone returns true.
			if (PhoneUtil.matchesPhone(context, phone, et_phone))
				getVerify();
			break;
		case R.id.tv_user_agreement:// 用户协议
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://www.portal.example/article.php?id=189");
			startActivity(intent);
			break;
		case R.id.tv_login:// 进入登录页面
			Log.i(TAG, "进入登录页面");
			// Tells listeners to switch to login, then closes this screen without registering.
			EventBus.getDefault().post(new PersonRegisterSuccessEven(true));
			finish();
			break;
		case R.id.btn_commit:// 提交注册
			Log.i(TAG, "提交注册");
			// Stops any running countdown even if validation below fails. onPostExecute then gives
			// the button back.
			stopCountdownTask = true;
			doRegister();
			break;
		}
	}

	/** 与帮主的关系 */
	private void showActionSheetRelate() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		// The array holds the labels in the same order as addItems, so itemPosition picks the
		// matching label.
		final String[] relations = new String[] { "员工", "朋友", "亲人" };
		menuView.addItems("员工", "朋友", "亲人");

		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				relation = relations[itemPosition];
				tv_relationship.setText("与帮主关系：" + relation);
			}
		});

		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/** 月收入 */
	private void showActionSheetIncoming() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		// The array holds the labels in the same order as addItems, so itemPosition picks the
		// matching label.
		final String[] incomes = new String[] { "3000以下", "3000-5000", "5000以上" };
		menuView.addItems("3000以下", "3000-5000", "5000以上");

		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				income = incomes[itemPosition];
				tv_incoming.setText("月收入：" + income);
			}
		});

		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	private String dateFormat(int date) {
		// Pads to two digits: 7 becomes "07", and 12 stays "12".
		return date < 10 ? "0" + date : date + "";
	}

	/** 获取验证码后的倒计时 */
	private class CountdownTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written by the background thread and read by the posted Runnable, so a Runnable can show
		 * a value one step newer than the one it was posted for.
		 */
		int countdown;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is made unclickable so a second code request cannot start while one
			// countdown runs.
			btn_receive.setClickable(false);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_pressed);
		}

		@Override
		protected String doInBackground(final String... params) {
			// Counts 60 down to 1. Each step posts the text, checks the stop flag and sleeps one
			// second, so a full run takes about 60 s. After a stop, the text shown is at most one
			// second old.
			for (int i = 60; i > 0; i--) {
				countdown = i;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_receive.setText(countdown + "s后重新获取");
					}
				});
				if(stopCountdownTask)
					break;
				SystemClock.sleep(1000);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs whether the loop ended by itself or by the stop flag, and restores the button.
			btn_receive.setText("获取验证码");
			btn_receive.setClickable(true);
			btn_receive.setBackgroundResource(R.drawable.btn_bg_blue_selector);
		}

	}

	/** 获取验证码，并返回 */
	private void getVerify() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.VERIF, phone);
		HttpTool.requestData(context, params, Config.SERVERURL, new GetVerify());
	}

	private class GetVerify implements HttpDataImp {
		@Override
		public void onSuccess(String json) {
			System.out.println("验证码：" + json);
			try {
				// Keeps only the text from the first "{" to the last "}". Without braces, indexOf
				// returns -1, substring throws, and the catch below means no countdown starts.
				String s = json.substring(json.indexOf("{"),
						json.lastIndexOf("}") + 1);
				JSONObject jObject = new JSONObject(s.trim());
				JSONObject dObject = jObject.getJSONObject(Constant.DATA);
				// The server's code is kept locally and compared against user input in doRegister.
				verifNet = dObject.getString("VerifyCode");
				new CountdownTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doRegister() {
		verifLocate = et_verification.getText().toString().trim();
		// The code is checked before any field. A null verifNet never equals the typed text, so
		// registration stops here.
		if (!verifLocate.equals(verifNet)) {
			ToastUtil.showToast(context, "验证码有误");
			return;
		}
		String faction = et_register_id.getText().toString().trim();
		String uname = et_name.getText().toString().trim();
		String iDNo = et_id_card.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		String password1 = et_password1.getText().toString().trim();
		String password2 = et_password2.getText().toString().trim();

		// Checks run in order, and the first failure shows a tip on that field's container and
		// stops.
		if (TextUtils.isEmpty(uname)) {
			AnimationUtil.tip(ll_uname, "用户名不能为空", context);
			return;
		} else if (TextUtils.isEmpty(sex)) {
			AnimationUtil.tip(rg_sex, "性别不能为空", context);
			return;
		} else if (TextUtils.isEmpty(birthday) || getString(R.string.birthday).equals(birthday)) {
			AnimationUtil.tip(rl_birthday, "生日不能未空", context);
			return;
		} else if (!PhoneUtil.matchesPhone(context, phone, et_phone)) {
			return;
		} else if (TextUtils.isEmpty(password1)) {
			AnimationUtil.tip(ll_password1, "密码不能为空", context);
			return;
		} else if (!password1.equals(password2)) {
			AnimationUtil.tip(ll_password2, "密码不一致", context);
			// Only the confirmation field is cleared, so the user retypes just that.
			et_password2.setText("");
			return;
		} else if (!cb_user_agreement.isChecked()) {
			ToastUtil.showToast(context, "请阅读用户协议");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter(Constant.REGISTER, Constant.REGISTER_VALUE);
		params.addBodyParameter(Constant.MOBILE_PHONE, phone);
		params.addBodyParameter(Constant.UNAME, uname);
		params.addBodyParameter(Constant.PASSWORD, password1);
		params.addBodyParameter(Constant.SEX, sex);
		// faction comes from et_register_id and may be empty. relation and income are sent as ""
		// if no sheet item was chosen.
		params.addBodyParameter(Constant.FACTION, faction);
		params.addBodyParameter(Constant.RELATION, relation);
		params.addBodyParameter(Constant.IDNO, iDNo);
		params.addBodyParameter("zhuce_type", "1");// 注册类型：个人
		params.addBodyParameter(Constant.INCOME, income);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("VerifyCode", verifLocate);
		HttpTool.requestData(context, params, Config.SERVERURL,
				new DoRegisterImp());
	}

	private class DoRegisterImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {
			// A null response is ignored with no message.
			if (json != null) {
				Log.i(TAG, json);
				try {
					JSONObject jObject = new JSONObject(json);
					String status = jObject.getString(Constant.STATUS);
					if ("success".equals(status)) {
						ToastUtil.showToast(context, "注册成功");
						// The screen is finished before the event is posted, and listeners still
						// receive it.
						finish();
						// 发送注册事件
						EventBus.getDefault().post(new PersonRegisterSuccessEven(true));
					} else {
						String message = jObject.getString(Constant.MESSAGE);
						// The server message is URL-decoded with Constant.CHARSET before it is
						// toasted. A decode or parse error lands in the catch below.
						message = URLDecoder.decode(message, Constant.CHARSET);
						ToastUtil.showToast(context, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
}
