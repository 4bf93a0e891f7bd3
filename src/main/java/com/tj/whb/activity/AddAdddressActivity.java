/*
 * Collects a new delivery address and posts it. init binds the inputs, builds the region popup
 * from AddressPopupWindow sized to the display, and lets the toggle flip isDefault between 0 and
 * 1. onClick serves three ids: the region row opens the popup, button_ok copies the popup's text
 * into the label and closes it, and the confirm button validates the form and posts it to
 * Config.SERVERURL. onSuccess closes the screen when the status is a success.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;
import com.tj.whb.widgets.AddressPopupWindow;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

/** 添加地址 */
public class AddAdddressActivity extends BaseActivity implements
		View.OnClickListener, HttpDataImp {

	private static final String TAG = "AddAdddressActivity";
	private Context context;
	private EditText et_receiver_name, et_receiver_phone, et_email,
			et_detail_address;
	private TextView tv_address;
	private ToggleButton toggleButton;

	private String name;
	private String phone;
	private String email;
	private String detail_address;
	private String address;
	/**
	 * Sent as the default parameter. The toggle switches it to 1 when on and back to 0 when off.
	 */
	private String isDefault = "0";// 默认显示为非默认地址

	private PopupWindow popupWindow;
	private RelativeLayout layout_parent;
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_add_adddress);
		init();
	}

	private void init() {
		context = this;
		setTitleText("添加地址");
		setLeftLayoutVisible(true);
		et_receiver_name = (EditText) findViewById(R.id.et_receiver_name);
		et_receiver_phone = (EditText) findViewById(R.id.et_receiver_phone);
		et_email = (EditText) findViewById(R.id.et_email);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);

		findViewById(R.id.rl_choiced_address).setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_choiced_address);
		layout_parent = (RelativeLayout) findViewById(R.id.parent);

		Display display = getWindowManager().getDefaultDisplay();
		// The display width and height size the popup, and the height is used again as the popup's
		// y offset when it is shown.
		width = display.getWidth();
		height = display.getHeight();
		// The activity is passed in as the click listener, which matches the button_ok case
		// handled in onClick.
		popupWindow = AddressPopupWindow.getPopupWindow(context, width, height,
				this);
		int[] xy = new int[2];
		layout_parent.getLocationOnScreen(xy);

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				isDefault = on ? "1" : "0";
			}
		});

		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choiced_address:
			// Anchored at the bottom centre of the parent layout, with a y offset of minus the
			// display height.
			popupWindow.showAtLocation(layout_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					-height);
			break;
		case R.id.btn_confirm:
			sendRequest();
			break;
		case R.id.button_ok:
			// AddressPopupWindow.getText is called statically, so the label takes whatever text
			// the popup currently holds.
			tv_address.setText(AddressPopupWindow.getText());
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void sendRequest() {
		name = et_receiver_name.getText().toString().trim();
		phone = et_receiver_phone.getText().toString().trim();
		email = et_email.getText().toString().trim();
		detail_address = et_detail_address.getText().toString().trim();
		// The region label is not trimmed. While it still reads 选择地址, no region counts as picked.
		address = tv_address.getText().toString();
		// Name, phone, detailed address and region are required. The email field is optional, and
		// its text goes out under zipcode even when empty.
		if (!address.equals("选择地址") && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(detail_address) && !TextUtils.isEmpty(address)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter("address", "add_address");
			params.addBodyParameter("default", isDefault);
			params.addBodyParameter("area", address);
			params.addBodyParameter("consignee", name);
			params.addBodyParameter("user_address", detail_address);
			params.addBodyParameter("zipcode", email);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("user_sign", WHBApplication.getUserSign());
			HttpTool.requestData(context, params, Config.SERVERURL, this);
		} else {
			ToastUtil.showToast(context, "请填写完整信息");
		}

	}

	@Override
	public void onSuccess(String json) {
		Log.i(TAG,json);
		try {
			JSONObject jObject = new JSONObject(json);
			// Only a success closes the screen; a refusal shows its message and keeps what was typed.
			if (Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
				Log.i(TAG, "添加成功");
				finish();
			} else {
				ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON or lacks a key is only logged. No toast appears and
			// the form stays open.
			e.printStackTrace();
		}
	}

}
