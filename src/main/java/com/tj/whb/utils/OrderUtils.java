/*
 * Order actions shared by the list and detail screens. Three of them post a form through request,
 * which toasts the reply message and, on success, can trigger list refreshes. payNow opens an
 * ActionSheet with two payment choices that hand off to PayUtils, and checkInvoice only shows a
 * local dialog. Refreshes happen through PaymentlOrderFragment.notifyDataSetChanged or an
 * OrderRefreshEvent on the default EventBus, and each successful request with a refresh tag also
 * posts RefreshOrderSearch.
 */
package com.tj.whb.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.tj.whb.activity.R;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.even.OrderRefreshEvent;
import com.tj.whb.fragment.PaymentlOrderFragment;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单操作：取消订单、现在付款、提醒发货、确认收货、查看物流（订单列表和订单详情共用）
 */
public class OrderUtils {

	/**
	 * 取消订单（只能取消待付款的订单），成功后刷新待付款、全部订单和搜索结果
	 */
	public static void cancelOrder(Context context, String orderId) {
		// RefreshAllOrder takes the notifyDataSetChanged branch in request instead of posting an
		// event for it.
		request(context, "cancel_order", "order_id", orderId, "RefreshAllOrder");
	}

	/**
	 * 现在付款：选择微信支付或支付宝
	 */
	public static void payNow(final Context context, final String orderSn, final String fee, final String orderId) {
		// ActionSheet reads its look from this context's theme, so the theme is set first; this
		// changes the theme of the context passed in.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(context);
		menuView.setCancelButtonTitle("取消");
		menuView.addItems("微信支付", "支付宝");
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Positions follow the addItems order: 0 calls payByWeChat, 1 calls payByAlipay;
				// cancel is never reported.
				switch (position) {
				case 0:
					PayUtils.payByWeChat(context, orderSn, fee, orderId);
					break;
				case 1:
					PayUtils.payByAlipay(context, orderSn, fee, orderId);
					break;
				default:
					break;
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * 提醒卖家发货（只能提醒待发货的订单）
	 */
	public static void remindSend(Context context, String orderSn) {
		// With a null refresh tag the reply message is shown, but no list is refreshed.
		request(context, "remind_send", "order_sn", orderSn, null);
	}

	/**
	 * 确认收货（只能确认待收货的订单），成功后刷新待收货、全部订单和搜索结果
	 */
	public static void ensureReceive(Context context, String orderId) {
		// RefreshReceivedOrder is posted as an event, followed by RefreshOrderSearch.
		request(context, "confirm_receipt", "order_id", orderId, "RefreshReceivedOrder");
	}

	/**
	 * 查看物流：显示物流单号
	 */
	public static void checkInvoice(Context context, String invoiceNo) {
		// No request is sent; an empty or null number shows the placeholder text.
		new AlertDialog.Builder(context)
				.setTitle("查看物流")
				.setMessage(TextUtils.isEmpty(invoiceNo) ? "暂无物流信息" : "物流单号：" + invoiceNo)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 发送订单操作，显示服务器返回的信息；成功时刷新 refresh 对应的列表
	 */
	private static void request(final Context context, String order, String key, String value, final String refresh) {
		// Each request carries the token pair, the action name under "order", the stored user sign
		// and one id field.
		RequestParams params = new RequestParams();
		params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
		params.addBodyParameter("order", order);
		params.addBodyParameter("user_sign", WHBApplication.getUserSign());
		params.addBodyParameter(key, value);

		HttpTool.requestData(context, params, Config.SERVERURL, new HttpDataImp() {
			@Override
			public void onSuccess(String json) {
				// getString throws when a field is missing, and the exception is only logged:
				// without message no toast appears, and without status the toast shows but nothing
				// refreshes.
				try {
					JSONObject object = new JSONObject(json);
					ToastUtil.showToast(context, object.getString(Constant.MESSAGE));
					// Only a status of exactly "success" together with a non-null refresh tag
					// triggers refreshes.
					if (Constant.SUCCESS.equals(object.getString(Constant.STATUS)) && refresh != null) {
						if ("RefreshAllOrder".equals(refresh)) {
							// 刷新待付款列表，它再通知全部订单刷新
							PaymentlOrderFragment.notifyDataSetChanged();
						} else {
							EventBus.getDefault().post(new OrderRefreshEvent(refresh));
						}
						// Posted after either branch, so search results refresh both after a
						// cancel and after a confirmed receipt.
						EventBus.getDefault().post(new OrderRefreshEvent("RefreshOrderSearch"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
