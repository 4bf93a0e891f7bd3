// Part of the stand-in for the app's shop server: order lists (order=orderlist), and the Order → JSON shape.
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
	}

	private static Reply orderList(Store store, Map<String, String> form) {
		User u = store.requireUser(form);
		String status = form.get("status");
		if ("6".equals(status)) {
			return memberSales(store, u, form);
		}
		return Reply.fail("订单状态错误");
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
