// Part of the stand-in for the app's shop server: order lists and details, the buyer's order actions and refunds,
// and the Order → JSON shape.
package shopserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderModule {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private OrderModule() {
	}

	public static void register(ShopServer server) {
		Store store = server.store();
		server.on("order", "orderlist", form -> orderList(store, form));
		server.on("order", "order_detail", form -> detail(store, form));
		server.on("order", "cancel_order", form -> cancel(server, form));
		server.on("order", "remind_send", form -> remind(store, form));
		server.on("order", "confirm_receipt", form -> receive(store, form));
		server.on("order", "refund", form -> refund(store, form));
		server.on("order", "refund_list", form -> refundList(store, form));
	}

	/**
	 * Status 1: all of the user's orders; 2 unpaid, 3 paid (awaiting shipment), 4 shipped; newest first, those whose
	 * order_sn contains the form's order_sn. Status 6: a team member's sales.
	 */
	private static Reply orderList(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		String status = form.get("status");
		if ("6".equals(status)) {
			return memberSales(store, u, form);
		}
		String only;
		if ("1".equals(status)) {
			only = null;
		} else if ("2".equals(status)) {
			only = Order.UNPAID;
		} else if ("3".equals(status)) {
			only = Order.PAID;
		} else if ("4".equals(status)) {
			only = Order.SHIPPED;
		} else {
			return Reply.fail("订单状态错误");
		}
		String sn = form.get("order_sn") == null ? "" : form.get("order_sn").trim();
		List<Order> list = new ArrayList<Order>();
		double sum = 0;
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Order o = store.orders.get(i);
			if (o.user_id == u.id && (only == null || only.equals(o.order_status)) && o.order_sn.contains(sn)) {
				list.add(o);
				sum += o.total();
			}
		}
		return Reply.ok(orderData(list, money(sum)));
	}

	/** The user's own order whose {@code key} (order_id or order_sn) is the form's; refused otherwise. */
	private static Order mine(Store store, Map<String, String> form, String key) {
		User u = store.requireUser(form);
		for (Order o : store.orders) {
			String v = "order_sn".equals(key) ? o.order_sn : String.valueOf(o.order_id);
			if (o.user_id == u.id && v.equals(form.get(key))) {
				return o;
			}
		}
		throw new Reply.Refused("订单不存在");
	}

	/** The app's OrderDetailData: the order with its address, goods_list and formated_total_fee. */
	private static Map<String, Object> detail(Store store, Map<String, String> form) {
		Order o = mine(store, form, "order_id");
		Map<String, Object> m = toJson(o);
		m.put("formated_total_fee", m.remove("total_fee"));
		m.put("goods_list", m.remove("goods_msg"));
		m.put("consignee", o.consignee);
		m.put("mobile", o.mobile);
		m.put("province", o.province);
		m.put("city", o.city);
		m.put("address", o.address);
		m.put("zipcode", o.zipcode);
		return m;
	}

	/** Only an unpaid order; its lines' stock goes back to the goods (GoodsModule). */
	private static Reply cancel(ShopServer server, Map<String, String> form) {
		Order o = mine(server.store(), form, "order_id");
		if (!Order.UNPAID.equals(o.order_status)) {
			return Reply.fail("只能取消待付款的订单");
		}
		o.order_status = Order.CANCELLED;
		for (Order.Line l : o.lines) {
			for (GoodsModule.Goods g : GoodsModule.of(server).goods) {
				if (g.goods_id.equals(String.valueOf(l.goods_id)) && g.stock.containsKey(l.attr_id)) {
					g.stock.put(l.attr_id, g.stock.get(l.attr_id) + l.goods_number);
				}
			}
		}
		return Reply.ok("订单已取消", null);
	}

	/** Only a paid order not yet shipped; the reminder is counted on the order. */
	private static Reply remind(Store store, Map<String, String> form) {
		Order o = mine(store, form, "order_sn");
		if (!Order.PAID.equals(o.order_status)) {
			return Reply.fail("只能提醒待发货的订单");
		}
		o.reminders++;
		return Reply.ok("已提醒卖家尽快发货", null);
	}

	/** Only a shipped order; a received order's amount counts as the user's income (myinfo=user_money). */
	private static Reply receive(Store store, Map<String, String> form) {
		Order o = mine(store, form, "order_id");
		if (!Order.SHIPPED.equals(o.order_status)) {
			return Reply.fail("只能确认待收货的订单");
		}
		o.order_status = Order.RECEIVED;
		return Reply.ok("已确认收货", null);
	}

	/** A refund of one line (rec_id) of the user's own paid order, once: its og_status becomes "1". */
	private static Reply refund(Store store, Map<String, String> form) {
		Order o = mine(store, form, "order_id");
		Order.Line line = null;
		for (Order.Line l : o.lines) {
			if (String.valueOf(l.rec_id).equals(form.get("rec_id"))) {
				line = l;
			}
		}
		if (line == null) {
			return Reply.fail("商品不存在");
		}
		if (!paid(o)) {
			return Reply.fail("该订单不能申请退款");
		}
		if (!"0".equals(line.og_status)) {
			return Reply.fail("该商品已申请过退款");
		}
		line.og_status = "1";
		line.og_type = "1".equals(form.get("og_type")) ? "1" : "0";
		line.refund_reason = form.get("reason") == null ? "" : form.get("reason");
		line.refund_note = form.get("note") == null ? "" : form.get("note");
		return Reply.ok("退款申请已提交", null);
	}

	/** The user's orders that have lines with a refund, each with only those lines. */
	private static Map<String, Object> refundList(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		double sum = 0;
		for (int i = store.orders.size() - 1; i >= 0; i--) {
			Order o = store.orders.get(i);
			if (o.user_id != u.id) {
				continue;
			}
			Map<String, Object> m = toJson(o);
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> goods = (List<Map<String, Object>>) m.get("goods_msg");
			goods.removeIf(g -> "0".equals(g.get("og_status")));
			if (!goods.isEmpty()) {
				list.add(m);
				sum += o.total();
			}
		}
		return page(list, money(sum));
	}

	/** status 6: the paid orders of the boss's member user_id placed within [sdate, edate], with their turnover. */
	private static Reply memberSales(Store store, User boss, Map<String, String> form) {
		User member = store.userById(form.get("user_id"));
		if (member == null || member.boss_id != boss.id || !"2".equals(member.audit)) {
			return Reply.fail("该员工不存在");
		}
		LocalDate from = day(form, "sdate");
		LocalDate to = day(form, "edate");
		List<Order> sold = new ArrayList<Order>();
		double turnover = 0;
		for (Order o : store.orders) {
			if (o.user_id == member.id && paid(o) && within(o, from, to)) {
				sold.add(o);
				turnover += o.total();
			}
		}
		return Reply.ok(orderData(sold, money(turnover)));
	}

	/** Paid, shipped or received. */
	public static boolean paid(Order o) {
		return Order.PAID.equals(o.order_status) || Order.SHIPPED.equals(o.order_status)
				|| Order.RECEIVED.equals(o.order_status);
	}

	/** Placed on a day within [from, to], both included. */
	public static boolean within(Order o, LocalDate from, LocalDate to) {
		LocalDate d = Instant.ofEpochSecond(o.add_time).atZone(ZoneId.systemDefault()).toLocalDate();
		return !d.isBefore(from) && !d.isAfter(to);
	}

	/** The form's yyyyMMdd date {@code key}; today if absent. */
	public static LocalDate day(Map<String, String> form, String key) {
		String v = form.get(key);
		return LocalDate.parse(v == null || v.isEmpty() ? Store.today() : v, DateTimeFormatter.BASIC_ISO_DATE);
	}

	public static String money(double amount) {
		return String.format("%.2f", amount);
	}

	/** The app's OrderData: turnover, orderlist, and the page counts (one page holding all). */
	public static Map<String, Object> orderData(List<Order> orders, String turnover) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : orders) {
			list.add(toJson(o));
		}
		return page(list, turnover);
	}

	private static Map<String, Object> page(List<Map<String, Object>> list, String turnover) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("turnover", turnover);
		data.put("orderlist", list);
		data.put("count_page", "1");
		data.put("count", String.valueOf(list.size()));
		data.put("now_size", String.valueOf(list.size()));
		data.put("now_page", "1");
		return data;
	}

	/** One order in the shape of the app's OrderList, its lines as OrderGoodsMsg. */
	public static Map<String, Object> toJson(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("order_id", String.valueOf(o.order_id));
		m.put("order_sn", o.order_sn);
		m.put("order_status", o.order_status);
		m.put("order_time", Instant.ofEpochSecond(o.add_time).atZone(ZoneId.systemDefault()).format(TIME));
		m.put("total_fee", "￥" + money(o.total()) + "元");
		m.put("formated_shipping_fee", "￥" + money(o.shipping_fee) + "元");
		m.put("invoice_no", o.invoice_no);
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Order.Line l : o.lines) {
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("rec_id", String.valueOf(l.rec_id));
			g.put("img", l.img);
			g.put("goods_name", l.goods_name);
			g.put("goods_attr", l.goods_attr);
			g.put("goods_number", String.valueOf(l.goods_number));
			g.put("goods_price", money(l.goods_price));
			g.put("og_status", l.og_status);
			g.put("og_type", l.og_type);
			goods.add(g);
		}
		m.put("goods_msg", goods);
		return m;
	}
}
