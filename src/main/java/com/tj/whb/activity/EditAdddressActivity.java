/*
 * Edits an existing delivery address that arrives through intent extras. The name, phone, email
 * and detail fields are pre-filled, the area is picked from AddressPopupWindow, and a toggle sets
 * whether this is the default address. On confirm, sendRequest posts everything with
 * address=add_address and the original address_id. The activity is itself the HTTP callback,
 * closing on a success status, and it is also the click listener handed to the popup, so the
 * popup's button_ok lands in onClick.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * 编辑收货地址
 *
 */
public class EditAdddressActivity extends BaseActivity implements View.OnClickListener,HttpDataImp {
	
	private static final String TAG="AddAdddressActivity";
	private Context context;
	
	private EditText et_receiver_name,et_receiver_phone,et_email,et_detail_address;
	/**
	 * These hold the intent extras at first and are overwritten with the trimmed field text in
	 * sendRequest; isDefault becomes "1" or "0" once the toggle moves.
	 */
	private String name,phone,email,detail_address,address,address_id,isDefault;
	private TextView tv_address;
	
	private PopupWindow popupWindow;
	private RelativeLayout layout_parent;
	private int width;
	private int height;
	private ToggleButton toggleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_add_adddress);
		init();
	}
	private void init() {
		context=this;
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone =intent.getStringExtra("phone");
		email =intent.getStringExtra("email");
		detail_address =intent.getStringExtra("address");
		address_id = intent.getStringExtra("address_id");
		isDefault = intent.getStringExtra("is_default");
		
		setTitleText("编辑地址");
		setLeftLayoutVisible(true);
		et_receiver_name=(EditText) findViewById(R.id.et_receiver_name);
		et_receiver_name.setText(name);
		// Places the cursor after the pre-filled text; each field below does the same.
		et_receiver_name.setSelection(et_receiver_name.getText().length());
		et_receiver_phone=(EditText) findViewById(R.id.et_receiver_phone);
		et_receiver_phone.setText(phone);
		et_receiver_phone.setSelection(et_receiver_phone.getText().length());
		et_email=(EditText) findViewById(R.id.et_email);
		et_email.setText(email);
		et_email.setSelection(et_email.getText().length());
		et_detail_address=(EditText) findViewById(R.id.et_detail_address);
		et_detail_address.setText(detail_address);
		et_detail_address.setSelection(et_detail_address.getText().length());
		findViewById(R.id.rl_choiced_address).setOnClickListener(this);
		tv_address=(TextView) findViewById(R.id.tv_choiced_address);

		//弹出窗体
		layout_parent = (RelativeLayout) findViewById(R.id.parent);
		//获取手机屏幕大小
		Display display = getWindowManager().getDefaultDisplay();
		// The screen size sets the popup's dimensions, and height is reused as the vertical offset
		// in onClick.
		width  = display.getWidth();
		height = display.getHeight();
		// Passing this as the listener is what routes the popup's button_ok click back to onClick.
		popupWindow = AddressPopupWindow.getPopupWindow(context,width,height,this);
		int[] xy = new int[2];

		layout_parent.getLocationOnScreen(xy);

		//是否默认
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		// The toggle starts on only when the "is_default" extra is exactly "1".
		toggleButton.setToggleOn(isDefault.equals("1"));

		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// 此处 根据on的值确定开关的状态
				isDefault = on?"1":"0";
			}
		});

		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choiced_address:
			// The popup is anchored bottom-centre on layout_parent, shifted by -height on the y
			// axis.
			popupWindow.showAtLocation(layout_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		case R.id.btn_confirm:
			sendRequest();
			break;
			
		case R.id.button_ok:
			// Copies the popup's current selection into tv_address, which sendRequest sends as
			// area.
			tv_address.setText(AddressPopupWindow.getText());
			popupWindow.dismiss();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Name, phone, detail and area are required; email may be empty and is sent under the key
	 * zipcode.
	 */
	private void sendRequest() {
		name = et_receiver_name.getText().toString().trim();
		phone =et_receiver_phone.getText().toString().trim();
		email =et_email.getText().toString().trim();
		detail_address =et_detail_address.getText().toString().trim();
		address=tv_address.getText().toString();
		// Trimming makes whitespace-only input count as empty; the area text is not trimmed.
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)||TextUtils.isEmpty(detail_address)||TextUtils.isEmpty(address)){
			ToastUtil.showToast(context, "请填写完整信息");
			return;
		}else
		{
			RequestParams params = new RequestParams();
			// 添加固定参数
			params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
			params.addBodyParameter("address", "add_address");
			// The original address_id tells the server which record to update.
			params.addBodyParameter("address_id", address_id);
			params.addBodyParameter("default", isDefault);
			params.addBodyParameter("area", address);
			params.addBodyParameter("consignee", name);
			params.addBodyParameter("user_address", detail_address);
			params.addBodyParameter("zipcode", email);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("user_sign",WHBApplication.getUserSign());
			HttpTool.requestData(context, params, Config.SERVERURL, this);
		}
	}
	/**
	 * A success status closes the screen; any other status shows the server message and keeps the
	 * form open. A JSON error is only printed.
	 */
	@Override
	public void onSuccess(String json) {
		Log.i(TAG, json);

		try {
			JSONObject jObject=new JSONObject(json);
			if(jObject.getString(Constant.STATUS).equals(Constant.SUCCESS)){
				finish();
			}
			else {
				ToastUtil.showToast(context, jObject.getString(Constant.MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
