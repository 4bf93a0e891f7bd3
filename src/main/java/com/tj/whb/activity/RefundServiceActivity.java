/*
 * Submits an after-sale request for one item (recId extra) of one order (orderId extra). The two
 * rows open ActionSheet menus through choose: the type menu stores the tapped index in ogType, and
 * the reason menu stores the tapped text in reason. The commit button refuses to proceed until a
 * reason is set. commitRefund then posts order=refund with these values and the trimmed note, and
 * on success posts two OrderRefreshEvents and closes.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.even.OrderRefreshEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.ActionSheet;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请售后：为订单（orderId）中的一件商品（recId）选择服务类型和退款原因，填写说明后提交
 */
public class RefundServiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The tapped index is sent unchanged as og_type, so the order of this array fixes what each
	 * label means on the server.
	 */
	private static final String[] TYPES = { "仅退款", "退货退款" };
	/**
	 * The reason text itself, not its index, is sent.
	 */
	private static final String[] REASONS = { "商品质量问题", "商品与描述不符", "不想要了" };
	private Context context;
	private String orderId;
	private String recId;
	private TextView tv_type;
	private TextView tv_reason;
	private EditText et_note;
	/** og_type：1 退货退款，0 仅退款 */
	private int ogType;
	/**
	 * An empty string means no reason was picked; the commit button refuses to submit until a menu
	 * pick sets it.
	 */
	private String reason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_refund_service);
		context = this;
		orderId = getIntent().getStringExtra("orderId");
		recId = getIntent().getStringExtra("recId");
		setTitleText("申请售后");
		setLeftLayoutVisible(true);

		tv_type = (TextView) findViewById(R.id.tv_refund1);
		tv_reason = (TextView) findViewById(R.id.tv_refund2);
		et_note = (EditText) findViewById(R.id.et_postscript);
		// ogType starts at 0, so TYPES[0] is shown and sent unless the user picks another type.
		tv_type.setText(TYPES[ogType]);
		findViewById(R.id.rl_refund1).setOnClickListener(this);
		findViewById(R.id.rl_refund2).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_refund1:
			choose(TYPES, true);
			break;
		case R.id.rl_refund2:
			choose(REASONS, false);
			break;
		case R.id.commit:
			if (reason.isEmpty()) {
				ToastUtil.showToast(context, "请选择退款原因");
			} else {
				commitRefund();
			}
			break;
		}
	}

	/**
	 * 弹出选项菜单：服务类型或退款原因
	 */
	private void choose(final String[] items, final boolean type) {
		// The ActionSheet style theme is set on this activity each time, before the sheet is built
		// from it.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		menuView.addItems(items);
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// type true updates ogType and the type row; false updates reason and its row. For
				// example, tapping position 2 in REASONS sets reason to "不想要了".
				if (type) {
					ogType = position;
					tv_type.setText(items[position]);
				} else {
					reason = items[position];
					tv_reason.setText(reason);
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	private void commitRefund() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "refund");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("rec_id", recId);
		// For example, picking 退货退款 (index 1) sends "1".
		params.addBodyParameter("og_type", String.valueOf(ogType));
		params.addBodyParameter("reason", reason);
		params.addBodyParameter("note", et_note.getText().toString().trim());

		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject object = new JSONObject(json);
					ToastUtil.showToast(context, object.getString(Constant.MESSAGE));
					// The server message is toasted in all cases; only a success status refreshes
					// the order lists and closes the screen.
					if (Constant.SUCCESS.equals(object.getString(Constant.STATUS))) {
						// Both events, "RefreshReceivedOrder" and "RefreshOrderSearch", are posted
						// before finish().
						EventBus.getDefault().post(new OrderRefreshEvent("RefreshReceivedOrder"));
						EventBus.getDefault().post(new OrderRefreshEvent("RefreshOrderSearch"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
