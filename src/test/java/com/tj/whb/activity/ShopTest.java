/*
 * Walks shopping flows against the test server's goods module. These run from browsing by category
 * or search to a goods detail, through choosing specs and the cart's count buttons, to checkout
 * from the cart or buy now. Tests seed the server directly, with inCart for cart rows and
 * defaultAddress for the address checkout needs. Each screen is then started from the intent the
 * previous one launched, fetched and checked by next. Results are checked on screen text and in
 * the store's stock, cart and orders. tag and choosePayMode reach into view trees by child index,
 * so they depend on how the layouts are nested.
 */
package com.tj.whb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.whb.ShopTestBase;
import com.tj.whb.adapter.ShopCarAdapter;
import com.tj.whb.bean.ShoppingCar;
import com.tj.whb.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Address;
import shopserver.GoodsModule;
import shopserver.Order;
import shopserver.User;

/** Goods, cart, checkout and payment, driven through the screens. */
public class ShopTest extends ShopTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Looks up the goods module attached to this test's server on every call.
	 */
	private GoodsModule goods() {
		return GoodsModule.of(server);
	}

	/**
	 * Linear search by goods id; a missing id fails the test with that id as the message.
	 */
	private GoodsModule.Goods item(String gid) {
		for (GoodsModule.Goods g : goods().goods) {
			if (g.goods_id.equals(gid)) {
				return g;
			}
		}
		throw new AssertionError(gid);
	}

	/**
	 * Adds a cart row straight to the server with a fresh rec_id. attrId holds the spec value ids
	 * joined with "|", for example "21|24".
	 */
	private GoodsModule.CartRow inCart(User u, String gid, String attrId, int number) {
		GoodsModule.CartRow r = new GoodsModule.CartRow();
		r.rec_id = server.store().nextId();
		r.user_id = u.id;
		r.goods = item(gid);
		r.attr_id = attrId;
		r.number = number;
		goods().cart.add(r);
		return r;
	}

	/**
	 * The address is marked default ("1"), which checkout and buy now need.
	 */
	private void defaultAddress(User u) {
		Address a = new Address();
		a.address_id = server.store().nextId();
		a.user_id = u.id;
		a.consignee = "王芳";
		a.mobile = u.mobile_phone;
		a.province = "浙江省";
		a.city = "杭州市";
		a.address = "文三路1号";
		a.is_default = "1";
		server.store().addresses.add(a);
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Takes the next started activity, checks its target class and returns the intent so the
	 * caller can start that screen.
	 */
	private Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for the list's rows and clicks one. */
	private void clickRow(Activity a, int listId, int position) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		// Waits until the row at position has been laid out; the id passed to the click equals the
		// position.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Taps a choice of the pay-mode sheet. */
	private void choosePayMode(Activity a, String mode) {
		a.findViewById(R.id.btn_commit).performClick();
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The sheet's buttons sit two levels down, under the first child of the dialog's content
		// view.
		ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		for (int i = 0; i < panel.getChildCount(); i++) {
			Button b = (Button) panel.getChildAt(i);
			if (b.getText().toString().equals(mode)) {
				b.performClick();
				return;
			}
		}
		// No button with that label fails the test.
		throw new AssertionError(mode);
	}

	private Order onlyOrder() {
		// Passes only when exactly one order exists.
		waitFor(() -> server.store().orders.size() == 1);
		return server.store().orders.get(0);
	}

	@Test
	public void browseByCategoryToDetail() {
		GoodsManagerActivity manager = start(GoodsManagerActivity.class, new Intent());
		clickRow(manager, R.id.gv_goods, 1);
		Intent list = next(manager, GoodsListActivity.class);
		// The grid's second cell opens the list with goods id "2", the second category's id.
		assertEquals("2", list.getStringExtra(Constant.GOODS_ID));

		GoodsListActivity goodsList = start(GoodsListActivity.class, list);
		clickRow(goodsList, R.id.lv_goods, 0);
		// That category holds a single goods.
		assertEquals(1, ((ListView) goodsList.findViewById(R.id.lv_goods)).getCount());
		Intent detail = next(goodsList, GoodsDetailActivity.class);
		assertEquals("201", detail.getStringExtra("gid"));
		assertEquals("纯棉T恤", detail.getStringExtra("title"));
		// The detail URL is the server base plus /goods/<gid>.html.
		assertEquals(server.base() + "/goods/201.html", detail.getStringExtra(Constant.URL));
	}

	@Test
	public void searchToDetail() {
		GoodsManagerActivity manager = start(GoodsManagerActivity.class, new Intent());
		((EditText) manager.findViewById(R.id.et_search)).setText("防晒");
		manager.findViewById(R.id.btn_search).performClick();
		GoodsSearchActivity search = start(GoodsSearchActivity.class, next(manager, GoodsSearchActivity.class));
		clickRow(search, R.id.lv_goods, 0);
		assertEquals(1, ((ListView) search.findViewById(R.id.lv_goods)).getCount());
		assertEquals("102", next(search, GoodsDetailActivity.class).getStringExtra("gid"));
	}

	/** Choosing every spec shows its stock and price; add to cart and buy now carry spec and count. */
	@Test
	public void detailChooseSpecAddToCartAndBuyNow() {
		User u = signedIn("13800000001", "1");
		Intent intent = new Intent();
		intent.putExtra("gid", "201");
		intent.putExtra("title", "纯棉T恤");
		intent.putExtra(Constant.URL, server.base() + "/goods/201.html");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		ListView attrs = (ListView) detail.findViewById(R.id.lv_goods_attr);
		// Goods 201 has two spec rows.
		waitFor(() -> attrs.getChildCount() == 2);
		detail.findViewById(R.id.btn_buy_now).performClick();
		// Buy now is refused until a value is chosen for each spec.
		assertEquals("请选择商品规格", lastToast());

		tag(attrs, 0, 0).performClick(); // 白色
		tag(attrs, 1, 1).performClick(); // XL, +10
		waitFor(() -> text(detail, R.id.tv_goods_count).equals("(库存2件)"));
		// 89.0 includes the +10 of XL, so the base price is 79.0.
		assertEquals("￥ 89.0", text(detail, R.id.tv_price));
		// Raises the count to 2, which equals the chosen spec's stock.
		detail.findViewById(R.id.btn_increase).performClick();
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		waitFor(() -> "已加入购物车".equals(lastToast()));
		GoodsModule.CartRow row = goods().cart.get(0);
		assertEquals(u.id, row.user_id);
		// The chosen value ids are joined with "|" in spec-row order.
		assertEquals("21|24", row.attr_id);
		assertEquals(2, row.number);
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		// Adding 2 more would exceed the stock of 2, so it is refused and the row keeps 2.
		waitFor(() -> "纯棉T恤库存不足，仅剩2件".equals(lastToast()));
		assertEquals(2, row.number);

		detail.findViewById(R.id.btn_buy_now).performClick();
		Intent buy = next(detail, BuyNowActivity.class);
		assertEquals("201", buy.getStringExtra("gid"));
		assertEquals("2", buy.getStringExtra("count"));
		// Sorted before comparing, so the order of ids in the extra does not matter here.
		String[] ids = buy.getStringExtra("attr_id").split("\\|");
		Arrays.sort(ids);
		assertEquals("[21, 24]", Arrays.toString(ids));
	}

	/** A goods with more specs than the list shows: scrolled down row by row, the last row shows its own spec's tags only. */
	@Test
	public void detailRowsScrolledIntoViewShowTheirSpecsTags() {
		// Adds six specs with two values each. Ids are "9", then the spec index, then the value
		// index: spec 0 gets "900" and "901", labelled 甲0 and 乙0.
		GoodsModule.Goods tee = item("201");
		for (int i = 0; i < 6; i++) {
			GoodsModule.Attr a = new GoodsModule.Attr();
			a.name = "款式" + i;
			a.values = new ArrayList<GoodsModule.Value>();
			for (String label : new String[] { "甲", "乙" }) {
				GoodsModule.Value v = new GoodsModule.Value();
				v.id = "9" + i + a.values.size();
				v.label = label + i;
				a.values.add(v);
			}
			tee.attr.add(a);
		}
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "201"));
		ListView attrs = (ListView) detail.findViewById(R.id.lv_goods_attr);
		waitFor(() -> attrs.getChildCount() > 0);
		// setSelection scrolls one row at a time, and idling lets the list lay out the new rows
		// before the next step.
		for (int i = 1; i < tee.attr.size(); i++) {
			attrs.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once scrolled to the end, the last visible row is spec 5. Its tag layout must hold one
		// group whose first tag reads 甲5, not tags left over from a recycled row.
		int last = attrs.getChildCount() - 1;
		ViewGroup tags = (ViewGroup) attrs.getChildAt(last).findViewById(R.id.flow_tag_layout);
		assertEquals("款式5|1|甲5", text(attrs.getChildAt(last), R.id.tv_name) + "|" + tags.getChildCount() + "|"
				+ text(tag(attrs, last, 0), R.id.tv_tag));
	}

	/**
	 * The tag views are children of the first child of the row's flow_tag_layout.
	 */
	private static View tag(ListView attrs, int row, int index) {
		ViewGroup holder = (ViewGroup) attrs.getChildAt(row).findViewById(R.id.flow_tag_layout);
		return ((ViewGroup) holder.getChildAt(0)).getChildAt(index);
	}

	/** The cart rows' +/- change the count at the server; delete (number 0) empties the cart. */
	@Test
	public void cartPlusMinusAndDelete() throws Exception {
		User u = signedIn("13800000002", "1");
		GoodsModule.CartRow tee = inCart(u, "201", "21|24", 1);
		GoodsModule.CartRow candy = inCart(u, "301", "31", 3);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The adapter is fed from the server's check_cart reply, parsed into ShoppingCar, as a
		// cart screen would be.
		ShoppingCar car = new Gson().fromJson(post(a, "cart", "check_cart").toString(), ShoppingCar.class);
		ListView list = new ListView(a);
		list.setAdapter(new ShopCarAdapter(a, car.getData().getGoods_list()));
		a.setContentView(list);
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("纯棉T恤 颜色:白色 尺码:XL", text(row, R.id.tv_goods_desc));
		// The cart shows prices with two decimals, unlike the detail screen.
		assertEquals("￥89.00", text(row, R.id.tv_goods_price));

		row.findViewById(R.id.btn_increase).performClick();
		waitFor(() -> text(row, R.id.tv_goods_count).equals("2"));
		assertEquals(2, tee.number);
		row.findViewById(R.id.btn_increase).performClick();
		// At 2, the stock, another increase is refused by the server and the count label stays at
		// 2.
		waitFor(() -> "纯棉T恤库存不足，仅剩2件".equals(lastToast()));
		assertEquals("2", text(row, R.id.tv_goods_count));
		row.findViewById(R.id.btn_reduce).performClick();
		waitFor(() -> text(row, R.id.tv_goods_count).equals("1"));
		row.findViewById(R.id.btn_reduce).performClick();
		// At 1, reduce is refused on screen without a request, so the toast is asserted with no
		// wait.
		assertEquals("受不了了，宝贝不能再减少了哦！", lastToast());
		assertEquals(1, tee.number);

		// number 0 with comma-separated rec ids deletes both rows at once.
		assertEquals("success", post(a, "cart", "update_cart", "rec_id", tee.rec_id + "," + candy.rec_id, "number", "0")
				.getString("status"));
		assertTrue(goods().cart.isEmpty());
		// An empty cart comes back with goods_list null.
		assertTrue(post(a, "cart", "check_cart").getJSONObject("data").isNull("goods_list"));
	}

	/** From the empty cart page two goods go into the cart from their detail screens; the cart tab then lists both. */
	@Test
	public void emptyCartPageLeadsToShoppingAndAddedGoodsShowInTheCart() {
		signedIn("13800000006", "1");
		// isEmpty is static, so it is reset first; the wait then needs the activity to set it
		// again.
		MainTabActivity.isEmpty = false;
		MainTabActivity tabs = start(MainTabActivity.class, new Intent());
		waitFor(() -> MainTabActivity.isEmpty);
		tabs.findViewById(R.id.tab_rb_3).performClick();
		waitFor(() -> tabs.findViewById(R.id.btn_GoShopping) != null);
		tabs.findViewById(R.id.btn_GoShopping).performClick();
		GoodsManagerActivity manager = start(GoodsManagerActivity.class, next(tabs, GoodsManagerActivity.class));
		addToCart(manager, 1, 0, 1); // 纯棉T恤 白色 XL
		addToCart(manager, 2, 1); // 手工牛轧糖 抹茶
		assertEquals(2, goods().cart.size());

		// Switching away and back to tab 3 reloads the cart tab so it picks up the new rows.
		tabs.findViewById(R.id.tab_rb_1).performClick();
		tabs.findViewById(R.id.tab_rb_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) tabs.findViewById(R.id.lv_shoppingCar);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(3, MainTabActivity.mTabHost.getCurrentTab());
		View tee = list.getChildAt(0);
		View candy = list.getChildAt(1);
		assertEquals("纯棉T恤 颜色:白色 尺码:XL|￥89.00|1", text(tee, R.id.tv_goods_desc) + "|"
				+ text(tee, R.id.tv_goods_price) + "|" + text(tee, R.id.tv_goods_count));
		assertEquals("手工牛轧糖 口味:抹茶|￥40.00|1", text(candy, R.id.tv_goods_desc) + "|"
				+ text(candy, R.id.tv_goods_price) + "|" + text(candy, R.id.tv_goods_count));
	}

	/** Opens the first good of a category, picks a value of each spec and adds it to the cart. */
	private void addToCart(GoodsManagerActivity manager, int category, int... values) {
		clickRow(manager, R.id.gv_goods, category);
		GoodsListActivity goodsList = start(GoodsListActivity.class, next(manager, GoodsListActivity.class));
		clickRow(goodsList, R.id.lv_goods, 0);
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, next(goodsList, GoodsDetailActivity.class));
		ListView attrs = (ListView) detail.findViewById(R.id.lv_goods_attr);
		waitFor(() -> attrs.getChildCount() == values.length);
		for (int row = 0; row < values.length; row++) {
			tag(attrs, row, values[row]).performClick();
		}
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("已加入购物车", lastToast());
	}

	/** Cart checkout: totals from prices and counts, an unpaid order, the cart emptied, Alipay leaves it unpaid. */
	@Test
	public void checkOutCartAndPayByAlipay() {
		User u = signedIn("13800000003", "1");
		defaultAddress(u);
		GoodsModule.CartRow tee = inCart(u, "201", "21|23", 2);
		GoodsModule.CartRow candy = inCart(u, "301", "32", 1);
		Intent intent = new Intent();
		intent.putExtra("recId", tee.rec_id + "," + candy.rec_id);
		CarBalanceActivity balance = start(CarBalanceActivity.class, intent);
		waitFor(() -> text(balance, R.id.tv_price).length() > 0 && text(balance, R.id.tv_address).length() > 0);
		// 198.0 is price times count summed over both rows, with 3 items (2 + 1); the freight of
		// 10.0 brings the payable total to 208.0.
		assertEquals("￥198.0", text(balance, R.id.tv_total_price));
		assertEquals("￥10.0", text(balance, R.id.tv_freight_price));
		assertEquals("￥208.0", text(balance, R.id.tv_price));
		assertEquals("共3件商品，合计：", text(balance, R.id.tv_count));
		assertEquals("浙江省-杭州市-文三路1号", text(balance, R.id.tv_address));

		((EditText) balance.findViewById(R.id.et_postscript)).setText("请尽快发货");
		choosePayMode(balance, "支付宝");
		Order o = onlyOrder();
		// The pay screen is started asynchronously after the order is made, so the test waits for
		// it.
		waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
		Intent pay = next(balance, com.alipay.sdk.pay.demo.PayDemoActivity.class);
		assertEquals(o.order_sn, pay.getStringExtra("orderSN"));
		// The fee passed to the pay screen has two decimals.
		assertEquals("208.00", pay.getStringExtra("totalFee"));
		assertEquals(String.valueOf(o.order_id), pay.getStringExtra("orderId"));
		assertEquals(Order.UNPAID, o.order_status);
		assertEquals("王芳", o.consignee);
		assertEquals("请尽快发货", o.postscript);
		assertEquals(2, o.lines.size());
		// Checkout empties the cart and takes stock at once: 8 of spec 21|23 remain after the 2
		// ordered.
		assertTrue(goods().cart.isEmpty());
		assertEquals(8, (int) item("201").stock.get("21|23"));

		Activity alipay = start(com.alipay.sdk.pay.demo.PayDemoActivity.class, pay);
		alipay.findViewById(R.id.pay).performClick();
		// The pay button ends with the payment-not-completed toast, and the order stays UNPAID.
		waitFor(() -> "支付未完成，订单尚未付款".equals(lastToast()));
		assertEquals(Order.UNPAID, o.order_status);
	}

	/** Buy now: the one-item preview, an unpaid order, WeChat leaves it unpaid. */
	@Test
	public void buyNowAndPayByWeChat() {
		User u = signedIn("13800000004", "1");
		defaultAddress(u);
		Intent intent = new Intent();
		intent.putExtra("gid", "101");
		intent.putExtra("attr_id", "12");
		intent.putExtra("count", "2");
		BuyNowActivity buy = start(BuyNowActivity.class, intent);
		waitFor(() -> text(buy, R.id.tv_price).length() > 0);
		// Two at 109.0 each make 218.0; freight brings it to 228.0.
		assertEquals("￥218.0", text(buy, R.id.tv_total_price));
		assertEquals("￥228.0", text(buy, R.id.tv_price));

		choosePayMode(buy, "微信支付");
		waitFor(() -> "微信支付未完成，订单尚未付款".equals(lastToast()));
		Order o = onlyOrder();
		assertEquals(Order.UNPAID, o.order_status);
		assertEquals(228.0, o.total(), 0.001);
		// Stock of spec 12 drops from 3 to 1 after the 2 ordered.
		assertEquals(1, (int) item("101").stock.get("12"));
	}

	/** An order over the stock is refused and so is one without a default address; nothing changes. */
	@Test
	public void stockAndAddressRefusals() throws Exception {
		User u = signedIn("13800000005", "1");
		Intent intent = new Intent();
		intent.putExtra("gid", "101");
		intent.putExtra("attr_id", "12");
		intent.putExtra("count", "4");
		// Asks for 4 when spec 12 has 3 in stock.
		BuyNowActivity buy = start(BuyNowActivity.class, intent);
		// the address reply (none yet) and the refusal arrive in either order
		waitFor(() -> shadowOf(buy.getApplication()).getShownToasts().stream()
				.anyMatch(t -> ((TextView) t.getView()).getText().toString().equals("玫瑰保湿面膜库存不足，仅剩3件")));

		GoodsModule.CartRow tee = inCart(u, "201", "21|23", 1);
		// carttoorder is refused while the user has no default address.
		assertEquals("请先设置默认收货地址",
				post(buy, "order", "carttoorder", "rec_id", "" + tee.rec_id).getString("message"));
		defaultAddress(u);
		// With an address, purchase of 4 is still refused for stock.
		assertEquals("玫瑰保湿面膜库存不足，仅剩3件",
				post(buy, "order", "purchase", "gid", "101", "attr_id", "12", "number", "4").getString("message"));
		// Neither refusal created an order, emptied the cart or changed stock.
		assertTrue(server.store().orders.isEmpty());
		assertEquals(1, goods().cart.size());
		assertEquals(3, (int) item("101").stock.get("12"));
	}
}
