/*
 * Runs cart checkout for the cart records whose id arrives as the "recId" extra. On creation it
 * sends two server requests: one for the user's address and one for the settlement. Their
 * callbacks, AddressImp and BuyNowImp, fill the header views and the footer totals and set the
 * item list. The footer submit button opens a payment menu, and the chosen label travels through
 * commitOrder into CommitOrderImp, which hands the new order's serial, amount and id to PayUtils.
 * An EnsureOrderEvent with mode "CarBalance" closes the screen, and one with mode "Refresh" sends
 * both loading requests again.
 */
package com.tj.whb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.adapter.BuyNowAdapter;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.Address;
import com.tj.whb.bean.AddressData;
import com.tj.whb.bean.Balance;
import com.tj.whb.bean.BalanceData;
import com.tj.whb.bean.BalanceInfo;
import com.tj.whb.bean.EnsureOrder;
import com.tj.whb.bean.EnsureOrderData;
import com.tj.whb.even.EnsureOrderEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.ActionSheet;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.PayUtils;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车结算
 */
public class CarBalanceActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "CarBalanceActivity";

	/**
	 * tv_name, tv_phone and tv_address come from the activity layout; the other four come from the
	 * footer view that initFootLayout inflates.
	 */
	private TextView tv_name, tv_phone, tv_address, tv_freight_price,
			tv_total_price, tv_price, tv_count;
	private Context context;
	private EditText et_postscript;
	private ListView lv_order;
	private BuyNowAdapter adapter;

	/**
	 * Comes from the "recId" extra and is sent as rec_id by both the settlement request and the
	 * order-commit request; it is null if the extra was not supplied.
	 */
	private String recId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_car_balance);
		context = this;

		// 获取购物车记录id
		recId = getIntent().getStringExtra("recId");

		initView();
		// EventBus calls onEvent by its method-name convention; the unregister call in onDestroy
		// stops events reaching a finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 监听到事件
	 */
	public void onEvent(EnsureOrderEvent event) {
		// Both modes are tested with separate ifs, so each event is checked against both values.
		if ("CarBalance".equals(event.getMode())) {
			finish();
		}
		if ("Refresh".equals(event.getMode())) {
			initAddress();
			initData();
		}
	}

	/**
	 * lv_order must be found before initFootLayout attaches the footer to it, and the footer
	 * fields must exist before initData's response writes to them.
	 */
	private void initView() {
		setTitleText("购物车结算");
		setLeftLayoutVisible(true);

		// 初始化头部
		initReceiver();

		lv_order = (ListView) findViewById(R.id.lv_order);

		// 初始化尾部
		initFootLayout();

		initData();
	}

	// 初始化尾部
	private void initFootLayout() {
		// The footer is inflated without a parent and added to lv_order before BuyNowImp calls
		// setAdapter.
		View view = View.inflate(context,
				R.layout.layout_ensure_order_list_footer, null);

		tv_freight_price = (TextView) view.findViewById(R.id.tv_freight_price);
		tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_count = (TextView) view.findViewById(R.id.tv_count);

		et_postscript = (EditText) view.findViewById(R.id.et_postscript);

		// The submit button lives in the footer and is routed to onClick like the header row.
		view.findViewById(R.id.btn_commit).setOnClickListener(this);

		lv_order.addFooterView(view);
	}

	// 初始化头部
	private void initReceiver() {
		findViewById(R.id.rl_receiver_info).setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);

		initAddress();
	}

	/**
	 * 获取用户地址
	 */
	private void initAddress() {
		// Sends address=consignee_list with default=1; AddressImp only reads element 0 of the
		// returned list.
		RequestParams params = new RequestParams();
		// 添加固定参数
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("address", "consignee_list");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("default", "1");

		HttpTool.requestData(context, params, Config.SERVERURL,
				new AddressImp());
	}

	/**
	 * 展示订单数据
	 */
	private void initData() {
		// Sends order=settlement for recId; BuyNowImp parses the reply into Balance.
		RequestParams params = new RequestParams();
		// 添加固定参数
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "settlement");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("rec_id", recId);

		HttpTool.requestData(context, params, Config.SERVERURL,
				new BuyNowImp());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The theme is switched on this activity before the ActionSheet is built from it.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.rl_receiver_info:
			Intent intent = new Intent(context, Address2Activity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示支付类型的菜单
	 */
	private void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("取消");
		// The item positions 0 and 1 match the switch in onItemClick, and the same labels are
		// passed on as payMode and compared in CommitOrderImp, so both places must change
		// together.
		menuView.addItems("微信支付", "支付宝");
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

			@Override
			public void onItemClick(int position) {

				switch (position) {
				case 0:
					commitOrder("微信支付");
					break;
				case 1:
					commitOrder("支付宝");
					break;
				default:
					break;
				}

			}
		});
		// Tapping outside closes the menu without committing anything.
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * 确定提交订单
	 */
	private void commitOrder(String payMode) {
		// An empty postscript is sent as "".
		String postscript = et_postscript.getText().toString().trim();

		RequestParams params = new RequestParams();
		// 添加固定参数
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", "carttoorder");
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter("rec_id", recId);
		params.addBodyParameter("postscript", postscript);

		// Each request gets its own callback that carries payMode, so the response knows which
		// payment path to take.
		HttpTool.requestData(context, params, Config.SERVERURL,
				new CommitOrderImp(payMode));
	}

	/**
	 * 展示订单数据
	 */
	private class BuyNowImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {

			Log.i(TAG, json);

			Gson gson = new Gson();
			Balance balance = gson.fromJson(json, Balance.class);

			if (balance.getStatus().equals(Constant.SUCCESS)) {

				BalanceData data = balance.getData();

				List<BalanceInfo> info = data.getSelectedCommodities();

				// An empty selection leaves the footer and the list unchanged and shows no toast.
				if (info.size() > 0) {

					// Float's toString shows these values with at least one decimal, e.g. a fee of
					// 10 displays as "￥10.0".
					Float shippingFee = Float.valueOf(data.getTotal()
							.getShipping_fee());
					Float totalFee = Float.valueOf(data.getTotal()
							.getGoods_price());
					tv_freight_price.setText("￥" + shippingFee);
					tv_total_price.setText("￥" + totalFee);

					// Shown price is goods plus freight, e.g. 99.0 + 10.0 gives "￥109.0"; added as
					// the decimals shown, so no float digits such as 0.30000001 appear.
					tv_price.setText("￥" + new BigDecimal(totalFee.toString()).add(
							new BigDecimal(shippingFee.toString())));

					tv_count.setText("共" + data.getTotal().getReal_goods_count()
							+ "件商品，合计：");

					// A fresh adapter is made for each response, so a "Refresh" replaces the
					// previous list.
					adapter = new BuyNowAdapter(context, info);
					lv_order.setAdapter(adapter);
				}
			} else {
				ToastUtil.showToast(context, balance.getMessage());
			}
		}
	}

	/**
	 * 获取用户收货地址
	 */
	private class AddressImp implements HttpDataImp {

		@Override
		public void onSuccess(String json) {

			Log.i(TAG, json);

			Gson gson = new Gson();
			Address address = gson.fromJson(json, Address.class);

			// Only the first returned address is shown; a success with an empty list falls through
			// to the next branch.
			if (Constant.SUCCESS.equals(address.getStatus()) && address.getData().size() > 0) {
				AddressData data = address.getData().get(0);
				tv_name.setText("收货人：" + data.getConsignee());
				tv_phone.setText(data.getMobile());
				// For example, province A, city B and street C display as "A-B-C".
				String detailAddress = data.getProvince() + "-" + data.getCity()
						+ "-" + data.getAddress();
				tv_address.setText(detailAddress);
			} else if (Constant.SUCCESS.equals(address.getStatus())) {
				// A success with no address asks the user to set one.
				ToastUtil.showToast(context, "请先设置默认收货地址");
			} else {
				ToastUtil.showToast(context, address.getMessage());
			}
		}
	}

	/**
	 * 订单提交成功后
	 * 
	 */
	private class CommitOrderImp implements HttpDataImp {

		/**
		 * This is the menu label; only the exact "微信支付" selects WeChat, and any other value goes
		 * to Alipay.
		 */
		private String payMode;

		public CommitOrderImp(String payMode) {
			this.payMode = payMode;
		}

		@Override
		public void onSuccess(String json) {

			Log.i(TAG, json);

			Gson gson = new Gson();
			EnsureOrder ensureOrder = gson.fromJson(json, EnsureOrder.class);

			if (Constant.SUCCESS.equals(ensureOrder.getStatus())) {

				EnsureOrderData data = ensureOrder.getData();
				String orderId = data.getOrder_id();
				String orderSN = data.getOrder_sn();
				String totalFee = data.getFormated_total_fee();
				// Drops the first and last characters, so "[109.00]" becomes "109.00"; a string
				// shorter than two characters throws StringIndexOutOfBoundsException.
				totalFee = totalFee.substring(1, totalFee.length() - 1);

				// 进入支付
				if (payMode.equals("微信支付")) {
					// The arguments are passed as order serial, amount, then order id.
					PayUtils.payByWeChat(context, orderSN, totalFee, orderId);
				} else {
					PayUtils.payByAlipay(context, orderSN, totalFee, orderId);
				}

			} else {
				ToastUtil.showToast(context, ensureOrder.getMessage());
			}

		}
	}
}
