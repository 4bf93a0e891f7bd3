/*
 * Exercises the order screens: the hub with its income figure, the tabbed OrderActivity pages,
 * search, detail, the cancel/remind/confirm actions, the payment handoff and refunds. The order()
 * helper places orders directly in the server's store. Each order has one goods line, and the
 * total shown is its price plus a fixed shipping fee of 10. The page() and count() helpers read
 * each tab's ListView through the ViewPager's fragment tags and return null or -1 until it is
 * ready, so tests poll them in waitFor. Tests check the views and then the same Order records, and
 * some post forms directly to see the server refuse actions made in the wrong state.
 */
package com.tj.whb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.tj.whb.ShopTestBase;
import com.tj.whb.activity.OrderActivity;
import com.tj.whb.activity.OrderDetailActivity;
import com.tj.whb.activity.OrderManagerActivity;
import com.tj.whb.activity.OrderSearchActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.RefundListActivity;
import com.tj.whb.activity.RefundServiceActivity;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.OrderList;
import com.tj.whb.utils.Constant;

import java.time.Instant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.GoodsModule;
import shopserver.Order;
import shopserver.User;

/** My orders by status, search, detail, the order actions, refunds. */
public class OrderTest extends ShopTestBase {


	/**
	 * Builds an order with a fixed address and shipping_fee 10, plus one line of quantity 1 at the
	 * given price, and adds it to the store. Ids come from nextId, so order_sn, invoice_no and
	 * goods_name differ per order. An order priced 100 is shown as ￥110.00 in total.
	 */
	private Order order(User u, String status, double price) {
		Order o = new Order();
		o.order_id = server.store().nextId();
		o.order_sn = "2016" + o.order_id;
		o.user_id = u.id;
		o.order_status = status;
		o.add_time = Instant.now().getEpochSecond();
		o.shipping_fee = 10;
		o.invoice_no = "SF" + o.order_id;
		o.consignee = "张三";
		o.mobile = "13811112222";
		o.province = "广东省";
		o.city = "深圳市";
		o.address = "南山区一号";
		o.zipcode = "518000";
		Order.Line l = new Order.Line();
		l.rec_id = server.store().nextId();
		l.goods_name = "商品" + o.order_id;
		l.goods_attr = "红色";
		l.goods_price = price;
		l.goods_number = 1;
		o.lines.add(l);
		// Once in the store's list, the order is returned by the next list or detail request.
		server.store().orders.add(o);
		return o;
	}

	/** Sends a form as the signed-in user and gives the reply's message. */
	private String send(Activity activity, String... pairs) {
		// optString gives an empty string when the reply has no message field.
		return post(activity, pairs).optString(Constant.MESSAGE);
	}

