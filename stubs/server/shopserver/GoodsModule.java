// Part of the stand-in for the app's shop server: goods categories, goods with specs and stock, the
// cart, and orders made from the cart or from "buy now".
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.whb.utils.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GoodsModule {

	private static final Map<ShopServer, GoodsModule> MODULES = Collections
			.synchronizedMap(new WeakHashMap<ShopServer, GoodsModule>());

	/** One flat shipping fee per order. */
	public static final BigDecimal SHIPPING_FEE = new BigDecimal("10");

	public static class Value {
		public String id;
		public String label;
		/** added to the goods price; "" is 0 */
		public String price;
	}

	public static class Attr {
		public String name;
		public List<Value> values;
	}

	/** A goods item of the seed; its stock is kept per spec: the sorted value ids "|"-joined → count. */
	public static class Goods {
		public String goods_id;
		public String cat_id;
		public String goods_name;
		public String goods_thumb;
		public String shop_price;
		public String desc;
		public List<Attr> attr;
		public Map<String, Integer> stock;
	}

	/** A cart row; attr_id holds the sorted value ids. */
	public static class CartRow {
		public int rec_id;
		public int user_id;
		public Goods goods;
		public String attr_id;
		public int number;
	}

	public final List<Goods> goods;
	public final List<CartRow> cart = new ArrayList<CartRow>();
	private final Store store;
	private final ShopServer server;

	private GoodsModule(ShopServer server) {
		this.server = server;
		store = server.store();
		goods = new Gson().fromJson(store.seed.get("goods"), new TypeToken<List<Goods>>() {
		}.getType());
	}

	/** The goods, stock and cart this server holds. */
	public static GoodsModule of(ShopServer server) {
		return MODULES.get(server);
	}

	public static void register(ShopServer server) {
		GoodsModule m = new GoodsModule(server);
		MODULES.put(server, m);
		for (Goods g : m.goods) {
			String page = "<html><body><h3>" + g.goods_name + "</h3><p>" + g.desc + "</p></body></html>";
			server.serveFile(pagePath(g), page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
		}
		server.on(Constant.SHOPLIST, Constant.SHOPLIST_VALUE, form -> m.store.seed.get("categories"));
		server.onAny("CommodityList", form -> m.list(form));
		server.on("whbgoods", "goods_detail", form -> m.detail(m.goods(get(form, "gid"))));
		server.on("whbgoods", "goods_attr_number", form -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("goods_attr_number", String.valueOf(m.stock(m.goods(get(form, "gid")), get(form, "attr_id"))));
			return data;
		});
		server.on("cart", "add_cart", form -> m.addCart(server.requireUser(form), form));
		server.on("cart", "check_cart", form -> m.checkCart(server.requireUser(form)));
		server.on("cart", "update_cart", form -> m.updateCart(server.requireUser(form), form));
		server.on("order", "settlement", form -> m.balance(m.cartRows(server.requireUser(form), form)));
		server.on("order", "one_settlement", form -> {
			server.requireUser(form);
			return m.balance(Arrays.asList(m.oneRow(form)));
		});
		server.on("order", "carttoorder", form -> {
			User u = server.requireUser(form);
			List<CartRow> rows = m.cartRows(u, form);
			Reply r = m.order(u, rows, form);
			if ("success".equals(r.status)) {
				m.cart.removeAll(rows);
			}
			return r;
		});
		server.on("order", "purchase", form -> m.order(server.requireUser(form), Arrays.asList(m.oneRow(form)), form));
	}

	private static String get(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v.trim();
	}

	private static String pagePath(Goods g) {
		return "/goods/" + g.goods_id + ".html";
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private Goods goods(String gid) {
		for (Goods g : goods) {
			if (g.goods_id.equals(gid)) {
				return g;
			}
		}
		throw new Reply.Refused("商品不存在");
	}

	/** The chosen value ids, sorted; refused unless there is one value of each of the goods' specs. */
	private static String specKey(Goods g, String attrId) {
		List<String> ids = new ArrayList<String>(Arrays.asList(attrId.split("\\|")));
		ids.remove("");
		Collections.sort(ids);
		for (Attr a : g.attr) {
			int found = 0;
			for (Value v : a.values) {
				found += ids.contains(v.id) ? 1 : 0;
			}
			if (found != 1) {
				throw new Reply.Refused("请选择商品规格");
			}
		}
		if (ids.size() != g.attr.size()) {
			throw new Reply.Refused("请选择商品规格");
		}
		return String.join("|", ids);
	}

	private static int stock(Goods g, String attrId) {
		Integer n = g.stock.get(specKey(g, attrId));
		return n == null ? 0 : n;
	}

	private static BigDecimal price(Goods g, String key) {
		BigDecimal p = new BigDecimal(g.shop_price);
		for (Attr a : g.attr) {
			for (Value v : a.values) {
				if (Arrays.asList(key.split("\\|")).contains(v.id) && !v.price.isEmpty()) {
					p = p.add(new BigDecimal(v.price));
				}
			}
		}
		return p;
	}

	private static String attrText(Goods g, String key) {
		String text = "";
		for (Attr a : g.attr) {
			for (Value v : a.values) {
				if (Arrays.asList(key.split("\\|")).contains(v.id)) {
					text += (text.isEmpty() ? "" : " ") + a.name + ":" + v.label;
				}
			}
		}
		return text;
	}

	private static int number(Map<String, String> form) {
		try {
			int n = Integer.parseInt(get(form, "number"));
			if (n >= 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Reply.Refused("商品数量有误");
	}

	private static void checkStock(Goods g, String attrId, int number) {
		int left = stock(g, attrId);
		if (number > left) {
			throw new Reply.Refused(g.goods_name + "库存不足，仅剩" + left + "件");
		}
	}

	private Map<String, Object> list(Map<String, String> form) {
		String cat = get(form, "CommodityList");
		String keywords = get(form, "keywords");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Goods g : goods) {
			if ((cat.equals("-1") || cat.equals(g.cat_id)) && g.goods_name.contains(keywords)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("goods_id", g.goods_id);
				row.put("goods_name", g.goods_name);
				row.put("goods_thumb", g.goods_thumb);
				row.put("shop_price", g.shop_price);
				row.put("url", server.base() + pagePath(g));
				list.add(row);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("goods", list);
		data.put("count", list.size());
		data.put("now_page", 1);
		data.put("count_page", 1);
		data.put("now_size", list.size());
		return data;
	}

	private Map<String, Object> detail(Goods g) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("goods_id", g.goods_id);
		data.put("shop_price", g.shop_price);
		data.put("attr", g.attr);
		return data;
	}

	/** The same goods and spec already in the cart get the new count added. */
	private Reply addCart(User u, Map<String, String> form) {
		Goods g = goods(get(form, "gid"));
		String key = specKey(g, get(form, "attr_id"));
		CartRow row = null;
		for (CartRow r : cart) {
			if (r.user_id == u.id && r.goods == g && r.attr_id.equals(key)) {
				row = r;
			}
		}
		int n = (row == null ? 0 : row.number) + number(form);
		checkStock(g, key, n);
		if (row == null) {
			row = new CartRow();
			row.rec_id = store.nextId();
			row.user_id = u.id;
			row.goods = g;
			row.attr_id = key;
			cart.add(row);
		}
		row.number = n;
		return Reply.ok("已加入购物车", null);
	}

	private List<CartRow> rowsOf(User u) {
		List<CartRow> rows = new ArrayList<CartRow>();
		for (CartRow r : cart) {
			if (r.user_id == u.id) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** goods_list is null when the cart is empty; a row's price is shown as sent. */
	private Map<String, Object> checkCart(User u) {
		List<CartRow> rows = rowsOf(u);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CartRow r : rows) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("rec_id", String.valueOf(r.rec_id));
			row.put("goods_name", r.goods.goods_name + " " + attrText(r.goods, r.attr_id));
			row.put("goods_price", "￥" + money(price(r.goods, r.attr_id)));
			row.put("goods_number", String.valueOf(r.number));
			row.put("goods_thumb", r.goods.goods_thumb);
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("goods_list", list.isEmpty() ? null : list);
		data.put("total", total(rows));
		return data;
	}

	/** rec_id is a comma list; number 0 deletes the rows. */
	private Reply updateCart(User u, Map<String, String> form) {
		int n = number(form);
		List<CartRow> rows = cartRows(u, form);
		for (CartRow r : rows) {
			checkStock(r.goods, r.attr_id, n);
		}
		for (CartRow r : rows) {
			r.number = n;
		}
		if (n == 0) {
			cart.removeAll(rows);
		}
		return Reply.ok(null);
	}

	/** The user's cart rows named by the comma list rec_id. */
	private List<CartRow> cartRows(User u, Map<String, String> form) {
		List<CartRow> rows = new ArrayList<CartRow>();
		for (String id : get(form, "rec_id").split(",")) {
			CartRow found = null;
			for (CartRow r : rowsOf(u)) {
				if (String.valueOf(r.rec_id).equals(id.trim())) {
					found = r;
				}
			}
			if (found == null) {
				throw new Reply.Refused("购物车中没有该商品");
			}
			rows.add(found);
		}
		return rows;
	}

	/** The goods, spec and count of a "buy now". */
	private CartRow oneRow(Map<String, String> form) {
		CartRow row = new CartRow();
		row.goods = goods(get(form, "gid"));
		row.attr_id = specKey(row.goods, get(form, "attr_id"));
		row.number = number(form);
		if (row.number == 0) {
			throw new Reply.Refused("商品数量有误");
		}
		return row;
	}

	private BigDecimal goodsAmount(List<CartRow> rows) {
		BigDecimal sum = BigDecimal.ZERO;
		for (CartRow r : rows) {
			sum = sum.add(price(r.goods, r.attr_id).multiply(BigDecimal.valueOf(r.number)));
		}
		return sum;
	}

	/** Plain number strings, as the screens parse them. */
	private Map<String, Object> total(List<CartRow> rows) {
		int count = 0;
		for (CartRow r : rows) {
			count += r.number;
		}
		Map<String, Object> total = new LinkedHashMap<String, Object>();
		total.put("real_goods_count", String.valueOf(count));
		total.put("goods_price", money(goodsAmount(rows)));
		total.put("shipping_fee", money(SHIPPING_FEE));
		return total;
	}

	/** A settlement preview; refused where a count is over the stock. */
	private Map<String, Object> balance(List<CartRow> rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CartRow r : rows) {
			checkStock(r.goods, r.attr_id, r.number);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("goods_name", r.goods.goods_name);
			row.put("goods_thumb", r.goods.goods_thumb);
			row.put("goods_attr", attrText(r.goods, r.attr_id));
			row.put("goods_price", money(price(r.goods, r.attr_id)));
			row.put("goods_number", String.valueOf(r.number));
			list.add(row);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("SelectedCommodities", list);
		data.put("total", total(rows));
		return data;
	}

	/** An unpaid order to the user's default address; the stock is lowered. */
	private Reply order(User u, List<CartRow> rows, Map<String, String> form) {
		Address to = null;
		for (Address a : store.addresses) {
			if (a.user_id == u.id && "1".equals(a.is_default)) {
				to = a;
			}
		}
		if (to == null) {
			return Reply.fail("请先设置默认收货地址");
		}
		for (CartRow r : rows) {
			checkStock(r.goods, r.attr_id, r.number);
		}
		Order o = new Order();
		o.order_id = store.nextId();
		o.order_sn = Store.today() + String.format("%04d", o.order_id);
		o.user_id = u.id;
		o.add_time = System.currentTimeMillis() / 1000;
		o.shipping_fee = SHIPPING_FEE.doubleValue();
		o.postscript = get(form, "postscript");
		o.consignee = to.consignee;
		o.mobile = to.mobile;
		o.province = to.province;
		o.city = to.city;
		o.address = to.address;
		o.zipcode = to.zipcode;
		for (CartRow r : rows) {
			String key = specKey(r.goods, r.attr_id);
			r.goods.stock.put(key, r.goods.stock.get(key) - r.number);
			Order.Line l = new Order.Line();
			l.rec_id = store.nextId();
			l.goods_id = Integer.parseInt(r.goods.goods_id);
			l.goods_name = r.goods.goods_name;
			l.goods_attr = attrText(r.goods, key);
			l.attr_id = key;
			l.img = r.goods.goods_thumb;
			l.goods_price = price(r.goods, key).doubleValue();
			l.goods_number = r.number;
			o.lines.add(l);
		}
		store.orders.add(o);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("order_id", String.valueOf(o.order_id));
		data.put("order_sn", o.order_sn);
		data.put("formated_total_fee", "￥" + money(goodsAmount(rows).add(SHIPPING_FEE)) + "元");
		return Reply.ok("订单已提交", data);
	}
}