	/**
	 * FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>". This
	 * returns null until that page's fragment exists and has a view.
	 */
	private static ListView page(FragmentActivity a, int i) {
		Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + i);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_parent);
	}

	private static int count(ListView list) {
		// -1 means the list is not ready yet, which differs from a loaded but empty list (0).
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String id(ListView list, int i) {
		// Adapter items are OrderList beans, whose order id is a string.
		return ((OrderList) list.getAdapter().getItem(i)).getOrder_id();
	}

	private static View row(ListView list, int i) {
		// Renders a fresh row from adapter data, so the list need not be laid out.
		return list.getAdapter().getView(i, null, list);
	}

	/** The first goods line of the first order row. */
	private static View line(ListView list) {
		// Each order row holds its own ListView of goods lines.
		ListView lines = (ListView) row(list, 0).findViewById(R.id.lv_child);
		return lines.getAdapter().getView(0, null, lines);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps the ActionSheet (or dialog) button showing {@code label}. */
	private static void tap(String label) {
		// The latest dialog must still be showing; its whole view tree is searched for the
		// labelled button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(label, click(d.getWindow().getDecorView(), label));
	}

	/**
	 * Searches depth-first and stops at the first Button whose text equals label. It returns what
	 * performClick returns, which is false for a button with no click listener.
	 */
	private static boolean click(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	private ActivityController<OrderActivity> orders(int item) {
		Intent intent = new Intent(WHBApplication.getmInstance(), OrderActivity.class);
		// CURRENT_ITEM picks the tab OrderActivity opens on.
		intent.putExtra("CURRENT_ITEM", item);
		return Robolectric.buildActivity(OrderActivity.class, intent).setup();
	}

	@Test
	public void hubShowsIncomeAndEachTabListsOnlyItsStatus() {
		User u = signedIn("13700000001", "1");
		Order unpaid = order(u, Order.UNPAID, 100);
		Order paid = order(u, Order.PAID, 100);
		Order shipped = order(u, Order.SHIPPED, 100);
		Order received = order(u, Order.RECEIVED, 50);
		// An unpaid order of another user must stay out of every list.
		order(server.store().addUser(), Order.UNPAID, 100);

		OrderManagerActivity hub = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		// The income equals the one received order's total: 50 plus 10 shipping.
		waitFor(() -> "￥60.00".equals(text(hub, R.id.tv_myProfits)));
		hub.findViewById(R.id.rl_checked_all_order).performClick();
		// The all-orders entry opens tab 0.
		assertEquals(0, shadowOf(hub).getNextStartedActivity().getIntExtra("CURRENT_ITEM", -1));
		LinearLayout entries = (LinearLayout) hub.findViewById(R.id.ll_layout);
		entries.getChildAt(3).performClick();
		assertEquals(RefundListActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// The first entry of ll_layout opens tab 1, the unpaid orders.
		entries.getChildAt(0).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("CURRENT_ITEM", -1));

		ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, next).setup();
		OrderActivity a = screen.get();
		// Page 0 lists all four of the user's orders, and page 1 lists only the unpaid one.
		waitFor(() -> count(page(a, 0)) == 4 && count(page(a, 1)) == 1);
		// Rows are newest first: the received order, created last, leads and the unpaid one,
		// created first, is last.
		assertEquals(received.order_id + "", id(page(a, 0), 0));
		assertEquals(unpaid.order_id + "", id(page(a, 0), 3));
		assertEquals(unpaid.order_id + "", id(page(a, 1), 0));
		assertEquals("待付款", text(row(page(a, 1), 0), R.id.tv_orderstatus));
		// 100 plus 10 shipping gives ￥110.00.
		assertEquals("共1件商品  合计：￥110.00元（含运费￥10.00元）", text(row(page(a, 1), 0), R.id.tv_total_price));

		a.findViewById(R.id.tab_rb_received).performClick();
		// Selecting this tab loads pages 2 and 3, which hold the paid and the shipped orders.
		waitFor(() -> count(page(a, 2)) == 1 && count(page(a, 3)) == 1);
		assertEquals(paid.order_id + "", id(page(a, 2), 0));
		assertEquals(shipped.order_id + "", id(page(a, 3), 0));
		assertEquals("待收货", text(row(page(a, 3), 0), R.id.tv_orderstatus));
		screen.destroy();
	}

	@Test
	public void searchFindsMyOrderByItsNumber() {
		User u = signedIn("13700000002", "1");
		order(u, Order.UNPAID, 100);
		Order wanted = order(u, Order.SHIPPED, 100);
		Order others = order(server.store().addUser(), Order.SHIPPED, 100);
		// Another user's order is given the same number; the search must return only the signed-in
		// user's.
		others.order_sn = wanted.order_sn;

		ActivityController<OrderActivity> screen = orders(0);
		OrderActivity a = screen.get();
		((EditText) a.findViewById(R.id.et_search)).setText(wanted.order_sn);
		a.findViewById(R.id.btn_search).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(wanted.order_sn, next.getStringExtra("orderSN"));
		ActivityController<OrderSearchActivity> search = Robolectric.buildActivity(OrderSearchActivity.class, next)
				.setup();
		ListView list = (ListView) search.get().findViewById(R.id.lv_parent);
		// Exactly one row proves that the other user's order with the same number is left out.
		waitFor(() -> count(list) == 1);
		assertEquals(wanted.order_id + "", id(list, 0));
		search.destroy();
		screen.destroy();
	}

	@Test
	public void aRowOpensTheOrderDetailWithItsAddressGoodsAndActions() {
		User u = signedIn("13700000003", "1");
		Order shipped = order(u, Order.SHIPPED, 128);
		Order received = order(u, Order.RECEIVED, 20);

		ActivityController<OrderActivity> screen = orders(3);
		OrderActivity a = screen.get();
		waitFor(() -> count(page(a, 3)) == 1);
		row(page(a, 3), 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(shipped.order_id + "", next.getStringExtra("orderId"));
		Activity d = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
		// tv_orderSn stays empty until the detail reply is handled.
		waitFor(() -> !text(d, R.id.tv_orderSn).isEmpty());
		assertEquals("订单编号:" + shipped.order_sn, text(d, R.id.tv_orderSn));
		assertEquals("订单状态:待收货", text(d, R.id.tv_orderStatus));
		// Province, city and street address are joined with no separator.
		assertEquals("地址:广东省深圳市南山区一号", text(d, R.id.tv_address));
		assertEquals("邮编:518000", text(d, R.id.tv_zipCode));
		assertEquals("姓名:张三", text(d, R.id.tv_name));
		assertEquals("手机:13811112222", text(d, R.id.tv_phone));
		assertEquals(1, ((ListView) d.findViewById(R.id.lv_order)).getAdapter().getCount());
		// 128 plus 10 shipping.
		assertEquals("￥138.00元", text(d, R.id.tv_totalFee));
		assertEquals("查看物流", text(d, R.id.btn_left));
		assertEquals("确认收货", text(d, R.id.btn_right));

		// For a shipped order the left button shows the invoice number in an AlertDialog.
		d.findViewById(R.id.btn_left).performClick();
		AlertDialog invoice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("物流单号：" + shipped.invoice_no, shadowOf(invoice).getMessage().toString());

		Intent other = new Intent(d, OrderDetailActivity.class).putExtra("orderId", received.order_id + "");
		Activity done = Robolectric.buildActivity(OrderDetailActivity.class, other).setup().get();
		waitFor(() -> !text(done, R.id.tv_orderSn).isEmpty());
		// A received order's detail has no right-hand action.
		assertEquals(View.INVISIBLE, done.findViewById(R.id.btn_right).getVisibility());
		screen.destroy();
	}

	@Test
	public void listsCancelRemindAndConfirmReceiptAndRefresh() throws Exception {
		User u = signedIn("13700000004", "1");
		Order unpaid = order(u, Order.UNPAID, 100);
		Order paid = order(u, Order.PAID, 100);
		Order shipped = order(u, Order.SHIPPED, 100);
		GoodsModule.Goods goods = GoodsModule.of(server).goods.get(0);
		String spec = goods.stock.keySet().iterator().next();
		int stock = goods.stock.get(spec);
		// Linking the unpaid line to a real goods spec with quantity 2 lets the cancel return 2 to
		// that spec's stock.
		unpaid.lines.get(0).goods_id = Integer.parseInt(goods.goods_id);
		unpaid.lines.get(0).attr_id = spec;
		unpaid.lines.get(0).goods_number = 2;

		ActivityController<OrderActivity> screen = orders(1);
		OrderActivity a = screen.get();
		waitFor(() -> count(page(a, 0)) == 3 && count(page(a, 1)) == 1);
		// The left button of an unpaid row cancels the order.
		row(page(a, 1), 0).findViewById(R.id.btn_left).performClick();
		waitFor(() -> count(page(a, 1)) == 0);
		assertEquals("订单已取消", lastToast());
		assertEquals(Order.CANCELLED, unpaid.order_status);
		assertEquals(stock + 2, (int) goods.stock.get(spec));
		// The cancelled order stays on page 0, at index 2 because it is the oldest, marked "无效订单".
		waitFor(() -> "无效订单".equals(text(row(page(a, 0), 2), R.id.tv_orderstatus)));

		a.findViewById(R.id.tab_rb_delivery).performClick();
		waitFor(() -> count(page(a, 2)) == 1 && count(page(a, 3)) == 1);
		// The right button of a paid row sends a reminder and bumps the order's reminders count.
		row(page(a, 2), 0).findViewById(R.id.btn_right).performClick();
		waitFor(() -> "已提醒卖家尽快发货".equals(lastToast()));
		assertEquals(1, paid.reminders);

		// The right button of a shipped row confirms receipt and moves the order off page 3.
		row(page(a, 3), 0).findViewById(R.id.btn_right).performClick();
		waitFor(() -> count(page(a, 3)) == 0);
		assertEquals("已确认收货", lastToast());
		assertEquals(Order.RECEIVED, shipped.order_status);
		// After receipt, income counts the order's 100 plus 10 shipping.
		assertEquals("110.00", post(a, "myinfo", "user_money").getJSONObject(Constant.DATA).getString("whb_income"));
		screen.destroy();
	}

	@Test
	public void theDetailPaysOrCancelsAnUnpaidOrderAndActionsOutOfStateAreRefused() {
		User u = signedIn("13700000005", "1");
		Order unpaid = order(u, Order.UNPAID, 100);
		Order paid = order(u, Order.PAID, 100);
		Order others = order(server.store().addUser(), Order.SHIPPED, 100);

		ActivityController<OrderActivity> screen = orders(1);
		OrderActivity a = screen.get();
		waitFor(() -> count(page(a, 1)) == 1);
		row(page(a, 1), 0).performClick();
		Activity d = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// The right button reads "现在付款" only once the unpaid order's detail has loaded.
		waitFor(() -> "现在付款".equals(text(d, R.id.btn_right)));
		d.findViewById(R.id.btn_right).performClick();
		tap("支付宝");
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.order_sn, pay.getStringExtra("orderSN"));
		// totalFee is the price plus shipping, 110.00.
		assertEquals("110.00", pay.getStringExtra("totalFee"));
		assertEquals(unpaid.order_id + "", pay.getStringExtra("orderId"));

		assertEquals("取消订单", text(d, R.id.btn_left));
		d.findViewById(R.id.btn_left).performClick();
		// The detail finishes on the cancel click itself, before the list refresh is seen.
		assertTrue(d.isFinishing());
		waitFor(() -> count(page(a, 1)) == 0);
		assertEquals(Order.CANCELLED, unpaid.order_status);

		// These posts skip the screens, so the server alone must refuse each action on an order in
		// the wrong state. Another user's order is reported as not existing.
		assertEquals("只能取消待付款的订单", send(a, "order", "cancel_order", "order_id", paid.order_id + ""));
		assertEquals("只能提醒待发货的订单", send(a, "order", "remind_send", "order_sn", unpaid.order_sn));
		assertEquals("只能确认待收货的订单", send(a, "order", "confirm_receipt", "order_id", paid.order_id + ""));
		assertEquals("订单不存在", send(a, "order", "confirm_receipt", "order_id", others.order_id + ""));
		assertEquals("订单不存在", send(a, "order", "order_detail", "order_id", others.order_id + ""));
		// None of the refused calls changed any order.
		assertEquals(Order.PAID, paid.order_status);
		assertEquals(0, paid.reminders);
		assertEquals(Order.SHIPPED, others.order_status);
		screen.destroy();
	}

	@Test
	public void aBoughtLineIsRefundedOnceAndListedInMyRefunds() {
		User u = signedIn("13700000006", "1");
		Order unpaid = order(u, Order.UNPAID, 100);
		Order shipped = order(u, Order.SHIPPED, 88);
		Order received = order(u, Order.RECEIVED, 20);

		ActivityController<OrderActivity> screen = orders(3);
		OrderActivity a = screen.get();
		waitFor(() -> count(page(a, 3)) == 1);
		// Row 0 of page 3 is the shipped order, and its first goods line offers a refund request.
		View line = line(page(a, 3));
		assertEquals("申请退款", text(line, R.id.btn_request));
		line.findViewById(R.id.btn_request).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(shipped.order_id + "", next.getStringExtra("orderId"));
		assertEquals(shipped.lines.get(0).rec_id + "", next.getStringExtra("recId"));

		Activity r = Robolectric.buildActivity(RefundServiceActivity.class, next).setup().get();
		r.findViewById(R.id.commit).performClick();
		// A refund submitted with no reason chosen is refused with a toast.
		assertEquals("请选择退款原因", lastToast());
		r.findViewById(R.id.rl_refund1).performClick();
		// The first picker sets the refund type and the second sets the reason; tv_refund1 shows
		// the chosen type.
		tap("退货退款");
		r.findViewById(R.id.rl_refund2).performClick();
		tap("商品质量问题");
		assertEquals("退货退款", text(r, R.id.tv_refund1));
		((EditText) r.findViewById(R.id.et_postscript)).setText("有划痕");
		r.findViewById(R.id.commit).performClick();
		waitFor(r::isFinishing);
		assertEquals("退款申请已提交", lastToast());
		Order.Line bought = shipped.lines.get(0);
		// The server records status "1" and type "1" for the line, which the screens show as "退货中"
		// and "退货退款".
		assertEquals("1", bought.og_status);
		assertEquals("1", bought.og_type);
		assertEquals("商品质量问题", bought.refund_reason);
		assertEquals("有划痕", bought.refund_note);
		// The order list refreshes after the refund screen finishes.
		waitFor(() -> "退货中".equals(text(line(page(a, 3)), R.id.btn_request)));

		String rec = bought.rec_id + "";
		// A line refunded once cannot be refunded again. A rec_id that belongs to a different
		// order is not found. The unpaid order's own line is refused because of the order's state.
		assertEquals("该商品已申请过退款", send(a, "order", "refund", "order_id", shipped.order_id + "", "rec_id", rec));
		assertEquals("商品不存在", send(a, "order", "refund", "order_id", unpaid.order_id + "", "rec_id", rec));
		assertEquals("该订单不能申请退款", send(a, "order", "refund", "order_id", unpaid.order_id + "", "rec_id",
				unpaid.lines.get(0).rec_id + ""));
		// The refused request left the unpaid line's status at "0".
		assertEquals("0", unpaid.lines.get(0).og_status);

		Activity refunds = Robolectric.buildActivity(RefundListActivity.class).setup().get();
		ListView list = (ListView) refunds.findViewById(R.id.lv_parent);
		waitFor(() -> count(list) == 1);
		View refund = row(list, 0);
		assertEquals("订单编号:" + shipped.order_sn, text(refund, R.id.tv_orderSn));
		assertEquals("退货退款", text(refund, R.id.tv_left));
		assertEquals("退货中", text(refund, R.id.tv_right));

		// a bought line with no refund status in the server's data is listed with none
		received.lines.get(0).og_status = null;
		Activity again = Robolectric.buildActivity(RefundListActivity.class).setup().get();
		ListView both = (ListView) again.findViewById(R.id.lv_parent);
		// With its status cleared, the received order's line is listed too, as row 0 because it is
		// newest, showing empty status text.
		waitFor(() -> count(both) == 2);
		assertEquals("", text(row(both, 0), R.id.tv_right));
		ActivityController<OrderActivity> all = orders(0);
		waitFor(() -> count(page(all.get(), 0)) == 3);
		// On the all-orders tab, a line with no status also shows an empty refund button.
		assertEquals("", text(line(page(all.get(), 0)), R.id.btn_request));
		all.destroy();
		screen.destroy();
	}
}
